/*
 * Loads a GIF resource into an ImageView through Glide. Once the GIF decodes, it sets the loop
 * count, registers the optional animation callback and starts playback. A null ImageView returns
 * before any request is made. onLoadCallback hears both outcomes: null on failure, or the drawable
 * on success before playback is set up.
 */
package app.view

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide

fun loadGif(
    container: ImageView?,
    @DrawableRes @RawRes resourceId: Int,
    playCount: Int = 0,
    anim: Animatable2Compat.AnimationCallback? = null,
    onLoadCallback: ((GifDrawable?) -> Unit)? = null,
) {
    val target = container ?: return
    Glide.with(target).asGif().load(resourceId).listener(object : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean,
        ): Boolean {
            onLoadCallback?.invoke(null)
            // Returning false lets Glide still run the target's own failure handling.
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean,
        ): Boolean {
            onLoadCallback?.invoke(resource)
            // Any exception from configuring or starting the drawable is printed and swallowed.
            // Returning false afterwards still lets Glide put the drawable into the view.
            try {
                resource?.setLoopCount(playCount)
                anim?.let { callback -> resource?.registerAnimationCallback(callback) }
                resource?.start()
            } catch (throwable: Exception) {
                throwable.printStackTrace()
            }
            return false
        }

    }).into(target)
}
