package com.obvotec.mileren.mileren.CustomUi

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.obvotec.mileren.mileren.MilerenApplication
import java.util.HashMap
import java.util.Locale

class TranslatedTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        translateText()
    }

    // Reports whether map_ holds a translation for the key
    public fun hasTranslation(map_: HashMap<String, String>, filterText: String): Boolean {

        return map_.containsKey(filterText.lowercase(Locale.ROOT))
    }

    /**
     * The key comes from the current text, not from filterText, so embedded newlines are kept in
     * it.
     */
    public fun replaceText(map_: HashMap<String, String>, filterText: String): Boolean {
        var didReplace = false
        val key = text.toString().lowercase(Locale.ROOT)

        if(map_.containsKey(text.toString().lowercase(Locale.ROOT))) {
            text = map_.getValue(text.toString().lowercase(Locale.ROOT))

            didReplace = true

            // Translates again after a replacement, so a replaced value that is itself a key keeps
            // being replaced; text that maps to itself is replaced once.
            if (text.toString().lowercase(Locale.ROOT) != key) translateText()
        }

        return didReplace
    }

    public fun translateText() {
        val application = context.applicationContext as MilerenApplication

        var filterText = text.toString().lowercase(Locale.ROOT)

        // Newlines are removed so that multi-line text matches a single-line key.
        filterText = filterText.replace("\n", "")


        var translated = hasTranslation(application.translations, filterText)
        if(translated==false) {
            Log.v("TRANSLATION_MISSING", text.toString())
        } else {
            text = application.translations.getValue(filterText)
        }

        // The replacement then uses the default translations map.
        translated = replaceText(application.defaultTranslations, filterText)
        if(translated==false) {
            Log.v("REPLACEMENT_MISSING", text.toString())
        }
    }

}
