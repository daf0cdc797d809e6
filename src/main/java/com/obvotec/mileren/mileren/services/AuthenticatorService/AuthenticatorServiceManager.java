/*
 * Sends sign-in and credential-validation requests to the service registered under the name
 * "papi". Each public method wraps its request in a one-argument action and passes it to
 * resolveApi, which runs the action once an API instance exists, either at once or after service
 * discovery finishes. The action serializes a body with Gson, sends it as text/plain, adds a Basic
 * Authorization header built from the application scope's credentials, and enqueues the call so
 * the caller's callback gets the result. If discovery fails, the caller's callback is never
 * reached.
 */
package com.obvotec.mileren.mileren.services.AuthenticatorService;

import android.util.Base64;

import kotlin.Unit;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;

public final class AuthenticatorServiceManager extends DiscoverableServiceManager<AuthenticatorServiceApi> {
    public AuthenticatorServiceManager(MilerenApplication application) {
        super(application, AuthenticatorServiceApi.class);
    }

    @Override
    protected String getServiceName() {
        return "papi";
    }

    /**
     * Intrinsics.checkNotNull throws when no scope loads. NO_WRAP keeps the Base64 text on one
     * line for the header, so credentials "a:b" (bytes 61 3A 62) encode to "YTpi" and give "Basic
     * YTpi".
     */
    private final String buildBasicAuthHeader() {
        ApplicationScope applicationScope = this.getApplication().loadScope();
        Intrinsics.checkNotNull(applicationScope);
        String credentials = applicationScope.getCredentials();
        byte[] data = credentials.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(data, "this as java.lang.String).getBytes(charset)");
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public final void signIn(String username, Callback<SignInResponse> callback) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The local class adapts callSignIn to Function1 so that resolveApi can hand it the
        // resolved API. It captures username and callback from the enclosing call.
        class SignInAction extends Lambda implements Function1 {
            SignInAction() {
                super(1);
            }

            public final void callSignIn(AuthenticatorServiceApi authenticatorServiceAPI) {
                Intrinsics.checkNotNullParameter(authenticatorServiceAPI, "authenticatorServiceAPI");
                // The scope is read when the action runs, which may be after discovery completes
                // rather than when signIn was called.
                ApplicationScope applicationScope = AuthenticatorServiceManager.applicationOf(AuthenticatorServiceManager.this).getScope();
                Intrinsics.checkNotNull(applicationScope);
                String name = applicationScope.getName();

                // The platform string appends the scope name, so a scope named "demo" gives
                // "learner/mobile/android/demo".
                SignInCallBody signInBody = new SignInCallBody(username, "learner/mobile/android/" + name);
                String json = new Gson().toJson(signInBody);
                RequestBody.Companion requestBodyCompanion = RequestBody.Companion;
                MediaType.Companion mediaTypeCompanion = MediaType.Companion;

                MediaType mediaType = mediaTypeCompanion.get("text/plain");
                Intrinsics.checkNotNull(json);
                RequestBody requestBody = requestBodyCompanion.create(mediaType, json);
                // Execute the REST call asynchronously.
                authenticatorServiceAPI.signIn(authHeaderOf(AuthenticatorServiceManager.this), requestBody).enqueue(callback);
            }

            @Override
            public Object invoke(Object api) {
                // Unit.INSTANCE only satisfies the Function1 contract; resolveApi does not use the
                // returned value.
                this.callSignIn((AuthenticatorServiceApi)api);
                return Unit.INSTANCE;
            }
        }

        this.resolveApi(new SignInAction());
    }

    public final void validateCredentials(final AuthCallBody authCallBody, final Callback<AuthResponse> callback) {
        Intrinsics.checkNotNullParameter(authCallBody, "authCallBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        class ValidateCredentialsAction extends Lambda implements Function1 {
            ValidateCredentialsAction() {
                super(1);
            }

            public final void callValidateCredentials(AuthenticatorServiceApi authenticatorServiceAPI) {
                Intrinsics.checkNotNullParameter(authenticatorServiceAPI, "authenticatorServiceAPI");

                // The whole AuthCallBody, including its params wrapper, becomes the request JSON.
                String json = new Gson().toJson(authCallBody);
                RequestBody.Companion requestBodyCompanion = RequestBody.Companion;
                MediaType.Companion mediaTypeCompanion = MediaType.Companion;

                MediaType mediaType = mediaTypeCompanion.get("text/plain");
                Intrinsics.checkNotNull(json);
                RequestBody requestBody = requestBodyCompanion.create(mediaType, json);
                // Execute the REST call asynchronously.
                authenticatorServiceAPI.validateCredentials(authHeaderOf(AuthenticatorServiceManager.this), requestBody).enqueue(callback);
            }

            @Override
            public Object invoke(Object api) {
                this.callValidateCredentials((AuthenticatorServiceApi)api);
                return Unit.INSTANCE;
            }
        }

        this.resolveApi(new ValidateCredentialsAction());
    }

    /**
     * Static bridges that the local action classes use, through a manager reference, to build the
     * header and reach the application.
     */
    public static final String authHeaderOf(AuthenticatorServiceManager manager) {
        return manager.buildBasicAuthHeader();
    }

    public static final MilerenApplication applicationOf(AuthenticatorServiceManager manager) {
        return manager.getApplication();
    }
}
