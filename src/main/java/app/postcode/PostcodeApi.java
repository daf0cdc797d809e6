package app.postcode;

import android.util.Log;

import com.obvotec.mileren.mileren.services.PostcodeService.PostcodeResult;

import ke.a0_2;

import lg.d_2;
import lg.u_2;

import ng.k_2;

public final class PostcodeApi {
    private a0_2 httpClient;
    private u_2 retrofit;

    public PostcodeApi() {
        a0_2.a_2 builder = new a0_2.a_2();
        builder.c();
        this.httpClient = builder.c();
        // Retrofit tries converters in the order they were added, so k_2.f() handles any type it
        // accepts before mg.a_2.f() is consulted.
        u_2 retrofitInstance = new u_2.b_2().b("http://api.postcodes.io").a(k_2.f()).a(mg.a_2.f()).f(this.httpClient).d();
        this.retrofit = retrofitInstance;
    }

    /**
     * str is the longitude and str2 the latitude. The call is asynchronous, and its result or
     * failure reaches the callback.
     */
    public final void fetchNearby(String str, String str2, d_2<PostcodeListResponse> callback) {
        this.retrofit.b(PostcodeApi2.class).lookupNearby(str, str2).I(callback);
    }

    public final void fetchPostcodeInfo(String str, d_2<PostcodeResult> callback) {
        Log.v("POOSTCODE", "getPostcodeInfo");
        this.retrofit.b(PostcodeApi2.class).lookupPostcode(str).I(callback);
    }
}
