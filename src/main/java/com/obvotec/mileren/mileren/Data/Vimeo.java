package com.obvotec.mileren.mileren.Data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a Vimeo API video (GET /videos/{id}) the app reads: its downloadable renditions.
 */
@Keep
public final class Vimeo {
    /**
     * It starts empty, so an absent "download" key gives no renditions. A JSON null or
     * setFile(null) still makes it null.
     */
    @SerializedName("download")
    private List<VimeoFile> file = new ArrayList<>();

    public final List<VimeoFile> getFile() {
        return this.file;
    }

    public final void setFile(List<VimeoFile> file) {
        this.file = file;
    }
}
