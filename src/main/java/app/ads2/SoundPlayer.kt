/*
 * Plays two short MP3 assets, each through its own lazily built MediaPlayer that stays prepared
 * between plays. Both play methods return without sound when the context is null. releasePlayers
 * frees both players.
 */
package app.ads2

import android.content.Context
import android.media.MediaPlayer

object SoundPlayer {

    /**
     * Each player is created and prepared on its first play, then reused until releasePlayers. A
     * play that fails releases its player, so the next play builds it again.
     */
    private var getMoneyPlayer: MediaPlayer? = null
    private var fallingPlayer: MediaPlayer? = null

    /**
     * Each field is set to null after its release, so the null check in the play methods builds a
     * fresh player next time.
     */
    fun releasePlayers() {
        try {
            getMoneyPlayer?.release()
            getMoneyPlayer = null
            fallingPlayer?.release()
            fallingPlayer = null
        } catch (e: Exception) {
             e.printStackTrace()
        }
    }

    fun playGetMoney(context: Context?) {
        val assetManager = context?.assets ?: return
        try {
            if (getMoneyPlayer == null) {
                getMoneyPlayer = MediaPlayer()
                // use closes the asset descriptor once setDataSource has taken its descriptor,
                // offset and length. prepare then runs synchronously on the calling thread.
                assetManager.openFd("mp3/lm_get_money.mp3").use { track ->
                    getMoneyPlayer?.setDataSource(track.fileDescriptor, track.startOffset, track.length)
                }
                getMoneyPlayer?.prepare()
            }
            getMoneyPlayer?.start()
        } catch (exception: Exception) {
             exception.printStackTrace()
             getMoneyPlayer?.release()
             getMoneyPlayer = null
        }
    }

    /**
     * Follows the same create, prepare and start sequence as playGetMoney, with its own player and
     * asset.
     */
    fun playFallingMoney(context: Context?) {
        val assetManager = context?.assets ?: return
        try {
            if (fallingPlayer == null) {
                fallingPlayer = MediaPlayer()
                assetManager.openFd("mp3/red_falling_ground.mp3").use { track ->
                    fallingPlayer?.setDataSource(track.fileDescriptor, track.startOffset, track.length)
                }
                fallingPlayer?.prepare()
            }
            fallingPlayer?.start()
        } catch (exception: Exception) {
             exception.printStackTrace()
             fallingPlayer?.release()
             fallingPlayer = null
        }
    }
}
