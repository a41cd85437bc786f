package app.video.manager

/**
 * loadVideo matches these constants by name, so renaming one changes which type strings are
 * accepted.
 */
enum class VideoType {
    ks,//快手
    dy,
    yx;//自己

}
