/*
 * Stand-in for the permission probe type of the AndPermission library that the classes beside it
 * (b, j, q) implement: a probe tells whether a permission really works.
 */
package com.yanzhenjie.permission.a;

import android.database.Cursor;

interface l {

    boolean a();

    class a {
        /** Reads the cursor's rows, so that a query that returned one is really used. */
        static void a(Cursor cursor) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                cursor.getColumnCount();
            }
        }
    }
}
