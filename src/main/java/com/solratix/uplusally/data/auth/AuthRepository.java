/*
 * Keeps the login state in the private preferences file named by PREFERENCES and forwards the auth
 * calls to api. Both context and api are null here and are set by AuthRepositoryFactory before any
 * method is used. login is the only method that stores a session, and getBottomBar sends whatever
 * session is stored.
 */
package com.solratix.uplusally.data.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.solratix.uplusally.api.AuthApi;
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.AuthType;
import com.solratix.uplusally.entities.auth.BottomBarEntity;
import com.solratix.uplusally.entities.auth.LoginReqEntity;
import com.solratix.uplusally.entities.auth.LoginResEntity;
import com.solratix.uplusally.entities.auth.SmsReqEntity;

import java.util.List;

/**
 * The signed-in session, the auth type and the last city, kept in SharedPreferences, and the calls
 * to the auth API.
 */
public class AuthRepository {

    private static final String PREFERENCES = "auth";
    private static final String KEY_SESSION = "session";
    private static final String KEY_AUTH_TYPE = "auth_type";
    private static final String KEY_CITY = "city";

    protected Context context;

    protected AuthApi api;

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getSession() {
        return preferences().getString(KEY_SESSION, null);
    }

    public void clearSession() {
        preferences().edit().remove(KEY_SESSION).apply();
    }

    /** Null when no type is stored. */
    public AuthType getAuthType() {
        SharedPreferences preferences = preferences();
        // The contains check keeps an unset key from being read as the default 0 and mapped to a
        // type.
        return preferences.contains(KEY_AUTH_TYPE) ? AuthType.getAuthType(preferences.getInt(KEY_AUTH_TYPE, 0)) : null;
    }

    public void setAuthType(AuthType authType) {
        // A null authType throws a NullPointerException here.
        preferences().edit().putInt(KEY_AUTH_TYPE, authType.getValue()).apply();
    }

    public String getCity() {
        return preferences().getString(KEY_CITY, null);
    }

    public void setCity(String city) {
        // A null city removes the key, since SharedPreferences treats a null string that way.
        preferences().edit().putString(KEY_CITY, city).apply();
    }

    public BaseEntity sendSmsCode(String mobile) {
        SmsReqEntity request = new SmsReqEntity();
        request.Cellphone = mobile;
        return api.sendSmsCode(request);
    }

    /** Stores the session of a successful login. */
    public BaseEntity<LoginResEntity> login(String mobile, String code) {
        LoginReqEntity request = new LoginReqEntity();
        request.Cellphone = mobile;
        request.Code = code;
        BaseEntity<LoginResEntity> result = api.login(request);
        // The session is stored only for a non-null result that reports Success and carries a
        // Result. A null result, as the client's error handler gives, or a failure leaves any
        // earlier session in place.
        if (result != null && result.Success && result.Result != null) {
            // apply updates the in-memory preferences at once, so a getSession right after login
            // already sees the new session.
            preferences().edit().putString(KEY_SESSION, result.Result.Session).apply();
        }
        return result;
    }

    public BaseEntity<List<BottomBarEntity>> getBottomBar(int role) {
        // Before a login, or after clearSession, the session sent is null.
        return api.getBottomList(getSession(), role);
    }
}
