/*
 * Receives visibility changes that BaseVideoManager.notifyHidden forwards to the active manager.
 */
package app.video.manager

interface HiddenChangeListener {
    fun onHiddenChanged(hidden: Boolean)
}
