package com.obvotec.mileren.mileren.services.CloudContent;

import android.net.Uri;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@Keep
public final class ContentRequestResponse {

    private String ref = "";
    private String region = "";
    private String launch = "";
    private String token = "";
    /**
     * Null until Gson or setHosts assigns it; getHosts throws UninitializedPropertyAccessException
     * while it is null.
     */
    public String[] hosts;

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        Intrinsics.checkNotNullParameter(region, "<set-?>");
        this.region = region;
    }

    public final String getLaunch() {
        return this.launch;
    }

    public final void setLaunch(String launch) {
        Intrinsics.checkNotNullParameter(launch, "<set-?>");
        this.launch = launch;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        this.token = token;
    }

    public final String[] getHosts() {
        String[] hosts = this.hosts;
        if (hosts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hosts");
            return null;
        }
        return hosts;
    }

    public final void setHosts(String[] hosts) {
        Intrinsics.checkNotNullParameter(hosts, "<set-?>");
        this.hosts = hosts;
    }


    public final String getRef() {
        return this.ref;
    }

    public final void setRef(String ref) {
        Intrinsics.checkNotNullParameter(ref, "<set-?>");
        this.ref = ref;
    }

    private final String getUrlBase() {
        Random r = new Random();
        String[] h = this.getHosts();
       int idx = r.nextInt(h.length);

        return "https://" + h[idx];
    }

    private final String getQueryString() {
        String accessToken = this.token;
        // The token is inserted as is, without URL encoding, unlike in getCourseUrl.
        return "?access_token=" + accessToken + "&bypass_rewrite=false";
    }

    public final String getLaunchUrl() {
        String launchPath = this.launch;
        return this.getUrlBase() + launchPath + this.getQueryString();
    }

    public final String getCourseUrl() {
        String launchPath = this.launch;
        // appendQueryParameter encodes the token, and this URL has no bypass_rewrite parameter.
        Uri.Builder builder = Uri.parse(this.getUrlBase() + launchPath).buildUpon();
        builder.appendQueryParameter("access_token", this.token);
        builder.build();
        String url = builder.toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        return url;
    }


    public final String getPackageUrl(CatalogueItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Because && binds tighter than ||, the Video and .mp4 checks apply only to the file type;
        // tincan and scorm items get the rewrite whatever their friendly type.
        String launchPath = this.launch;
        // Point the launch path at the package zip instead of the bridge launch page
        if (Intrinsics.areEqual(item.getType(), "tincan") || Intrinsics.areEqual(item.getType(), "scorm") || Intrinsics.areEqual(item.getType(), "file") && Intrinsics.areEqual(item.getFriendlyType(), "Video") && !StringsKt.endsWith(item.getPackageFileName(), ".mp4", false)) {
            // The bridge prefix must be stripped first, because the bridge page name could also
            // match launchPath. For example,
            // "/c/.orbit/bridge/index.html?launch_path=index.html" becomes "/c/index.html" and
            // then "/c/package.zip". replace changes every occurrence.
            launchPath = StringsKt.replace(launchPath, ".orbit/bridge/index.html?launch_path=", "", false);
            launchPath = StringsKt.replace(launchPath, item.getLaunchPath(), "package.zip", false);
        }
        // Picks its own random host, so it can differ from the one chosen in an earlier
        // getLaunchUrl call.
        Random r = new Random();
        String[] h = this.getHosts();
        int hostIndex = r.nextInt(h.length);
        String url = "https://" + h[hostIndex] + launchPath + this.getQueryString();
        return url;
    }

}
