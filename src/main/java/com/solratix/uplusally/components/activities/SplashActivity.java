/*
 * Entry screen that asks for storage, fine location and camera permissions, then routes the user.
 * With no stored session it goes to login, otherwise to order fetching. start only requests
 * permissions, and the routing runs from the permission callback.
 */
package com.solratix.uplusally.components.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solratix.uplusally.data.auth.AuthRepository;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import jeremy.tools.components.BaseActivity;

@SuppressLint ("Registered")
public class SplashActivity extends BaseActivity {

    AuthRepository authRepository;


    void start () {
        requestPermissions ();
    }


    void requestPermissions () {

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        };

        // The same callback handles grant and denial, so the next screen opens whatever the user
        // answers.
        Action callback = new Action () {
            @Override
            public void onAction (List<String> list) {
                openNextScreen ();
            }
        };
        AndPermission.with (this)
           .permission (permissions)
           .onGranted (callback)
           .onDenied (callback)
           .start ();
    }


    void openNextScreen () {
        // isEmpty treats both null and an empty string as no session.
        if (TextUtils.isEmpty (authRepository.getSession ())) {
            LoginActivity_.intentBuilder (this).start ();
        } else {
            OrderFetchingActivity_.intentBuilder (this).start ();
        }
        finish ();
    }


    // Back is ignored so the user cannot leave the splash before routing.
    @Override
    public void onBackPressed () {

    }

    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        Intent intent = getIntent ();
        // The task already exists and was only brought to the front
        if ((intent.getFlags () & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The subclass then sets no layout, so start does not run.
            finish ();
        }

    }
}
