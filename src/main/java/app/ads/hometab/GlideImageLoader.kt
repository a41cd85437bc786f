package app.ads.hometab

import android.widget.ImageView
import g.i.a.b
import g.i.a.n.r.d.i_2
import g.i.a.n.r.d.y
import g.i.a.r.f_2

class GlideImageLoader : ImageLoader {
    override fun loadImage(imageView: ImageView, resId: Int, placeHolder: Int, errorHolder: Int, radius: Int) {
        val options = b.t(imageView)
            .m(resId)
            .T(placeHolder)
            .h(errorHolder)
        // Only a positive radius adds the extra option; a zero or negative radius leaves the
        // request as built above.
        if (radius > 0) {
            options.b(f_2().h0(i_2(), y(radius)))
        }
        options.u0(imageView)
    }

    override fun loadUrlImage(imageView: ImageView, imageUrl: String, placeHolder: Int, errorHolder: Int, radius: Int) {
        val options = b.t(imageView)
            .n(imageUrl)
            .T(placeHolder)
            .h(errorHolder)
        if (radius > 0) {
            // Same radius rule as in loadImage.
            options.b(f_2().h0(i_2(), y(radius)))
        }
        options.u0(imageView)
    }
}
