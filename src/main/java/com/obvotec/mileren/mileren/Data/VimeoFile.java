/*
 * Gson-style holder for one video file entry with a link, an md5, a public name and a size text.
 * getsize turns the size text into a whole number and writes a cleaned copy back into size_short.
 */
package com.obvotec.mileren.mileren.Data;

import android.util.Log;

import androidx.annotation.Keep;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class VimeoFile {
    private String link;
    private String md5;
    private String public_name;
    private String size_short;

    public final String getLink() {
        return this.link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getPublic_name() {
        return this.public_name;
    }

    public final void setPublic_name(String public_name) {
        this.public_name = public_name;
    }

    public final String getSize_short() {
        return this.size_short;
    }

    public final void setSize_short(String size_short) {
        this.size_short = size_short;
    }

    /**
     * Logs the raw text, then strips commas and stores the result in size_short, so later calls
     * see no commas. A null size throws NullPointerException at the check below. Text that is
     * still not a number after cleaning throws NumberFormatException.
     */
    public final long getsize() {
        Log.d("VIM", "size: " + this.size_short);
        String sizeShort = this.size_short;
        String withoutCommas;
        if (sizeShort != null) {
            withoutCommas = StringsKt.replace(sizeShort, ",", "", false);
        } else {
            withoutCommas = null;
        }
        // The comma-free value is written back to size_short before parsing, so the field changes
        // even if parsing then fails.
        this.size_short = withoutCommas;
        Intrinsics.checkNotNull(withoutCommas);
        String number;
        // With a decimal point, only the text before it is kept. Otherwise only "MB" is removed,
        // and the space of a value such as "12 MB" is trimmed before parsing.
        if (StringsKt.contains(withoutCommas, ".", false)) {
            // keep only the whole part before the decimal point
            String current = this.size_short;
            Intrinsics.checkNotNull(current);
            number = (String) StringsKt.split(current, new String[]{"."}, false, 0).get(0);
        } else {
            String current = this.size_short;
            Intrinsics.checkNotNull(current);
            number = StringsKt.replace(current, "MB", "", false);
        }
        // For example, "1,234.56 MB" becomes "1234.56 MB", then "1234", which returns 1234. "12
        // MB" becomes "12 ", is trimmed to "12" and returns 12.
        return Long.parseLong(number.trim());
    }

}
