/*
 * Shows the home screen's tiles in a vertical RecyclerView and turns a tile click into navigation,
 * sign-in or a login-controller action. The tile list comes from the activity-scoped HomeViewModel
 * and may be filtered by the application config before it reaches HomeTileAdapter. A
 * swipe-to-refresh starts a catalogue sync. On success that sync chains into a preferences sync,
 * and either path ends in refreshData, which reloads the rows and stops the spinner. The
 * actionHandled flag is reset in onResume and set by most click branches, so a second click is
 * ignored until the fragment resumes again.
 */
package com.obvotec.mileren.mileren.HomeActivity.Tiles

import android.net.Uri
import android.os.Bundle
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.TilesBinding
import app.catalogue.CatalogueService
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Application.HomeTile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.HomeActivity.rssfragment.RssFragment
import com.obvotec.mileren.mileren.TransitionIds
import com.obvotec.mileren.mileren.ViewIds
import app.login.LoginController
import home.tiles.HomeTileAdapter
import app.home.HomeViewModel
import java.util.Locale

class TileFragment : Fragment() {
    //region [Back stack handling]

    private var actionHandled: Boolean = false

    //endregion [Back stack handling]

    //region [Data members]

    private var _binding: TilesBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException, which is why refreshData checks _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other fragments of
     * that activity see; refreshData and onResume fetch it again before loading rows.
     */
    lateinit var model: HomeViewModel

    /**
     * Assigned in bindTiles; onTileClicked indexes its items with the adapter position.
     */
    lateinit var adapter : HomeTileAdapter

    //endregion [Data members]

    //region [Public methods]

    fun refreshData() {
        // Sync listeners call this asynchronously, so it re-reads the model from the activity
        // rather than relying on state set in onCreate.
        model = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)

        model.loadRows()

        // The sync can finish after the view is destroyed; without this check the binding getter
        // would throw.
        if (_binding != null) {
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    //endregion [Public methods]

    //region [Overridden methods]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Java-style getter returns null when the fragment is not attached; creation is
        // aborted with an exception in that case.
        val activity = getActivity()
        if (activity == null) {
            throw Exception("Invalid activity")
        }

        model = ViewModelProvider(activity).get(HomeViewModel::class.java)

        //region [Shared element transitions]

        @Suppress("DEPRECATION")
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        //endregion [Shared element transitions]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        _binding = TilesBinding.inflate(inflater, container, false)
        val view = binding.root

        //region [Shared element transitions]

        exitTransition = TransitionInflater.from(context)
            .inflateTransition(TransitionIds.tilesExit)

        //endregion [Shared element transitions]

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance lives on in
        // the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Back stack handling
        actionHandled = false

        // Assumes the host is a HomeActivity; any other host throws ClassCastException here.
        val activity = activity as HomeActivity

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // With the home tab disabled the user is sent straight on to the library screen each time
        // this fragment resumes.
        if (!activity.isHomeTabEnabled()) {
            val navController = Navigation.findNavController(activity, ViewIds.navHostFragment)
            navController?.navigate(ViewIds.libraryFragment)
        }

        //region [Refresh tiles on resume]
        //
        // Force the tiles data to be refreshed
        if (activity.active) {
            // The activity's active flag requests one reload; clearing it afterwards means later
            // resumes skip loadRows until the flag is set again.
            model = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)

            model.loadRows()

            activity.active = false
        }

        //endregion [Refresh tiles on resume]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Vertical and not reversed, so tiles appear top to bottom in list order.
        binding.recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        val app = requireActivity().application as MilerenApplication

        app.userProfileService.isSignedIn()

        // getTiles must return a list here; a null result throws at the !! operator.
        var tiles = model.getTiles()!!

        Log.d("ITEMS", tiles.size.toString())

        bindTiles(tiles)
    }

    //endregion [Overridden methods]

    fun bindTiles(tiles: List<HomeTile>) {
        val app = requireActivity().application as MilerenApplication
        val config = app.loadConfig()

        // Only an explicit false filters: a null config or a null flag compares unequal to false
        // and takes the unfiltered branch.
        if (config?.showEmptyTiles == false) {
            val filterTiles = tiles.toMutableList()
            // This removes every tile for which hasItems(model) is false, so only the tiles with
            // items reach the adapter.
            filterTiles.removeAll { !it.hasItems(model) }

            filterTiles.toString()

            // With 5 tiles of which 2 have no items, the adapter holds 3 tiles at positions 0 to
            // 2, and click positions refer to that shorter list.
            adapter = HomeTileAdapter(filterTiles, this@TileFragment, activity as MilerenActivity)
            binding.swipeRefresh.setOnRefreshListener { refreshTilesSwipe(this@TileFragment) }
        }
        else {
            adapter = HomeTileAdapter(tiles, this@TileFragment, activity as MilerenActivity)
            binding.swipeRefresh.setOnRefreshListener { refreshTilesLegacy(this@TileFragment) }
        }

        // Attaching the adapter last means the recycler sees only the final filtered or unfiltered
        // list.
        binding.recycler.adapter = adapter
    }
    private fun refreshTilesSwipe(tileFragment: TileFragment) {
        tileFragment.registerSyncCallback()
    }

    //region [Methods]

    private fun refreshTilesLegacy(tileFragment: TileFragment) {
        tileFragment.registerSyncCallback()
    }

    /**
     * Each call starts a new sync with a fresh listener; the listener keeps a reference to this
     * fragment until the callbacks finish.
     */
    fun registerSyncCallback() {
        val app = requireActivity().application as MilerenApplication

        app.catalogueService.sync(SyncCompletionListener(app, this))
    }

    class SyncCompletionListener(
        private val app: MilerenApplication,
        private val tileFragment: TileFragment
    ) : CatalogueService.SyncListener {
        /**
         * A failed sync syncs no preferences; the tiles are refreshed from the store, which ends the
         * pull's spinner.
         */
        override fun onSyncComplete(status: Boolean) {
            if (status) {
                // On success the tile refresh is deferred to PreferencesSyncListener.onLoaded, so
                // tiles reload only after preferences are synced.
                app.catalogueService.syncPreferences(PreferencesSyncListener( tileFragment, app))
            } else if (tileFragment.isAdded) {
                tileFragment.refreshData()
            }
        }

        class PreferencesSyncListener(
            private val tileFragment: TileFragment, private val app: MilerenApplication
        ) : CatalogueService.PreferencesListener {
            override fun onLoaded() {
                // Tiles are refreshed before preferences are read. A fragment that has left its
                // activity meanwhile has nothing to refresh.
                if (!tileFragment.isAdded) return
                tileFragment.refreshData()

                //region [Cart status]

                val preferences = (tileFragment.activity as HomeActivity).getPreferences()!!

                preferences.getNeedsToSync()

                // List preferences are fetched only for a signed-in user; signed-out users stop
                // after the needs-to-sync read.
                if (app.userProfileService.isSignedIn()) {
                    val signedInPreferences = (tileFragment.activity as HomeActivity).getPreferences()!!
                    signedInPreferences.getListPrefs(app)
                }

                //endregion [Cart status]
            }
        }
    }

    /**
     * Called when a tile is clicked.
     */
    fun onTileClicked(position: Int, image: ImageView?, text: TextView, area: TextView) {
        // Back stack handling
        if (actionHandled == true) {
            return
        }

        // The context is the host activity, so this cast fails unless the fragment sits in a
        // HomeActivity.
        val activity = context as HomeActivity
        // The position comes from the adapter, so it indexes the adapter's (possibly filtered) list.
        val tile = adapter.items.get(position) as HomeTile
        // The tile's action string is parsed as a URI whose scheme picks the branch below; an
        // unknown scheme matches no branch and leaves actionHandled unset.
        val uri = Uri.parse((tile as HomeTile).action)
        val loginController = LoginController(activity = this.activity as MilerenActivity)

        when (uri.scheme) {
            "playlist" -> {
                // Back stack handling
                actionHandled = true

                //region [Shared element transitions]

                (exitTransition as TransitionSet).excludeTarget(text, true)

                // Transition names carry the position, e.g. "text-3" and "area-3" for position 3,
                // so the playlist screen can match shared elements using the tilePosition
                // argument.
                var builder = FragmentNavigator.Extras.Builder()
                    .addSharedElement(text, "text-" + position)
                    .addSharedElement(area, "area-" + position)

                if (image != null) {
                    builder = builder.addSharedElement(image, "image-" + position)
                }

                //endregion [Shared element transitions]

                val navController = Navigation.findNavController(requireView())

                //region [Navigation args]

                val args = bundleOf("tilePosition" to position)

                //endregion [Navigation args]

                navController?.navigate(ViewIds.playlistFragment, args, null, builder.build())
            }
            "playlistitem" -> {
                // Back stack handling
                actionHandled = true

                //region [Navigation]

                if (uri.host.startsWith("static")) {
                    val catalogueId = uri.path!!.substring(1)
                    val itemId = uri.getQueryParameter("name")
                    // If no row has that name, or no item in it has the ref, nothing happens,
                    // though actionHandled stays true.
                    val itemsList = model.buildRowByName(catalogueId)
                    itemsList?.let { row ->
                        val tileItem = row.items.firstOrNull { it.ref == itemId }
                        tileItem?.let {
                            activity.controller.handleActionUri(it.action)
                        }
                    }
                }

                //endregion [Navigation]
            }
            "sso" -> {
                //region [SSO controller]

                val controller =
                    activity.ssoController
                controller.startSso(
                    uri.pathSegments[0],
                    uri.host,
                    uri.pathSegments[1]
                )

                //endregion [SSO controller]
            }
            "feed" -> {
                //region [RSS feeds]

                val args = Bundle()
                args.putString(RssFragment.getTitleKey(), tile.title)
                // The feed URL key receives the whole action string, scheme included.
                args.putString(RssFragment.getFeedUrlKey(), tile.action)

                val navController = Navigation.findNavController(requireView())
                navController?.navigate(ViewIds.rssFragment, args)

                //endregion [RSS feeds]
            }
            "link" -> {
                // Back stack handling
                actionHandled = true

                //region [Home tile links]

                activity.controller.handleActionUri(tile.action)

                //endregion [Home tile links]
            }
            "command" -> {
                // Back stack handling
                actionHandled = true

                // The name parameter is required, as a missing one throws, and lowercasing makes
                // "ShowLibrary" and "showlibrary" match the same branch.
                val name = uri.getQueryParameter("name")!!.lowercase(Locale.getDefault())

                when (name) {
                    //region [Navigate command]

                    "showlibrary" -> {
                        val navController = Navigation.findNavController(activity, ViewIds.navHostFragment)
                        navController?.navigate(ViewIds.libraryFragment)
                    }

                    //endregion [Navigate command]

                    //region [SSO tile action]

                    "showuser" -> {
                        val config = activity.milerenApplication.loadConfig()
                        // The SSO action comes from the first configured tile; a missing config,
                        // tile list or action throws at the !! operator.
                        val ssoAction = config?.tiles?.get(0)?.findSSOTileAction()!!
                        // An empty action means no SSO is configured, so the user is sent to the
                        // start screen instead.
                        if (ssoAction.length > 0) {
                            loginController.handleSsoRedirect(ssoAction)
                        }
                        else {
                            loginController.navigateToStart()
                        }
                    }

                    //endregion [SSO tile action]

                    //region [Reset password]

                    "showregistration" -> {
                        loginController.openPasswordReset()
                    }

                    //endregion [Reset password]

                    // The signed-in learner's lists: bookmarks, likes, certificates, approvals and storage
                    "showbookmarks" -> loginController.openBookmarks()
                    "showlikes" -> loginController.openLikesPreference()
                    "showdocuments" -> loginController.openDocuments()
                    "showapprovals" -> loginController.openApprovals()
                    "showstorage" -> loginController.openStorageManager()
                }
            }
        }

        (exitTransition as TransitionSet).excludeTarget(text, true)
    }

    //endregion [Methods]

    fun openSsoTile() {
        //region [Navigate to SSO tile]

        val loginController = LoginController(activity = activity as MilerenActivity)

        val app = requireActivity().application as MilerenApplication

        // A signed-out user is sent through SSO; a signed-in user goes to the default screen.
        val signedIn = app.userProfileService.isSignedIn()

        if (signedIn == false) {
            val app = requireActivity().application as MilerenApplication
            val config = app.loadConfig()

            // Only the first configured tile is consulted, and an empty or absent tile list
            // throws.
            val tile = config?.tiles?.get(0)!!
            tile.tiles[0]!!.action

            val uri = Uri.parse(tile.findSSOTileAction())

            //region [Validate path]

            val validPath = (uri.path?.isNotEmpty())!!

            //endregion [Validate path]

            when (validPath) {
                true -> {
                    // A valid path must still hold two segments, as in the sso click branch, or
                    // this line or the next throws IndexOutOfBoundsException.
                    val key = uri.pathSegments[0]
                    val route = uri.host
                    val verify = uri.pathSegments[1]

                    val activity = activity as HomeActivity

                    activity.ssoController.startSso(key, route, verify)
                }
                false -> {
                    // An empty string is passed as the redirect when the SSO tile action has no
                    // usable path.
                    loginController.handleSsoRedirect("")
                }
            }
        }
        else {
            //region [SSO login]

            val activity = activity as HomeActivity
            // Uses the activity's own LoginController rather than the local one created above.
            activity.loginController.openDefaultScreen()

            //endregion [SSO login]
        }

        //endregion [Navigate to SSO tile]
    }
}
