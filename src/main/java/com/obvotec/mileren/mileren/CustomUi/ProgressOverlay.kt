/*
 * Adds a tinted progress bar, centered in the given RelativeLayout, each time show is called. show
 * does not remove earlier bars, so repeated calls stack them.
 */
package com.obvotec.mileren.mileren.CustomUi

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.obvotec.mileren.mileren.LayoutIds

class ProgressOverlay(private val parentLayout: RelativeLayout) {

    private fun createProgressBar(context: Context, progressColor: Int, start: Int, end: Int): ProgressBar {
        val progressBar = LayoutInflater.from(context).inflate(LayoutIds.progress_bar, parentLayout, false) as ProgressBar

        // start becomes the rotation in degrees and end minus start becomes the progress, so start
        // 30 and end 120 give a bar turned 30 degrees at progress 90.
        progressBar.rotation = (start).toFloat()
        progressBar.progress = end - start
        progressBar.progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP)

        val layoutParams = progressBar.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        progressBar.layoutParams = layoutParams

        return progressBar
    }

    fun show(context: Context, progressColor: Int, start: Int, end: Int) {
        val progressBar = createProgressBar(context, progressColor, start, end)
        parentLayout.addView(progressBar)
    }
}
