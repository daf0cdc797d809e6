/*
 * A text input layout that, once attached to a window, replaces its hint with the translation
 * keyed by the hint lowercased with Locale.ROOT, and logs hints with no entry.
 */
package com.obvotec.mileren.mileren.CustomUi

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.obvotec.mileren.mileren.MilerenApplication
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

class TranslatedTextInputLayout : TextInputLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val application = context.applicationContext as MilerenApplication
        // A null hint is looked up under the key "null", since toString on a null CharSequence
        // gives that text.
        if(application.translations.containsKey(hint.toString().lowercase(Locale.ROOT))==false) {
            Log.v("TRANSLATION_MISSING", hint.toString())
        } else {
            setHint(application.translations.getValue(hint.toString().lowercase(Locale.ROOT)))
        }

    }
}
