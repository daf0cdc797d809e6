/*
 * Adds each line it receives to the shared list and returns the add's result, which for an
 * ArrayList is always true.
 */
package com.obvotec.mileren.mileren;

import java.util.ArrayList;

final class StopWordCollector extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function1<String, Boolean> {
    final ArrayList<String> $list;

    StopWordCollector(ArrayList<String> arrayList) {
        super(1);
        this.$list = arrayList;
    }

    @Override
    public final Boolean invoke(String it) {
        return Boolean.valueOf(this.$list.add(it));
    }
}
