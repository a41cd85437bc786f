/*
 * Playback states reported by video managers; INIT_STATE is the starting value.
 */
package app.video.manager

enum class VideoState {

    ERROR_STATE,
    INIT_STATE,
    START_STATE,
    STOP_STATE,
    RESUME_STATE,
    END_STATE;

}
