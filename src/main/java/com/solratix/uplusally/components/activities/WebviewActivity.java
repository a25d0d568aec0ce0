package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;

import com.solratix.uplusally.R;
import com.solratix.uplusally.components.MyBaseActivity;

import jeremy.tools.components.fragments.WebviewFragment;
import jeremy.tools.components.fragments.WebviewFragment_;

@SuppressLint ("Registered")
public class WebviewActivity extends MyBaseActivity {

    String url;


    // Relies on url and the bridge being ready, which the subclass's view hook ensures
    // before calling.
    void showWebFragment () {
        setLocationContainerId (R.id.layout_hidden);

        WebviewFragment f = WebviewFragment_
                .builder ()
                .url (url)
                .build ();

        f.createUrlListener ();
        // Exposes the bridge to page JavaScript before the fragment is shown.
        f.addJavascriptObject (getJavascriptObject ());

        showFragment (R.id.layout_container, f, null);
    }
}
