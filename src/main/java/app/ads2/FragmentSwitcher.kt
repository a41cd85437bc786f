/*
 * Switches which fragment is visible in a container by hiding the current one and adding or
 * showing the target. Each fragment is tagged with its container id and index so it can be found
 * again. All transactions use commitAllowingStateLoss. detachAllFragments clears every fragment
 * the manager holds in one transaction.
 */
package app.ads2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils

object FragmentSwitcher {

    fun switchFragment(
        fragmentManager: FragmentManager, from: Fragment?, to: Fragment, containerId: Int, index: Long, isReload: Boolean
    ): Fragment {

        val transaction = fragmentManager.beginTransaction()

        // With nothing shown yet, the target is simply added. When from and to are the same
        // instance, nothing happens and to is returned.
        if (from == null) {
            transaction.add(containerId, to, makeSwitcherTag(containerId, index)).commitAllowingStateLoss()

        } else if (from !== to) {
            // The tag lookup, not the to instance, decides whether a fragment for this index
            // already exists.
            val fragment = fragmentManager.findFragmentByTag(makeSwitcherTag(containerId, index))
            when {
                fragment == null -> {
                    transaction.hide(from).add(containerId, to, makeSwitcherTag(containerId, index)).commitAllowingStateLoss()
                }
                // With isReload, the tagged fragment is removed and to is added in its place. from
                // is not hidden on this path.
                isReload -> {
                    transaction.remove(fragment)
                    transaction.add(containerId, to, makeSwitcherTag(containerId, index)).commitAllowingStateLoss()

                }
                else -> {
                    // Shows the fragment already tagged and returns it, as it is now the one shown.
                    transaction.hide(from).show(fragment).commitAllowingStateLoss()
                    return fragment
                }
            }
        }

        return to
    }


    /**
     * Detaches and removes each fragment in a single commit. Any exception is swallowed.
     */
    fun detachAllFragments(fragmentManager: FragmentManager) {
        try {
            val transaction = fragmentManager.beginTransaction()
            val fragments = fragmentManager.fragments
            for (fragment in fragments) {
                LogUtils.d("fragment:$fragment")
                if (fragment == null) continue
                transaction.detach(fragment).remove(fragment)
            }
            transaction.commitAllowingStateLoss()
        } catch (exception: Exception) {
        }
    }

    /**
     * For example, container 42 with index 1 gives android:switcher:42:1.
     */
    private fun makeSwitcherTag(containerId: Int, index: Long): String {
        return "android:switcher:$containerId:$index"
    }
}
