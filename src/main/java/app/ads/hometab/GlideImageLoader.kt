/*
 * Loads a drawable resource or a URL into an ImageView through Glide, with placeholder and error
 * drawables set on the request. When radius is positive, it applies a center-crop followed by a
 * rounded-corners transform before the request starts.
 */
package app.ads.hometab

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class GlideImageLoader : ImageLoader {
    override fun loadImage(imageView: ImageView, resId: Int, placeHolder: Int, errorHolder: Int, radius: Int) {
        val options = Glide.with(imageView)
            .load(resId)
            .placeholder(placeHolder)
            .error(errorHolder)
        // A radius of zero or less skips the transform, so the view's own scale type applies.
        // CenterCrop comes before RoundedCorners so that the corners are cut on the cropped
        // bitmap.
        if (radius > 0) {
            options.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
        }
        options.into(imageView)
    }

    override fun loadUrlImage(imageView: ImageView, imageUrl: String, placeHolder: Int, errorHolder: Int, radius: Int) {
        val options = Glide.with(imageView)
            .load(imageUrl)
            .placeholder(placeHolder)
            .error(errorHolder)
        if (radius > 0) {
            options.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
        }
        options.into(imageView)
    }
}
