/*
 * Downloads a certificate PDF for the "UID" and "CERTID" extras, saves it as test.pdf in filesDir
 * and renders its first page into a bitmap shown on screen. The share item sends that bitmap as a
 * PNG and does nothing while it is null. onCreate must set the ids and mJob before onResume
 * launches the load, which runs under mJob and is cancelled in onDestroy. Any failure in the load
 * shows titleText instead of the image.
 */
package com.obvotec.mileren.mileren

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.ui.binding.ProgressItemBinding
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.await
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class PDFRenderActivity : AppCompatActivity(), CoroutineScope {

    private lateinit var userId: String
    private lateinit var mJob: Job
    private lateinit var binding: ProgressItemBinding
    private var certId: Int = 0
    var bitmap: Bitmap? = null

    /**
     * Every launch runs on the main thread under mJob, so cancelling mJob stops all of them
     * together.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob+ Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ProgressItemBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val extras = intent.extras

        // A missing extras bundle or "UID" throws here, while a missing "CERTID" gives 0, which is
        // Bundle's default for getInt.
        userId = extras?.getString("UID")!!
        certId = extras?.getInt("CERTID")!!

        mJob = Job()

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pdf_menu, menu)
        val shareItem = menu.findItem(R.id.share_item)
        // Returning true consumes the click, so onOptionsItemSelected is not called for the share
        // item.
        shareItem.setOnMenuItemClickListener { onShareItemClicked(it) }
        return true
    }

    private fun onShareItemClicked(it: MenuItem): Boolean {
        val bitm: Bitmap? = bitmap
        if(bitm!= null) {
            shareBitmap(bitm)
        }
        return true
    }

    private fun shareBitmap(bitmap: Bitmap) {

        try {
            // Each share overwrites cache/images/image.png. An IOException is only logged, and the
            // chooser still opens on whatever file is there.
            val file = File(this.cacheDir, "images")
            file.mkdirs()
            val stream = FileOutputStream("$file/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val newFile = File(this.cacheDir, "images")
        // getUriForFile needs a FileProvider registered under this authority whose paths cover the
        // cache images folder; otherwise it throws.
        val contentUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".fileprovider", File(newFile, "image.png"))

        if(contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mJob.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen downloads and renders the
        // certificate again.
        launch {
            try {
                val certificateRequest: Call<ResponseBody>? = PapiEndpointService(application as MilerenApplication).getCertificate(userId, certId.toString())
                // await suspends without blocking the main thread and throws on a failed or
                // non-2xx response, which lands in the catch below.
                val response = certificateRequest?.await()
                response.toString()
                if (response != null) {
                    val inputStream = response.byteStream()
                    if (inputStream != null) {
                        copyStreamToFile(inputStream, "test.pdf")
                    }
                }

                // If no body was saved, this still opens any test.pdf left from an earlier load.
                // If there is none, open throws and the catch shows the error text.
                val fileName = filesDir.path + "/test.pdf"

                val input = ParcelFileDescriptor.open(File(fileName), ParcelFileDescriptor.MODE_READ_ONLY)
                val pdfRenderer = PdfRenderer(input)
                val pageCount = pdfRenderer.pageCount
                // open page at index 0
                val currentPage = pdfRenderer.openPage(0)
                // The bitmap takes the page size in PDF points, so an A4 page gives a 595 by 842
                // bitmap.
                val w: Int = currentPage!!.width
                val h: Int = currentPage!!.height
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                currentPage.render(bitmap!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                // The page is closed before the renderer, and the renderer before the descriptor
                // it reads from.
                currentPage.close()
                pdfRenderer.close()
                input.close()

                binding.icon.setImageBitmap(bitmap)

                binding.progressBar.visibility = View.GONE
            } catch (e: Exception) {
                Log.d("PDF", "ERROR")
                binding.titleText.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * use closes the response stream and the file even when copying fails, and the result is the
     * number of bytes copied.
     */
    private fun copyStreamToFile(inputStream: InputStream, outputFile: String): Long {
        return inputStream.use { input ->
            val outputStream = FileOutputStream(File(filesDir.path + "/" + outputFile))
            outputStream.use { output ->
                input.copyTo(output)
            }
        }
    }
}
