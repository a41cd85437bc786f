/*
 * Shows VideoOneselfFragment in a container first and, once that fragment reports it is ready,
 * replaces it with a KsVideoManager content page in the same container. State changes from the
 * fragment go through this manager's setState, so they reach the listener stored by
 * BaseVideoManager.loadVideo in the same way as Ks playback states. Visibility changes are
 * forwarded to the held fragment.
 */
package app.video.manager

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norrotor.quicklymake.ui.tab.VideoOneselfFragment

class OneselfVideoManager : BaseVideoManager() {


    companion object {
        private val instanceLazy = lazy { OneselfVideoManager() }

        val instance: OneselfVideoManager by instanceLazy
    }


    interface ReadyCallback {
        fun onReady()
    }

    private fun removeChildFragment(fragment: Fragment, child: Fragment) {
        try {
            fragment.childFragmentManager
                .beginTransaction()
                .remove(child).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overwritten on each showFragment call; only the latest fragment receives visibility changes.
     */
    private var oneselfFragment: VideoOneselfFragment? = null


    fun showFragment(fragment: Fragment, @IdRes res: Int) {
        try {

            // Relays each state from the fragment into setState, which stores it in the shared
            // companion state and calls the shared listener.
            val stateListener = object : StateListener {
                override fun onStopOrEnd(state: VideoState) {
                    setState(state)
                }

                override fun onStartOrResume(state: VideoState) {
                    setState(state)
                }
            }

            val readyCallback = object : ReadyCallback {
                // Runs the second step: removes the held fragment from the host's child fragment
                // manager, then loads the Ks page into the same container id.
                override fun onReady() {
                    //start 2
                    oneselfFragment?.let {
                        //第一个是Video remove
                        removeChildFragment(fragment, it)
                    }

                    KsVideoManager.instance.loadContentPage(fragment, res)
                }

            }

            //start 1
            oneselfFragment = VideoOneselfFragment(stateListener, readyCallback)

            // Non-null here because it was assigned on the line above.
            replaceFragment(oneselfFragment!!, res, fragment.childFragmentManager)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun replaceFragment(fragment: Fragment, @IdRes res: Int, fragmentManager: FragmentManager) {
        FragmentManager.enableNewStateManager(false)
        fragmentManager.beginTransaction().replace(res, fragment).commitAllowingStateLoss()
    }

    /**
     * Still points at the fragment after the ready callback has removed it, since nothing clears
     * the field.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        oneselfFragment?.onHiddenChanged(hidden)
    }

}
