/*
 * Routes home-screen actions to the right screen, activity or download: catalogue item taps,
 * action URIs, profile checks and viewing local files. onItemClick decides whether a local copy
 * can be used, then dispatches by item type to launchTincanContent, openCatalogueItem or an
 * external handler. openCatalogueItem picks a navigation destination from the friendly type and
 * falls back to a PDF viewer, an image screen or openFile. refreshUserProfile and fetchFields call
 * the profile endpoint asynchronously and may sign out or prompt for missing data.
 * FileDownloadTask fetches a remote file into the app's "content" directory on a background thread
 * and hands the result to openFile.
 */
package app.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.navigation.Navigation

import app.download.DeleteFileTask
import app.download.EventLogger
import app.login.LoginController

import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.ChatBotActivity
import com.obvotec.mileren.mileren.CustomUi.FullScreenVideoActivity
import com.obvotec.mileren.mileren.CustomUi.PDFViewer
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItem
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment.SeeAllFragment
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.ImageFragment
import com.obvotec.mileren.mileren.LearnerPortalActivity
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.obvotec.mileren.mileren.tincan.TincanContentActivity

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.URL
import java.net.URLConnection
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps one activity that serves as context, navigation host and intent launcher for every method
 * below; each navigation call looks up the controller from that activity's NAV_HOST view.
 */
class HomeActivityController(homeActivity:MilerenActivity) : Serializable {
    val activity = homeActivity
    private val requestCode = 43


    /**
     * Marks the item completed before openFile runs, so completion is recorded even when openFile
     * finds no app for the file.
     */
    private fun openItemFile(item:CatalogueItem) {
        val path = item.getContentFilePath(activity)
        item.markCompleted(activity.milerenApplication)
        openFile(path)
    }

    /**
     * Matches the dialog click listener signature but ignores both arguments; it navigates to the
     * profile edit destination with the go_to_edit flag set to true.
     */
    private fun openProfileEdit(di: DialogInterface, i:Int) {
        val navController = Navigation.findNavController(activity, ViewIds.NAV_HOST)
        val bundle = Bundle()
        bundle.putBoolean("go_to_edit",true)
        navController?.navigate(ViewIds.PROFILE_EDIT,bundle)
    }

    /**
     * Re-fetches the signed-in user's profile using the username stored locally. A successful
     * response is saved and its push token registered. An unsuccessful HTTP status signs out
     * through loginController when one is given. A network failure is only logged and leaves the
     * stored profile unchanged. When nobody is signed in, no request is made.
     */
    fun refreshUserProfile(loginController:LoginController?, function: () -> Unit) {
        var milerenApplication = activity.application as MilerenApplication
        
        if(milerenApplication.userProfileService.isSignedIn){
            val service = PapiEndpointService(activity.milerenApplication)
            val dbUsername = (activity.application as MilerenApplication).userProfileService.username
            service.getUserProfile(dbUsername, object: Callback<UserProfile> {
                override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                    if(response.isSuccessful){
                        val userProfile = response.body()
                        val userProfileService = (activity.application as MilerenApplication).userProfileService
                        userProfileService.saveUserProfileInfo(userProfile!!)
                        activity.registerPushToken(userProfile,activity)
                    } else {
                        loginController?.signOut()
                    }
                }

                override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                    EventLogger.getInstance().logEvent("HomeActivityController", "Failed to fetch user information", dbUsername.toString())
                }
            })
        }

    }

    /**
     * Loads the registration field definitions and stores them on the application as
     * registerField. If a profile is stored locally and checkuserIsValid rejects it against those
     * fields, showMissingInfoDialog prompts the user. A failed call is only logged.
     */
    fun fetchFields() {

        val milerenApplication = activity.application as MilerenApplication
        val service = PapiEndpointService(milerenApplication)
        service.fetchProfileFields(object: Callback<Field> {
            override fun onFailure(call:Call<Field>, t:Throwable) {
                var resUrl = call.toString()
                EventLogger.getInstance().logEvent("HomeActivityController", "API Failed", "getFields")
            }
            override fun onResponse(call: Call<Field>, response: Response<Field>) {
                if (response.isSuccessful) {
                    milerenApplication.registerField = response.body()!!
                    val userProfile = milerenApplication.userProfileService.getUserProfileFromRealm()
                    if(userProfile != null) {
                        if (!userProfile!!.checkuserIsValid(response.body()!!.fields)) {
                            showMissingInfoDialog()
                        }

                    }
                }
            }
        })
    }

    /**
     * All three texts pass through translateString, and the only button leads to openProfileEdit.
     */
    fun showMissingInfoDialog(){
        val alertBuilder = AlertDialog.Builder(activity)
        alertBuilder.setTitle(activity.translateString("Missing Information"))
            .setMessage(activity.translateString("You are missing some required profile information. Please provide the missing information now."))
            .setPositiveButton(activity.translateString("OK")) { dialog, which ->
                openProfileEdit(dialog, which)
            }

        val alert: AlertDialog = alertBuilder.create()
        alert.show()
    }

    /**
     * Returns the first default item with ref "focus" inside the first config item whose source is
     * "static", or null when either is absent.
     */
    fun getFocusEntry(): HomeItemEntry? {
        val application = activity.application as MilerenApplication
        val config = application.loadConfig()!!
        val homeItem = config.items?.firstOrNull { i: HomeItem -> i.source == "static" }
        return homeItem?.defaultItems?.firstOrNull { i->i.ref=="focus" }
    }

    /**
     * Hands the query, the set and the search type to the see-all screen under the keys that
     * SeeAllFragment defines.
     */
    fun showSeeAll(search: String, set: Array<String>, searchType: Int) {
        val navController = Navigation.findNavController(activity, ViewIds.NAV_HOST)
        val bundle = Bundle()
        bundle.putInt(SeeAllFragment.KEY_SEARCH_TYPE,searchType)
        bundle.putString(SeeAllFragment.KEY_QUERY,search)
        bundle.putStringArray(SeeAllFragment.KEY_SEARCH_SET,set)
        navController.navigate(ViewIds.SEE_ALL,bundle)
    }
    /**
     * Decides whether a local copy counts as present, then dispatches on the lowercased type.
     * While the device is online, link items are treated as not local, so they open live. With
     * checkOnline, a stored download whose version is below the item's contentVersion is deleted
     * and treated as missing. For example, a record with version 2 and an item with contentVersion
     * 3 deletes the content directory and takes the not-local path.
     */
    fun onItemClick(item: CatalogueItem, checkOnline:Boolean) {
        val fullPath = item.getContentFilePath(activity)
        var localFileExists = File(fullPath).exists()
        if (item.type == CatalogueItem.Companion.linkType()) {
            if (activity.isNetworkConnected()) {
                localFileExists = false
            }
        }
        if (checkOnline) {
            val application = activity.application as MilerenApplication
            val record = application.realmDB.findDownloadByItemId(item.id)
            if ((record != null) && (record.version < item.contentVersion)) {
                // The deletion runs as an async task, so files may still be on disk during the
                // dispatch below; localFileExists is already false, so the branches do not rely on
                // them.
                DeleteFileTask(activity.applicationContext).execute(item.getContentDirectory(activity.applicationContext), item)
                localFileExists = false
            }
        }
        val navController = Navigation.findNavController(activity, ViewIds.NAV_HOST)
        val bundle = Bundle()
        bundle.putString("catalogueItemId", item.primaryKey)

        when (item.type!!.lowercase(Locale.getDefault())) {
            "file" -> {
                // Audio or video file items that are packaged (packageFileName contains
                // "package.zip") go through launchTincanContent. Other audio and video items go to
                // openCatalogueItem, which shows the AUDIO or VIDEO screen whatever the local
                // state.
                if(item.friendlyType == "Audio" || item.friendlyType == "Video") {
                    if(item.packageFileName.contains("package.zip"))
                    {
                        launchTincanContent(item, localFileExists)
                    } else {
                        openCatalogueItem(item, false)
                    }
                }else {
                    // For other file types, an existing copy opens through openCatalogueItem with
                    // false, so a PDF or image goes straight to its viewer. Without a copy, a
                    // download is queued and the FILE screen opens for the same item id.
                    if (localFileExists) {
                        openCatalogueItem(item, false)

                    } else {
                        activity.milerenApplication.downloadManager.addDownloadTask(item, true)
                        navController.navigate(ViewIds.FILE, bundle)
                    }
                }
            }
            CatalogueItem.Companion.linkType() -> {
                // A vimeo link opened while offline plays the locally stored path from the start.
                // Any other link is marked completed and handed to whatever app handles
                // ACTION_VIEW for it.
                if((item.linkText.contains("vimeo") && !activity.isNetworkConnected())) {
                    openVideo(item,fullPath,0)
                }else {
                    val uri = Uri.parse(item.linkText)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    item.markCompleted(activity.milerenApplication)
                    activity.startActivity(intent)
                }
            }
            CatalogueItem.Companion.tinCanType(), CatalogueItem.Companion.scormType() -> {
                launchTincanContent(item, localFileExists)
            }
        }
    }

    /**
     * Launches TincanContentActivity. With a local copy, the item's content directory is the start
     * URL and LAUNCH_MODE is "offline". Without one but online, ContentDownloadHelper supplies a
     * course URL and the launch happens in the callback with mode "online". With no copy and no
     * network, nothing happens. The item is reported as experienced before each launch.
     */
    fun launchTincanContent(item: CatalogueItem, localFileExists: Boolean) {
        if (localFileExists) {
            item.reportExperienced(activity.milerenApplication)
            val intent = Intent(activity, TincanContentActivity::class.java)
            intent.putExtra("ITEMID", item.id)
            val launchUrl = item.getContentDirectory(activity.applicationContext)
            intent.putExtra("STARTURL", launchUrl)
            intent.putExtra("LAUNCH_MODE", "offline")
            activity.startActivity(intent)
        } else {
            if (activity.isNetworkConnected()) {
                val downloadHelper = ContentDownloadHelper(activity.milerenApplication)
                downloadHelper.downloadCatalogueItem(item, object : CloudContentListener {
                    override fun onCatalogueItemUrl(item: CatalogueItem, requestResponse: ContentRequestResponse) {
                        val launchUrl = requestResponse.courseUrl
                        item.reportExperienced(activity.milerenApplication)
                        val intent = Intent(activity, TincanContentActivity::class.java)
                        intent.putExtra("ITEMID", item.id)
                        intent.putExtra("STARTURL", launchUrl)
                        intent.putExtra("LAUNCH_MODE", "online")
                        activity.startActivity(intent)
                    }

                    // Only the course URL callback is acted on for this request; a named
                    // attachment URL is ignored.
                    override fun onNamedAttachmentUrl(attachment: Attachment, name: String, url: String, host: String, requestResponse: ContentRequestResponse) {}

                    override fun onAttachmentUrl(name: String, url: String, requestResponse: ContentRequestResponse) {
                        TODO("Not yet implemented")
                    }
                }, false)
            }
        }
    }


    /**
     * Opens a file from the app's "content" directory in an external viewer through the
     * FileProvider authority "<package>.fileprovider", granting read permission on the URI. It
     * first looks for an exact absolute-path match among the files listed in "content". If that
     * yields no URI, it builds one straight from path. The activity result is set to canceled
     * first and changes to OK only once a viewer intent is ready.
     */
    fun openFile(path:String) {
        // Get URI and MIME type of file
        val activityIntent = Intent("${activity.packageName}.ACTION_RETURN_FILE")
        val filesDir = activity.filesDir
        val contentDir = File(filesDir, "content")
        val files = contentDir.listFiles()

        activity.setResult(Activity.RESULT_CANCELED, null)
        val items = Array<String?>(files.size){i->"it = $i"}

        var file: File? = null
        // There is no break, so if several entries matched, the last one would win; absolute paths
        // within one directory are distinct, so at most one matches.
        for (f in files) {
            if (path == f.absolutePath) {
                file = File(f.absolutePath)
            }
        }

        var photoUri: Uri? = null
        try {
            if (file != null) {
                photoUri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            }
        } catch (e: IllegalArgumentException) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; photoUri then stays null and the else branch tries path directly.
            Log.e(
                "File Selector",
                "The selected file can't be shared: $file"
            )
        }

        if (photoUri != null) {
            try {
                activityIntent.setDataAndType(photoUri, activity?.contentResolver?.getType(photoUri))
                activityIntent.action = Intent.ACTION_VIEW
                activityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.setResult(Activity.RESULT_OK, activityIntent)
                activity.startActivity(activityIntent)
            } catch (a: ActivityNotFoundException) {
            }
        } else {
            val file = File(path)
            try {
                val uri = FileProvider.getUriForFile(activity,"${activity.packageName}.fileprovider", file)
                activityIntent.setDataAndType(uri, activity.contentResolver.getType(uri))
                activityIntent.action = Intent.ACTION_VIEW
                activityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.setResult(Activity.RESULT_OK, activityIntent)
                activity.startActivity(activityIntent)
            } catch (noAppFound: ActivityNotFoundException) {
                Toast.makeText(activity,"No application installed to open this file type",Toast.LENGTH_LONG).show()
            } catch (e: IllegalArgumentException) {
                Log.e("File Selector", "The selected file can't be shared: $file")
            }
        }
    }


    /**
     * Request code 1000 makes the player's result arrive in the activity's onActivityResult under
     * that code; TIME is the start position passed to the player.
     */
    fun openVideo(item:CatalogueItem,path: String, time:Int) {
        val intent = Intent(activity, FullScreenVideoActivity::class.java)
        intent.putExtra("ITEM", item.id)
        intent.putExtra("PATH", path)
        intent.putExtra("TIME", time)
        activity.startActivityForResult(intent, 1000)
    }
    /**
     * Passes the scope's API key and host and the stored username to the portal activity; the
     * scope and the stored profile must both be non-null here.
     */
    fun openLearnerPortal(loc:String,state:String){
        val application = activity.application as MilerenApplication
        val dbUser = application.userProfileService.getUserProfileFromRealm()
        val launchIntent = Intent(activity, LearnerPortalActivity::class.java)
        launchIntent.putExtra("loc", loc)
        launchIntent.putExtra("state", state)
        launchIntent.putExtra("key", activity.milerenApplication.scope!!.apiKey)
        launchIntent.putExtra("host", activity.milerenApplication.scope!!.host)
        launchIntent.putExtra("user", dbUser!!.username)
        activity.startActivity(launchIntent)
    }
    /**
     * The first argument, fileName, becomes params[1] and is opened as the URL. The second, path,
     * becomes params[0] and is the file name inside "content".
     */
    fun downloadFile(fileName:String,path:String) {
        FileDownloadTask(this).execute(path,fileName)
    }

    fun handleActionUri(actionUri: String) {
        val uri = Uri.parse(actionUri)
        val navController = Navigation.findNavController(activity, ViewIds.NAV_HOST)

        when(uri.scheme ?: return ) {
            "learner-portal" -> {
                var loc = uri.getQueryParameter("loc")
                val state = uri.getQueryParameter("state")
                if(loc == null){
                    loc = "https://${activity.milerenApplication.scope?.name}.portal.example"
                }
                openLearnerPortal(loc,state ?: "app.private.cpd.list")
            }

            "ce" -> {
                val ceId = uri.host

                val catalogueService = activity.milerenApplication.catalogueService
                val item = catalogueService.getItemById(ceId!!) ?: return
                // This branch requires the activity to be a HomeActivity. The item is opened
                // through that activity's own controller with localFileExists true, so types
                // without their own screen go to CONTENT.
                val catalogueItem = item.findNextUnlocked((activity as HomeActivity).milerenApplication.realmDB)
                (activity as HomeActivity).controller.openCatalogueItem(catalogueItem,true) 
            }
            "forum" -> {
                val application = activity.application as MilerenApplication
                // The forum screen receives the full URI and the scope API key as "secret"; users
                // who are not signed in get a toast instead.
                if (application.userProfileService.isSignedIn)
                {
                    val bundle = Bundle()
                    bundle.putString("uri", actionUri)
                    bundle.putString("secret",activity.milerenApplication.scope?.apiKey)
                    navController.navigate(ViewIds.FORUM, bundle)
                } else {
                    Toast.makeText(activity, StringIds.SIGN_IN_REQUIRED, Toast.LENGTH_LONG)
                        .show()
                }
            }
            "link" -> {
                // Opens the loc query parameter in any app that handles ACTION_VIEW for it.
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("loc")))
                activity.startActivity(urlIntent)
            }
            "chatbot" -> {
                val applicaction = activity.application as MilerenApplication
                // A stored profile is required; its username and first name are passed with the
                // full URI as intent extras.
                val profile = applicaction.userProfileService.getUserProfileFromRealm()!!
                val bundle = bundleOf("uri" to actionUri, "name" to profile.forname, "userid" to profile.username)

                val intent = Intent(activity, ChatBotActivity::class.java)
                intent.putExtra("uid",profile.username)
                intent.putExtra("name",profile.forname)
                intent.putExtra("uri",actionUri)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Picks the navigation destination from friendlyType; the when expression yields the
     * destination id. A Video item goes to CONTENT when it is packaged or a link, and to VIDEO
     * otherwise. Other types go to CONTENT when localFileExists is true. Otherwise a PDF opens in
     * PDFViewer, an image opens on the IMAGE screen, and anything else opens through openItemFile.
     * Each of these fallbacks marks the item completed and returns before the outer navigate call.
     */
    fun openCatalogueItem(item:CatalogueItem,localFileExists:Boolean) {
        val navController = Navigation.findNavController(activity, ViewIds.NAV_HOST)
        val bundle = Bundle()
        bundle.putString("catalogueItemId",item.primaryKey)
        navController.navigate(when(item.friendlyType) {
            "Event" ->{
                ViewIds.EVENT
            }
            "Audio" ->{
                ViewIds.AUDIO
            }
            "Video" ->{
                if(item.packageFileName.contains("package.zip") || item.type == CatalogueItem.Companion.linkType()) {
                    ViewIds.CONTENT
                } else {
                    ViewIds.VIDEO
                }
            }

            "Task" ->{
                ViewIds.TASK
            }

            "Curriculum" ->{
                ViewIds.CURRICULUM
            }

            else -> {
                if(localFileExists) {
                    ViewIds.CONTENT
                } else {
                    if (item.friendlyType == "PDF") {
                        item.markCompleted(activity.milerenApplication)
                        val path = item.getContentFilePath(activity)
                        val intent = Intent(activity, PDFViewer::class.java)
                        intent.putExtra("FILE", path)
                        intent.putExtra("TITLE", item.name)
                        activity.startActivity(intent)
                         return
                    } else if (item.friendlyType == "Image") {
                        item.markCompleted(activity.milerenApplication)
                        // The image screen gets its own bundle carrying only the file path under
                        // ImageFragment's key; catalogueItemId is not passed.
                        val bundle = Bundle()
                        bundle.putString(ImageFragment.getPathKey(), item.getContentFilePath(activity))
                        navController.navigate(ViewIds.IMAGE, bundle)
                        return
                    }else {
                        openItemFile(item)
                        return
                    }
                }
            }
        },bundle)
    }

    /**
     * Background download: params[0] is the file name under "content" and params[1] is the URL.
     * Names that would land outside "content" are rejected before any file is created. The body is
     * streamed in 1024-byte chunks, percentage progress is published, and exceptions are logged.
     * The result is always null.
     */
    class FileDownloadTask(val controller: HomeActivityController) : AsyncTask<String?, String?, String?>() {
        private lateinit var fileUrl: URL
        private var path: String = ""
        override fun doInBackground(vararg params: String?): String? {
            try {
                fileUrl = URL(params[1])
                path = params[0].toString()
                // For example, "../x" resolves canonically to a path outside "content" and is
                // rejected here.
                if (!isInsideContentDirectory(path)) {
                    Log.e("Error: ", "Invalid file name: $path")
                    return null
                }
                val contentDir = File(controller.activity.filesDir, "content")
                // mkdir returns true only when it creates the directory, so an existing directory
                // is reused silently.
                if (contentDir.mkdir()) {
                    Log.v("Message", controller.activity.filesDir.toString())
                }
                val localFile = File(getContentFilePath(controller.activity,path))
                localFile.createNewFile()
                val connection: URLConnection = fileUrl.openConnection()
                connection.connect()
                // Progress is total*100/fileLength; with fileLength 10240 and 5120 bytes read, it
                // publishes "50".
                val fileLength = connection.contentLength
                // download the file
                val input: InputStream = BufferedInputStream(fileUrl.openStream(), 8192)
                // Output stream
                val filename = getContentFilePath(controller.activity,path)

                val output: OutputStream = FileOutputStream(filename)
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                while (input.read(data).also { count = it } != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    publishProgress("" + (total * 100 / fileLength).toInt())
                    output.write(data, 0, count)
                }
                output.flush()
                output.close()
                input.close()
            } catch (e: Exception) {
                Log.e("Error: ", e.message, e)
            }
            return null
        }

        /**
         * Ends with a separator so that getContentFilePath can append a bare file name.
         */
        val contentDirectory: String
            get() {
                val contentDir = File(controller.activity.filesDir, "content")
                return contentDir.absolutePath + "/"
            }

        fun getContentFilePath(context: Context, name: String): String {
            return contentDirectory + name
        }

        /**
         * Compares canonical paths, with the separator appended to the base. A sibling directory
         * such as "content2" then fails the prefix test, and so does the content directory itself.
         * For example, "a.pdf" resolves to ".../content/a.pdf" and passes.
         */
        private fun isInsideContentDirectory(name: String): Boolean {
            val base = File(contentDirectory).canonicalFile
            val target = File(getContentFilePath(controller.activity, name)).canonicalFile
            return target.path.startsWith(base.path + File.separator)
        }

        /**
         * Runs on the main thread after doInBackground. It opens the file whenever the name passed
         * the check, whether or not the download itself succeeded.
         */
        override fun onPostExecute(result: String?) {
            if (isInsideContentDirectory(path)) {
                controller.openFile(getContentFilePath(controller.activity,path))
            }
        }
    }
}
