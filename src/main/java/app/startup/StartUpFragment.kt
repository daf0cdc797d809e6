package app.startup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

/**
 * The loading screen of the start-up activity; the start-up controller moves its progress bar
 * (0 to 100) as each step completes.
 */
class StartUpFragment : Fragment() {

    /**
     * Null until onCreateView runs, and set again on each new view. The controller must handle
     * null before moving the bar.
     */
    var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the fragment manager adds the returned view to the container.
        val root = inflater.inflate(LayoutIds.fragmentStartUp, container, false)
        progressBar = root.findViewById(ViewIds.progressBar)
        return root
    }

    companion object {
        fun newInstance() = StartUpFragment()
    }
}
