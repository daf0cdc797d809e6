/*
 * Backs a fixed three-page pager. The titles array sets the page count and order. getItem builds a
 * fragment for a position only when the FragmentManager has none, and getPageTitle translates the
 * same title through the hosting activity.
 */
package app.task

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.TaskLandingFragment
import com.obvotec.mileren.mileren.MilerenActivity

/**
 * The task landing page's three tabs: the task's detail, the learner's submission and the
 * comments.
 */
class TaskPagerAdapter(
    fm: FragmentManager,
    private val item: CatalogueItem,
    private val taskItem: TaskItem,
    private val landingFragment: TaskLandingFragment
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * These are untranslated keys. Positions 0, 1 and 2 must line up with the branches of getItem.
     */
    private val titles = arrayOf("Detail", "Submission", "Comments")

    override fun getCount(): Int = titles.size

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed; the other
     * pages stay started.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> TaskDetailFragment(item, taskItem, landingFragment)
        1 -> TaskSubmissionFragment(item, taskItem, landingFragment)
        else -> TaskCommentsFragment(taskItem)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // This is null while the landing fragment is detached or hosted by another activity type,
        // and then the untranslated title is shown.
        val activity = landingFragment.activity as? MilerenActivity
        return activity?.translateString(titles[position]) ?: titles[position]
    }
}
