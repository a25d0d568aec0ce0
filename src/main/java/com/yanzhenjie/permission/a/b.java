/*
 * Checks calendar access by querying the calendar provider for the id and name columns, and treats
 * a non-null cursor as success. The cursor is passed to l.a.a and closed in a finally block even
 * if that call throws.
 */
package com.yanzhenjie.permission.a;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * <p>测试类，校验是否有Calendar权限。</p>
 */
class b implements l {

    private ContentResolver resolver;

    b(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean a() {
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME
        };

        // A null cursor returns false. An exception from the query is not caught here and reaches
        // the caller.
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                l.a.a(cursor);
            } finally {
                cursor.close();
            }
            return true;
        }
        return false;
    }
}
