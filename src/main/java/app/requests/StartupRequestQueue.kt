package app.requests

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.obvotec.mileren.mileren.MilerenActivity

/**
 * The request queue of one start-up run: requests added here are sent and their results
 * delivered on the main thread.
 */
class StartupRequestQueue(activity: MilerenActivity) {

    /**
     * newRequestQueue also starts the queue, so each instance runs its own worker threads.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(activity)

    fun <T> add(request: Request<T>): Request<T> = queue.add(request)
}
