package preflist

import com.obvotec.mileren.mileren.PreferencesController

/**
 * State shared by the bookmark and like lists: the preferences controller of the hosting activity
 * and the key of the local pref being listed ("bookmarks" or "likes").
 */
object PrefState {
    /**
     * Reading this before the hosting activity sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferencesController: PreferencesController

    var key: String = ""
}
