/*
 * Lazily creates one shared GlideImageLoader with double-checked locking. The final elvis returns
 * a fresh loader only if the field still reads null.
 */
package app.ads.hometab

object ImageLoaderHolder {
    private var loader: ImageLoader? = null

    fun getLoader(): ImageLoader {
        if (loader == null) {
            synchronized(this) {
                if (loader == null) {
                    loader = GlideImageLoader()
                }
            }
        }
        return loader ?: GlideImageLoader()
    }
}
