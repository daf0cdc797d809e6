package com.obvotec.mileren.mileren.Data.Catalogue;

import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost;
import com.obvotec.mileren.mileren.services.ecomsService.HasLicence;

import ke.RequestBody;

import lg.Call;
import lg.Callback;
import lg.Response;

import pb.Intrinsics;

public final class LicenceCallback implements Callback<HasLicence> {
    final BottomSheetHost callback;
    final CatalogueItem item;

    LicenceCallback(BottomSheetHost callback, CatalogueItem item) {
        this.callback = callback;
        this.item = item;
    }
    @Override
    public void onResponse(Call<HasLicence> call, Response<HasLicence> response) {
        Intrinsics.f(call, "call");
        Intrinsics.f(response, "response");

        {
            RequestBody request = call.i().a();
            if (request != null) {
                item.readRequestBody(request);
            }
        }
        if(response.f()) {
            HasLicence valid = response.a();
            Intrinsics.c(valid);
            if (valid.getResult().length() == 0 || valid.getResult().equals("true")) {
                this.callback.updateUi(true);
            }
        } else {
            callback.updateUi(false);
        }
    }

    @Override
    public void onFailure(Call<HasLicence> call, Throwable t) {
        Intrinsics.f(call, "call");
        Intrinsics.f(t, "t");

        this.callback.updateUi(false);
    }

}
