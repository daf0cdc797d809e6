/*
 * Walks the downloaded-content folder tree under the app's files directory and adds up two totals:
 * the size of every file, and the size of only those files whose MIME type mentions text or PDF.
 * Both totals are then shown as binary-unit strings. onCreate drives the whole flow: it sets up
 * the layout and progress overlay, binds the two labels, runs scanDirectory and formats the totals
 * with formatSize. The totals are kept in fields, and scanDirectory adds to whatever they already
 * hold.
 */
package com.obvotec.mileren.mileren.ManageStorage

import android.content.ContentResolver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.ProgressOverlay
import com.obvotec.mileren.mileren.R
import java.io.File
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

class ManageStorageActivity : MilerenActivity() {
    lateinit var storageUsed : TextView
    lateinit var documentsUsed : TextView

    private var totalBytes: Long = 0
    private var documentsBytes: Long = 0

    /**
     * Finds the MIME type from the file's extension, lowercased in the default locale; an
     * extension the MimeTypeMap does not know yields null.
     */
    fun getMimeType(file: File): String? {
        var type: String? = null
        val uri = Uri.fromFile(file)
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cr = this@ManageStorageActivity.contentResolver
            type = cr.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension!!.lowercase(Locale.getDefault()))
        }
        return type
    }

    /**
     * Walks the tree depth first. A missing directory, or a listing that returns null, adds
     * nothing to either total.
     */
    fun scanDirectory(dir: File) {
        if (!dir.exists())
            return

        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                scanDirectory(file)
            } else {
                totalBytes += file.length()

                // Counts a file as a document when its type contains "text" or "pdf", for example
                // text/plain or application/pdf.
                if (getMimeType(file) != null && (getMimeType(file)!!.contains("text") || getMimeType(file)!!.contains("pdf"))) {
                    documentsBytes += file.length()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_storage)

        val layout = findViewById<View>(R.id.root_layout) as RelativeLayout

        val overlay =  ProgressOverlay(layout)
        overlay.show(applicationContext, Color.BLUE, 0, 360)
        overlay.show(applicationContext, -15584170, 0, 0)

        storageUsed = findViewById<TextView>(R.id.storage_used_text)
        documentsUsed = findViewById<TextView>(R.id.documents_used_text)


        // Downloaded content lives in filesDir/content/<item id>/
        val path = filesDir.absolutePath + "/content/"
        val directory = File(path)
        scanDirectory(directory)

        storageUsed.text = "Storage used: " + formatSize(totalBytes, false)

        documentsUsed.text = formatSize(documentsBytes, false)
    }
    companion object {
        /**
         * With si false the unit is 1024: 1536 gives exp 1 and prefix "Ki", so the result is "1.5
         * KiB". Any size below the unit is printed as plain bytes, such as "512 B".
         */
        fun formatSize(size: Long, si: Boolean): String {
            val unit = if (si) 1000 else 1024
            if (size < unit) return "$size B"
            // The exponent is the whole number of unit steps in size, found as log base unit of
            // size and truncated.
            val exp = (ln(size.toDouble()) / ln(unit.toDouble())).toInt()
            val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
            return String.format("%.1f %sB", size / unit.toDouble().pow(exp.toDouble()), pre)
        }
    }
}
