/*
 * Screen holding a tracker view whose cancel gesture, like the back button, leaves for the main
 * screen. On cancel it shows a short toast, starts MainActivity_ and finishes itself. The subclass
 * fills the view field and calls setupTrackerView.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;

import com.solratix.uplusally.R;
import com.solratix.uplusally.components.views.TrakerView;

import jeremy.tools.components.BaseActivity;

@SuppressLint ("Registered")
public class OrderFetchingActivity extends BaseActivity {
    TrakerView trackerView;


    void setupTrackerView () {
        requestTag = "OrderFetchingActivity";

        trackerView.setTrackerViewListener (new TrakerView.Listener () {
            @Override public void onPressed (TrakerView view) {

            }

            @Override public void onMoved (TrakerView view, int x, int y) {

            }

            @Override public void onReleased (TrakerView view) {

            }

            @Override public void onCancelled (TrakerView view) {
                showShortToast (R.string.system_process);
                MainActivity_.intentBuilder (OrderFetchingActivity.this).start ();
                finish ();
            }
        });
    }


    // Back does not just pop this screen. It opens the main screen and finishes, so this activity
    // never stays beneath it.
    @Override public void onBackPressed () {
        MainActivity_.intentBuilder (this).start ();
        finish ();
    }
}
