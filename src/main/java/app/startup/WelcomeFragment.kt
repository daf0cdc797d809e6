package app.startup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obvotec.mileren.mileren.LayoutIds

/**
 * The first screen of the start-up activity, shown until the connection check picks the next step.
 */
class WelcomeFragment : Fragment() {

    /**
     * attachToParent is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragmentWelcome, container, false)

    companion object {
        fun newInstance() = WelcomeFragment()
    }
}
