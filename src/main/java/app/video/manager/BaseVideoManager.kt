/*
 * Keeps one video playback state for the whole process and passes its changes to a single
 * listener. The state, the listener and the active HiddenChangeListener live in the companion, so
 * every manager shares them. loadVideo has to run first: it stores the listener and picks a
 * manager by type string, and subclasses then report playback through setState.
 */
package app.video.manager

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

abstract class BaseVideoManager : HiddenChangeListener {


    interface StateListener {
        fun onStopOrEnd(state: VideoState)
        fun onStartOrResume(state: VideoState)
    }


    /**
     * String literals are interned on the JVM, so every manager instance locks on the same object
     * and state updates from both subclasses are serialized.
     */
    private val lock = "VideoManager"

    protected fun setState(state: VideoState) {
        synchronized(lock) {
            currentState = state


            // INIT_STATE falls into the empty branch below: it is stored, but the listener is not
            // told.
            when (currentState) {

                VideoState.END_STATE,
                VideoState.ERROR_STATE,
                VideoState.STOP_STATE -> {
                    listener?.onStopOrEnd(currentState)
                }
                VideoState.START_STATE, VideoState.RESUME_STATE -> {
                    listener?.onStartOrResume(currentState)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 管理状态
     */
    companion object {
        private var currentState: VideoState = VideoState.INIT_STATE
        private var listener: StateListener? = null
        private var videoListener: HiddenChangeListener? = null

        fun getState(): VideoState {
            return currentState
        }

        fun loadVideo(type: String, fragment: Fragment, @IdRes res: Int, stateListener: StateListener) {
            listener = stateListener

            if (type == VideoType.ks.name) {
                videoListener = KsVideoManager.instance
                KsVideoManager.instance.loadContentPage(fragment, res)
            } else if (type == VideoType.yx.name) {
                videoListener = OneselfVideoManager.instance
                OneselfVideoManager.instance.showFragment(fragment, res)
            } else {
                videoListener = KsVideoManager.instance
                KsVideoManager.instance.loadContentPage(fragment, res)
            }

        }

        /**
         * 获取Video 运行中的状态
         */
        fun isPlaying(): Boolean {
            return getState() == VideoState.RESUME_STATE || getState() == VideoState.START_STATE
        }

        /**
         * 处理Video
         */
        fun notifyHidden(hidden: Boolean) {
            // Before loadVideo has run, videoListener is null and this call does nothing.
            videoListener?.onHiddenChanged(hidden)

        }

    }

}
