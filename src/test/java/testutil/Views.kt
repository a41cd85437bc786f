package testutil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/** The first view under [root] whose text is [text], or null. */
fun findByText(root: View, text: CharSequence): TextView? {
    if (root is TextView && root.text.toString() == text.toString()) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) findByText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Draws [base] and, centred over it, each of [overlays] into a PNG at [path]. */
fun screenshot(path: String, base: View, vararg overlays: View) {
    val bmp = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    base.draw(canvas)
    for (v in overlays) {
        canvas.save()
        canvas.translate((base.width - v.width) / 2f, (base.height - v.height) / 2f)
        v.draw(canvas)
        canvas.restore()
    }
    File(path).apply { parentFile?.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
