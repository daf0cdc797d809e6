package com.obvotec.mileren.mileren.services.AuthenticatorService;

import cb.Unit;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager;

import de.Charsets;

import ke.MediaType;
import ke.RequestBody;

import lg.Callback;

import ob.Function1;

import pb.Intrinsics;
import pb.Lambda;

import v9.Gson;

/**
 * Reaches the "papi" service and sends each request with a Basic header built from the scope's
 * credentials.
 */
public final class AuthenticatorServiceManager extends DiscoverableServiceManager<AuthenticatorServiceApi> {
    public AuthenticatorServiceManager(MilerenApplication application) {
        super(application, AuthenticatorServiceApi.class);
    }

    @Override
    protected String getServiceName() {
        return "papi";
    }

    /**
     * Throws if no scope can be loaded. The credentials are encoded as they stand, with no
     * user:password split applied here.
     */
    private final String buildBasicAuthHeader() {
        ApplicationScope applicationScope = this.getApplication().loadScope();
        Intrinsics.c(applicationScope);
        String credentials = applicationScope.getCredentials();
        byte[] data = credentials.getBytes(Charsets.b);
        Intrinsics.e(data, "this as java.lang.String).getBytes(charset)");
        return "Basic " + h8.a_2.o(data);
    }

    public final void signIn(String username, Callback<SignInResponse> callback) {
        Intrinsics.f(username, "username");
        Intrinsics.f(callback, "callback");
        // Runs once the API is resolved. If resolution fails, the callback passed to signIn is
        // never called.
        class SignInAction extends Lambda implements Function1 {
            SignInAction() {
                super(1);
            }

            public final void callSignIn(AuthenticatorServiceApi authenticatorServiceAPI) {
                Intrinsics.f(authenticatorServiceAPI, "authenticatorServiceAPI");
                // Uses getScope, not loadScope like the header, so it throws if the scope has not
                // been loaded yet.
                ApplicationScope applicationScope = AuthenticatorServiceManager.applicationOf(AuthenticatorServiceManager.this).getScope();
                Intrinsics.c(applicationScope);
                String name = applicationScope.getName();

                // The platform reads "learner/mobile/android/" plus the scope name, e.g.
                // "learner/mobile/android/acme" for a scope named acme.
                SignInCallBody signInBody = new SignInCallBody(username, "learner/mobile/android/" + name);
                String json = new Gson().s(signInBody);
                RequestBody.Companion requestBodyCompanion = RequestBody.a;
                MediaType.Companion mediaTypeCompanion = MediaType.e;

                // The body is JSON but is sent labelled text/plain.
                MediaType mediaType = mediaTypeCompanion.b("text/plain");
                Intrinsics.c(json);
                RequestBody requestBody = requestBodyCompanion.b(mediaType, json);
                // Execute the REST call asynchronously.
                authenticatorServiceAPI.signIn(authHeaderOf(AuthenticatorServiceManager.this), requestBody).I(callback);
            }

            @Override
            public Object b(Object api) {
                this.callSignIn((AuthenticatorServiceApi)api);
                return Unit.a;
            }
        }

        this.resolveApi(new SignInAction());
    }

    /**
     * Same flow as signIn: resolve the API, then post the serialised body with the Basic header.
     */
    public final void validateCredentials(final AuthCallBody authCallBody, final Callback<AuthResponse> callback) {
        Intrinsics.f(authCallBody, "authCallBody");
        Intrinsics.f(callback, "callback");
        class ValidateCredentialsAction extends Lambda implements Function1 {
            ValidateCredentialsAction() {
                super(1);
            }

            public final void callValidateCredentials(AuthenticatorServiceApi authenticatorServiceAPI) {
                Intrinsics.f(authenticatorServiceAPI, "authenticatorServiceAPI");

                String json = new Gson().s(authCallBody);
                RequestBody.Companion requestBodyCompanion = RequestBody.a;
                MediaType.Companion mediaTypeCompanion = MediaType.e;

                MediaType mediaType = mediaTypeCompanion.b("text/plain");
                Intrinsics.c(json);
                RequestBody requestBody = requestBodyCompanion.b(mediaType, json);
                // Execute the REST call asynchronously.
                authenticatorServiceAPI.validateCredentials(authHeaderOf(AuthenticatorServiceManager.this), requestBody).I(callback);
            }

            @Override
            public Object b(Object api) {
                this.callValidateCredentials((AuthenticatorServiceApi)api);
                return Unit.a;
            }
        }

        this.resolveApi(new ValidateCredentialsAction());
    }

    public static final String authHeaderOf(AuthenticatorServiceManager manager) {
        return manager.buildBasicAuthHeader();
    }

    public static final MilerenApplication applicationOf(AuthenticatorServiceManager manager) {
        return manager.getApplication();
    }
}
