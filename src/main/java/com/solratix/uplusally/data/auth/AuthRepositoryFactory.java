/*
 * Builds an AuthRepository over the given context. attachContext copies that context into the
 * inherited field and installs a new AuthApiClient, whose REST errors go to a
 * ContextErrorReporter. Each create call makes a new repository and client.
 */
package com.solratix.uplusally.data.auth;

import android.content.Context;

import com.solratix.uplusally.api.AuthApiClient;

import jeremy.tools.utils.http.ContextErrorReporter;

public final class AuthRepositoryFactory extends AuthRepository {

    private Context appContext;

    private AuthRepositoryFactory(Context context) {
        this.appContext = context;
        attachContext();
    }

    public static AuthRepositoryFactory create(Context context) {
        return new AuthRepositoryFactory(context);
    }

    /** An error of the API client posts an ErrorEvent and the call answers null. */
    private void attachContext() {
        this.context = appContext;
        AuthApiClient client = new AuthApiClient(appContext);
        client.setRestErrorHandler(ContextErrorReporter.create(appContext));
        this.api = client;
    }
}
