/*
 * Checks SMS access by querying the SMS provider for the id, address, person and body columns. A
 * non-null cursor counts as success. The cursor goes to l.a.a and is closed in a finally block
 * either way.
 */
package com.yanzhenjie.permission.a;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;

/**
 * <p>测试Sms权限。</p>
 */
class q implements l {

    private ContentResolver resolver;

    q(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean a() {
        Uri uri = Sms.CONTENT_URI;
        String[] projection = new String[]{
                Sms._ID,
                Sms.ADDRESS,
                Sms.PERSON,
                Sms.BODY
        };
        // A null cursor gives false. Exceptions from the query propagate unchanged.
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
