/*
 * Times the placeholder clip with a main-looper Handler. play records startedAt and posts clipEnd
 * after remaining milliseconds. stop cancels it and subtracts the elapsed time, so a pause resumes
 * the clip where it left off. started tells the first play (START_STATE) from later ones
 * (RESUME_STATE), and done turns play into a no-op after the clip ends, so each instance plays it
 * once.
 */
package com.norrotor.quicklymake.ui.tab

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
import app.video.manager.BaseVideoManager
import app.video.manager.OneselfVideoManager
import app.video.manager.VideoState

/**
 * Plays the app's own video as one plain placeholder clip of [CLIP_MILLIS]. Resume starts/resumes,
 * pause or hiding stops; after the clip it reports END_STATE and calls readyCallback.onReady() so
 * the Kuaishou page takes over.
 * Recreated by the system (no-arg constructor) it has no listeners and reports nothing.
 */
class VideoOneselfFragment() : Fragment() {
    private var stateListener: BaseVideoManager.StateListener? = null
    private var readyCallback: OneselfVideoManager.ReadyCallback? = null

    constructor(
        stateListener: BaseVideoManager.StateListener,
        readyCallback: OneselfVideoManager.ReadyCallback
    ) : this() {
        this.stateListener = stateListener
        this.readyCallback = readyCallback
    }

    private var label: TextView? = null
    private var started = false
    private var remaining = 0L
    private var startedAt = 0L
    private var playing = false
    private var done = false
    private val handler = Handler(Looper.getMainLooper())
    private val clipEnd = Runnable { endClip() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setBackgroundColor(Color.BLACK)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            label = this
        }

    /**
     * Plays only while visible; a hidden fragment waits for onHiddenChanged(false).
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) play()
    }

    override fun onPause() {
        super.onPause()
        stop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing plays only when the fragment is resumed, so both conditions are needed before
        // playback starts.
        if (hidden) stop() else if (isResumed) play()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending end so endClip cannot run once the view is destroyed.
        handler.removeCallbacks(clipEnd)
        label = null
    }

    private fun play() {
        // The guard makes repeated resume or show calls harmless and keeps a finished clip from
        // restarting.
        if (playing || done) return
        playing = true
        startedAt = System.currentTimeMillis()
        if (!started) {
            started = true
            remaining = CLIP_MILLIS
            label?.text = "自有视频 1"
            stateListener?.onStartOrResume(VideoState.START_STATE)
        } else {
            stateListener?.onStartOrResume(VideoState.RESUME_STATE)
        }
        // Example: the first play posts 15000 ms; stopped after 6000 ms, remaining becomes 9000,
        // and the next play posts 9000.
        handler.postDelayed(clipEnd, remaining)
    }

    private fun stop() {
        if (!playing) return
        playing = false
        handler.removeCallbacks(clipEnd)
        // maxOf keeps remaining from going negative when the stop comes after the scheduled end
        // time.
        remaining = maxOf(0L, remaining - (System.currentTimeMillis() - startedAt))
        stateListener?.onStopOrEnd(VideoState.STOP_STATE)
    }

    private fun endClip() {
        // END_STATE is reported before onReady, and done stays true so later resumes do nothing.
        stateListener?.onStopOrEnd(VideoState.END_STATE)
        playing = false
        done = true
        readyCallback?.onReady()
    }

    companion object {
        /** Length of the placeholder clip. */
        private const val CLIP_MILLIS = 15_000L
    }
}
