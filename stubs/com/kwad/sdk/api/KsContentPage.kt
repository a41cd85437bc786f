// Stand-in for the Kuaishou content SDK's content page (com.kwad.sdk.api.KsContentPage) and its listener
// interfaces. The page's fragment is a plain placeholder that reports playback from its own lifecycle.
package com.kwad.sdk.api

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

interface KsContentPage {
    val fragment: Fragment
    fun setVideoListener(listener: VideoListener?)
    fun setPageListener(listener: PageListener?)
    fun addPageLoadListener(listener: OnPageLoadListener?)

    interface VideoListener {
        fun onVideoPlayStart(item: ContentItem?)
        fun onVideoPlayPaused(item: ContentItem?)
        fun onVideoPlayResume(item: ContentItem?)
        fun onVideoPlayCompleted(item: ContentItem?)
        // This stub never calls onVideoPlayError, while the real SDK reports playback failures
        // through it.
        fun onVideoPlayError(item: ContentItem?, what: Int, extra: Int)
    }

    interface PageListener {
        fun onPageEnter(item: ContentItem?)
        fun onPageResume(item: ContentItem?)
        fun onPagePause(item: ContentItem?)
        fun onPageLeave(item: ContentItem?)
    }

    interface OnPageLoadListener {
        fun onLoadStart(page: KsContentPage?, loadType: Int)
        fun onLoadFinish(page: KsContentPage?, validCount: Int)
        fun onLoadError(page: KsContentPage?, msg: String?)
    }

    class ContentItem(val id: String, val position: Int, val videoDuration: Long) {
        override fun toString() = "ContentItem(id=$id, position=$position, duration=$videoDuration)"
    }
}

/** A page of placeholder videos, each "playing" for [KsPlaceholderFragment.VIDEO_MILLIS]. */
internal class PlaceholderContentPage(val posId: Long) : KsContentPage {
    var videoCallback: KsContentPage.VideoListener? = null
    var pageCallback: KsContentPage.PageListener? = null
    val loadListeners = ArrayList<KsContentPage.OnPageLoadListener>()
    override val fragment: Fragment = KsPlaceholderFragment().also { it.page = this }

    override fun setVideoListener(listener: KsContentPage.VideoListener?) { videoCallback = listener }
    override fun setPageListener(listener: KsContentPage.PageListener?) { pageCallback = listener }
    override fun addPageLoadListener(listener: KsContentPage.OnPageLoadListener?) {
        listener?.let { loadListeners.add(it) }
    }
}

/**
 * The content page's fragment: its video plays only while the fragment is resumed and its page is shown
 * (a hidden host fragment hides it too). Playing starts (first time) or resumes the current video, and
 * leaving either state pauses it; a video that has played [VIDEO_MILLIS] completes and the next one starts.
 */
class KsPlaceholderFragment : Fragment() {
    internal var page: PlaceholderContentPage? = null
    private var item: KsContentPage.ContentItem? = null
    private var label: TextView? = null
    private var remaining = VIDEO_MILLIS
    private var resumedAt = 0L
    private var resumed = false
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    private val completeTask = Runnable { completeAndNext() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        object : TextView(inflater.context) {
            // called when this view or a parent is shown or hidden, and when it is attached
            override fun onVisibilityChanged(changedView: View, visibility: Int) {
                super.onVisibilityChanged(changedView, visibility)
                updatePlaying()
            }
        }.apply {
            setBackgroundColor(Color.BLACK)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            label = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val p = page ?: return
        // Load start and finish are reported at once, with a fixed valid count of 1 and no error
        // path, while the real SDK reports them as its feed loads.
        p.loadListeners.forEach { it.onLoadStart(p, 0) }
        p.loadListeners.forEach { it.onLoadFinish(p, 1) }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updatePlaying()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        updatePlaying()
    }

    private fun updatePlaying() {
        val p = page ?: return
        val play = resumed && label?.isShown == true
        if (play == playing) return
        playing = play
        if (play) {
            resumedAt = System.currentTimeMillis()
            val current = item
            if (current == null) {
                startItem(0)
            } else {
                p.pageCallback?.onPageResume(current)
                p.videoCallback?.onVideoPlayResume(current)
                handler.postDelayed(completeTask, remaining)
            }
        } else {
            handler.removeCallbacks(completeTask)
            remaining = maxOf(0L, remaining - (System.currentTimeMillis() - resumedAt))
            p.pageCallback?.onPagePause(item)
            p.videoCallback?.onVideoPlayPaused(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(completeTask)
        page?.pageCallback?.onPageLeave(item)
    }

    private fun startItem(position: Int) {
        val p = page ?: return
        val next = KsContentPage.ContentItem("${p.posId}-$position", position, VIDEO_MILLIS)
        item = next
        remaining = VIDEO_MILLIS
        resumedAt = System.currentTimeMillis()
        label?.text = "快手内容 #${position + 1}"
        p.pageCallback?.onPageEnter(next)
        p.videoCallback?.onVideoPlayStart(next)
        handler.postDelayed(completeTask, remaining)
    }

    private fun completeAndNext() {
        val current = item ?: return
        page?.videoCallback?.onVideoPlayCompleted(current)
        page?.pageCallback?.onPageLeave(current)
        startItem(current.position + 1)
    }

    companion object {
        /** Length of one placeholder video. */
        private const val VIDEO_MILLIS = 15_000L
    }
}
