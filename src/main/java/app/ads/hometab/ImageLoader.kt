/*
 * Contract for putting a resource or URL image into a view. A radius of 0, the default, skips
 * rounding in GlideImageLoader.
 */
package app.ads.hometab

import android.widget.ImageView

interface ImageLoader {
    fun loadImage(imageView: ImageView, resId: Int, placeHolder: Int = 0, errorHolder: Int = 0, radius: Int = 0)
    fun loadUrlImage(imageView: ImageView, imageUrl: String, placeHolder: Int = 0, errorHolder: Int = 0, radius: Int = 0)
}
