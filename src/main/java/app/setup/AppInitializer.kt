package app.setup

import com.google.firebase.FirebaseApp
import com.obvotec.mileren.mileren.MilerenApplication

/**
 * Starts the app-wide services that are set up once the start-up screen is shown: Firebase, which
 * push messaging and the device registration use.
 */
class AppInitializer(private val app: MilerenApplication) {

    /**
     * Call before anything uses Firebase.
     */
    fun start() {
        FirebaseApp.initializeApp(app)
    }
}
