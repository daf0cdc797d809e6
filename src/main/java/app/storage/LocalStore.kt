package app.storage

import android.content.Context

/**
 * The app's local store, keyed by its app id like the service loader.
 */
class LocalStore(context: Context, appId: String)
