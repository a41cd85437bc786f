/*
 * Loads a KsAdSDK content page into a fragment container and turns its video callbacks into shared
 * video states. A single lazily created instance registers itself as video, page and page-load
 * listener on each page it loads. Play start, resume, pause, completion and error call setState
 * with START, RESUME, STOP, END and ERROR, which the base class forwards to the listener stored by
 * loadVideo. Page and load callbacks only log, and onHiddenChanged is empty, so notifyHidden has
 * no effect while this manager is the active one.
 */
package app.video.manager

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsContentPage.ContentItem
import com.kwad.sdk.api.KsContentPage.OnPageLoadListener
import com.kwad.sdk.api.KsContentPage.PageListener
import com.kwad.sdk.api.KsContentPage.VideoListener
import com.kwad.sdk.api.KsScene

class KsVideoManager : BaseVideoManager(),
    VideoListener, PageListener,
    OnPageLoadListener {

    companion object {
        /**
         * The default lazy initializer is synchronized, so concurrent first access still creates
         * one manager.
         */
        private val instanceLazy = lazy { KsVideoManager() }

        /**
         * Kept in the companion, so only the most recently loaded page is held. Each call of
         * loadContentPage overwrites it.
         */
        private var contentPage: KsContentPage? = null

        val instance: KsVideoManager by instanceLazy
    }


    private val tag = "KsVideoManager"

    /**
     * Loads a new content page on every call and puts its fragment into container res of the child
     * fragment manager. Any exception is printed and reported to the state listener as
     * ERROR_STATE.
     */
    fun loadContentPage(fragment: Fragment, @IdRes res: Int) {
        try {
            // The scene is built from a fixed numeric id with no other options set.
            val ksScene = KsScene.Builder(7343000148)
                .build()
            val contentPage = KsAdSDK.getLoadManager().loadContentPage(ksScene)
            // Stored before the null check, so a null result also clears the previously held page.
            Companion.contentPage = contentPage
            // On a null page nothing is placed in the container and the state does not change.
            if (contentPage != null) {
                contentPage.setVideoListener(this)
                contentPage.setPageListener(this)
                contentPage.addPageLoadListener(this)
                val contentPageFragment = contentPage.fragment
                val fragmentManager: FragmentManager = fragment.childFragmentManager
                replaceFragment(contentPageFragment, res, fragmentManager)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setState(VideoState.ERROR_STATE)
        }
    }

    private fun replaceFragment(fragment: Fragment, @IdRes res: Int, fragmentManager: FragmentManager) {
        // This is a static switch, so it applies to every FragmentManager in the process, not only
        // the one used below.
        FragmentManager.enableNewStateManager(false)
        // commitAllowingStateLoss lets the replace go through even after the host has saved its
        // state; in that case the change can be missing after a restore.
        fragmentManager.beginTransaction().replace(res, fragment).commitAllowingStateLoss()
    }

    override fun onLoadError(page: KsContentPage?, msg: String?) {
        // A load error is only logged; the state is left as it was, so isPlaying keeps reporting
        // the previous value.
        LogUtils.d(tag + "==>" + "onLoadError:" + "${page.toString()} \n ${msg}")
    }

    override fun onLoadFinish(page: KsContentPage?, validCount: Int) {
        LogUtils.d(tag + "==>" + "onLoadFinish:" + page.toString())
    }

    override fun onLoadStart(page: KsContentPage?, loadType: Int) {
        LogUtils.d(tag + "==>" + "onLoadStart:" + page.toString())
    }

    override fun onHiddenChanged(hidden: Boolean) {

    }

    override fun onPageEnter(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onPageEnter:" + item.toString())
    }

    override fun onPageLeave(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onPageLeave:" + item.toString())
    }

    override fun onPagePause(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onPagePause:" + item.toString())
    }

    override fun onPageResume(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onPageResume:" + item.toString())
    }

    override fun onVideoPlayCompleted(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onVideoPlayCompleted:" + item.toString())
        setState(VideoState.END_STATE)
    }

    override fun onVideoPlayError(item: ContentItem?, errorCode: Int, extra: Int) {
        LogUtils.d(tag + "==>" + "onVideoPlayError:" + "${item.toString()} \n ${errorCode}")
        setState(VideoState.ERROR_STATE)
    }

    override fun onVideoPlayPaused(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onVideoPlayPaused:" + item.toString())
        // A pause is reported as STOP_STATE, so the listener's onStopOrEnd fires for both pause
        // and completion.
        setState(VideoState.STOP_STATE)
    }

    override fun onVideoPlayResume(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onVideoPlayResume:" + item.toString())
        setState(VideoState.RESUME_STATE)
    }

    override fun onVideoPlayStart(item: ContentItem?) {
        LogUtils.d(tag + "==>" + "onVideoPlayStart:" + item.toString())
        setState(VideoState.START_STATE)
    }
}
