/*
 * Receives the Retrofit result of a licence check and reports it to the bottom sheet host through
 * updateUi. A failed call or an unsuccessful HTTP response reports false, and a successful
 * response reports true when its result text is empty or exactly true.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost;
import com.obvotec.mileren.mileren.services.ecomsService.HasLicence;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class LicenceCallback implements Callback<HasLicence> {
    final BottomSheetHost callback;
    final CatalogueItem item;

    LicenceCallback(BottomSheetHost callback, CatalogueItem item) {
        this.callback = callback;
        this.item = item;
    }
    @Override
    public void onResponse(Call<HasLicence> call, Response<HasLicence> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        {
            RequestBody request = call.request().body();
            if (request != null) {
                item.readRequestBody(request);
            }
        }
        if(response.isSuccessful()) {
            HasLicence valid = response.body();
            Intrinsics.checkNotNull(valid);
            // Any other result text, such as false, leads to no updateUi call, and a null body
            // makes checkNotNull throw.
            if (valid.getResult().length() == 0 || valid.getResult().equals("true")) {
                this.callback.updateUi(true);
            }
        } else {
            callback.updateUi(false);
        }
    }

    @Override
    public void onFailure(Call<HasLicence> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        this.callback.updateUi(false);
    }

}
