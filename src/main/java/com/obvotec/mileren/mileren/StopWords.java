/*
 * Removes English stop words from free text to build search strings. removeStopWords loads the
 * word list from the stopwords-en.txt asset on every call and splits the text on whitespace. It
 * then drops every word that exactly matches an entry and joins the rest, each followed by a
 * space. The object holds no state.
 */
package com.obvotec.mileren.mileren;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;

public final class StopWords {
    public static final StopWords instance = new StopWords();

    private StopWords() {
    }

    public final ArrayList<String> loadStopWords(Context context) throws IOException {
        ArrayList<String> arrayList = new ArrayList<>();
        // The asset is read as UTF-8 with one stop word per line. If the asset is missing, open
        // throws IOException to the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("stopwords-en.txt"), "UTF-8"));
        try {
            // count is eager, so every line reaches the collector (a lazy Sequence op would never run it).
            SequencesKt.count(TextStreamsKt.lineSequence(reader), new StopWordCollector(arrayList));
        } catch (Throwable e) {
            CloseableKt.closeFinally(reader, e);
            throw e;
        }
        // The reader is closed on both the normal and the failing path.
        CloseableKt.closeFinally(reader, null);
        return arrayList;
    }

    public final String removeStopWords(Context context, String text) throws IOException {
        ArrayList outList = new ArrayList();
        ArrayList<String> stopWords = loadStopWords(context);
        String strReturn = "";
        String trimmed = (text != null ? text : "").trim();
        // Collapsing whitespace makes the split yield single words. For example, "  the  cat sat "
        // becomes "the cat sat", then ["the", "cat", "sat"].
        String collapsed = new Regex("\\s+").replace(trimmed, " ");
        List<String> stringList = new Regex(" ").split(collapsed, 0);
        // Drop trailing empty strings left by the split
        Collection<String> words = null;
        if (!stringList.isEmpty()) {
            ListIterator<String> listIterator = stringList.listIterator(stringList.size());
            while (listIterator.hasPrevious()) {
                if (listIterator.previous().length() != 0) {
                    // After previous() returns index k, nextIndex() is k, so take keeps items 0 to
                    // k.
                    words = CollectionsKt.take(stringList, listIterator.nextIndex() + 1);
                    break;
                }
            }
        }
        if (words == null) {
            words = CollectionsKt.emptyList();
        }
        String[] inList = words.toArray(new String[0]);
        for (String tmp : inList) {
            outList.add(tmp);
        }
        // Each stop word removes every occurrence of it in the text.
        int inListSize = stopWords.size();
        for (int i = 0; i < inListSize; i++) {
            // Matching is exact and case-sensitive, so "The" survives the stop word "the".
            // remove(Object) drops only the first match, hence the loop.
            while (outList.contains(stopWords.get(i))) {
                outList.remove(stopWords.get(i));
            }
        }
        int outlistSize = outList.size();
        for (int index = 0; index < outlistSize; index++) {
            // Each kept word gets a trailing space, so ["cat", "sat"] gives "cat sat ", and no
            // words give "".
            strReturn = strReturn + outList.get(index) + " ";
        }
        return strReturn;
    }
}
