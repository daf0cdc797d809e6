package com.obvotec.mileren.mileren

import android.os.Bundle
import android.widget.TextView

/**
 * Shown at start-up when there is no connection and nothing has been downloaded yet: the app
 * needs a connection for its first start.
 */
class OfflineActivity : MilerenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityOffline)
        // The text is translated after setContentView, because the view must exist first.
        translateView(findViewById<TextView>(ViewIds.offlineText))
    }
}
