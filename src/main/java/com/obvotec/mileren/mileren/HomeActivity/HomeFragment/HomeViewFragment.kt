/*
 * Shows the home screen rows in a RecyclerView with pull-to-refresh, using a HomeViewModel shared
 * at activity scope. onCreate fetches the view model and starts loadRows. onViewCreated loads the
 * theme, or launches StartupActivity if there is none, then builds the adapter with the primary
 * colour and signed-in flag and observes the rows so that each list reaches the adapter. Swipes
 * and view creation both call registerRefreshListener, whose catalogue listener runs
 * reloadHomeData to reload rows, stop the spinner, redraw and refresh the user profile. onDestroy
 * drops the view model, adapter and recycler references.
 */
package com.obvotec.mileren.mileren.HomeActivity.HomeFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.catalogue.CatalogueListener
import app.download.ColorParser
import app.home.HomeItemAdapter
import app.home.HomeViewModel
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity
import com.obvotec.mileren.mileren.ViewIds

class HomeViewFragment : Fragment(){

    /**
     * Activity-scoped view model; onDestroy sets it to null, which turns later reloadHomeData
     * calls into no-ops.
     */
    private var viewModel: HomeViewModel? = null
    private var adapter: HomeItemAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var isSignedIn = false


    /**
     * Assigned in onViewCreated after the theme check; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private val homeRows = ArrayList<HomeItemRow>()
    /**
     * Keeps the rows observer that onViewCreated registers against the view lifecycle.
     */
    lateinit var homeRowsObserver : Observer<List<HomeItemRow>>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity returns the same HomeViewModel instance that this fragment's
        // other lookups in this class receive; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProvider(activity!!).get(
            HomeViewModel::class.java
        )
        viewModel!!.loadRows()

    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.HOME_FRAGMENT, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel = null


        // Detaches the adapter from the RecyclerView before both references are dropped.
        if (recyclerView != null) {
            recyclerView!!.adapter = null
        }
        adapter = null
        recyclerView = null
    }
    fun reloadHomeData() {
        // After onDestroy the view model is null, so a catalogue callback arriving late does
        // nothing.
        if (viewModel != null) {
            viewModel = ViewModelProvider(activity!!).get(
                HomeViewModel::class.java
            )
            viewModel!!.loadRows()
            // The spinner is stopped as soon as loadRows returns, not when the observer receives
            // the new rows.
            swipeRefreshLayout.isRefreshing = false
            val controller = (activity as HomeActivity).controller
            notifyAdapterChanged()

            controller.refreshUserProfile(null, {})
        }
    }

    override fun onResume() {
        super.onResume()
        // The activity's active flag requests a reload on resume; clearing it afterwards means one
        // reload per time the flag is set.
        if ((activity as HomeActivity).active) {
            viewModel = ViewModelProvider(activity!!).get(
                HomeViewModel::class.java
            )
            viewModel!!.loadRows()
            (activity as HomeActivity).active = false
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val theme = (activity?.application as MilerenApplication).loadTheme()
        // Without a theme, StartupActivity is started and setup stops here, leaving the recycler,
        // swipe layout and adapter unassigned.
        if(theme == null){
            startActivity(Intent(activity, StartupActivity::class.java))
            return
        }
        val primaryColor = theme.getPrimaryColor()
        // Throws NullPointerException if the theme has no primary colour.
        val colorValue = ColorParser.INSTANCE.parseColor(primaryColor!!)

        // Signed-in state is read once per view creation; openSignInOrProfile uses this snapshot, not the
        // live state.
        isSignedIn = (requireActivity().application as MilerenApplication).userProfileService.isSignedIn()

        recyclerView = requireView().findViewById(ViewIds.HOME_RECYCLER)
        val mLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = mLayoutManager

        swipeRefreshLayout = requireView().findViewById(ViewIds.HOME_SWIPE_REFRESH)




        // A swipe does not reload directly; it registers another catalogue listener, and the
        // reload happens when that listener's onUpdated fires.
        swipeRefreshLayout.setOnRefreshListener {
            registerRefreshListener()
        }

        // The adapter shares the homeRows list, which this fragment never fills; rows come from
        // the view model observer through setHomeItems.
        adapter = HomeItemAdapter(homeRows,requireContext(), this, isSignedIn,colorValue)

        recyclerView!!.adapter = adapter
        // Forwards each emitted row list to the adapter; a null list throws at !!.
        val observer = Observer<List<HomeItemRow>> { homeRowItems: List<HomeItemRow>? ->
            adapter!!.setHomeItems(
                homeRowItems!!
            )
        }

        homeRowsObserver = observer
        viewModel!!.rows.observe(viewLifecycleOwner, observer)

        registerRefreshListener()

    }

    fun notifyAdapterChanged() {
        // Throws NullPointerException if called before the adapter is built or after onDestroy.
        adapter!!.notifyDataSetChanged()
    }
    /**
     * Routes by the isSignedIn snapshot: signed-out users go to handleSsoRedirect and signed-in
     * users to openDefaultScreen.
     */
    fun openSignInOrProfile() {
        if (!isSignedIn) {
            (activity as HomeActivity).loginController.handleSsoRedirect("")
        } else {
            (activity as HomeActivity).loginController.openDefaultScreen()
        }
    }

    // Reloads the home data once the catalogue service reports an update.
    fun registerRefreshListener(){
        (activity!!.application as MilerenApplication).catalogueService
            .addListener(object : CatalogueListener {
                // Each registerRefreshListener call adds a new anonymous listener, and this class
                // removes none of them.
                override fun onUpdated() {
                    reloadHomeData()
                }
            })
    }



    companion object
}
