/*
 * Drives the order screen's slide-to-confirm tracker view with synthetic touches, and reads its
 * private thumb and track rectangles and its thumb matrix by reflection. A release short of the
 * track's end must snap the thumb back with no other effect. A release at the end must show the
 * process toast, open the main screen and finish. Back opens the main screen and finishes in the
 * same way.
 */
package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderFetchingActivityTest {

    /**
     * Down time and event time are the same and meta state is 0; the event goes straight to the
     * view's onTouchEvent, not through the window's dispatch.
     */
    private static void touch(OrderFetchingActivity_ order, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        order.trackerView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static float thumbLeft(OrderFetchingActivity_ order) {
        float[] values = new float[9];
        ReflectionHelpers.<Matrix>getField(order.trackerView, "thumbMatrix").getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void slidingToTheEndProcessesAndOpensMainWhileReleasingShortSnapsBack() {
        OrderFetchingActivity_ order = Robolectric.buildActivity(OrderFetchingActivity_.class).setup().get();
        Rect thumb = ReflectionHelpers.getField(order.trackerView, "thumbRect");
        Rect track = ReflectionHelpers.getField(order.trackerView, "trackRect");
        // The thumb reaches the end once its left edge is half a thumb short of the track's end.
        float end = thumb.centerX() + (track.right - thumb.width() / 2 - thumb.left);
        float y = thumb.centerY();

        touch(order, MotionEvent.ACTION_DOWN, thumb.centerX(), y);
        touch(order, MotionEvent.ACTION_MOVE, end - 1, y);
        // The thumb follows the finger one for one. With left 10, width 40 (centre 30) and track
        // right 300, end is 30 + (300 − 20 − 10) = 300, and moving to 299 puts the left edge at
        // 279, one short of 280.
        assertEquals(end - 1 - thumb.centerX() + thumb.left, thumbLeft(order), 0.5F);
        touch(order, MotionEvent.ACTION_UP, end - 1, y);
        assertEquals(thumb.left, thumbLeft(order), 0.5F);
        assertFalse(order.isFinishing());
        assertNull(AppHost.nextStartedName());

        touch(order, MotionEvent.ACTION_DOWN, thumb.centerX(), y);
        // No move comes between down and up, so the release point alone decides that the end was
        // reached.
        touch(order, MotionEvent.ACTION_UP, end, y);
        assertEquals(order.getString(R.string.system_process), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_.class.getName(), AppHost.nextStartedName());
        assertTrue(order.isFinishing());
    }

    @Test
    public void backOpensTheMainScreen() {
        OrderFetchingActivity_ order = Robolectric.buildActivity(OrderFetchingActivity_.class).setup().get();
        order.onBackPressed();
        assertEquals(MainActivity_.class.getName(), AppHost.nextStartedName());
        assertTrue(order.isFinishing());
    }
}
