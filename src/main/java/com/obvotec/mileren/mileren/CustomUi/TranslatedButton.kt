/*
 * A Button that, once attached to a window, swaps its label for the entry in the application's
 * translations map keyed by the lowercased label. It logs labels with no entry and sets its
 * background color.
 */
package com.obvotec.mileren.mileren.CustomUi

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.Button
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.ResourceIds
import java.util.Locale

class TranslatedButton : Button {

    /**
     * The two-argument constructor, the one used when inflating from XML, defaults the style to
     * ResourceIds.translatedButtonStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ResourceIds.translatedButtonStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val application = context.applicationContext as MilerenApplication
        if(application.translations.containsKey(text.toString().lowercase(Locale.getDefault()))==false) {
            Log.v("TRANSLATION_MISSING", text.toString())
        } else {
            text = application.translations.getValue(text.toString().lowercase(Locale.getDefault()))
        }

        setBackgroundColor(context.getColor(ColorRes.background))
    }

}
