/*
 * Static display helpers: converting dp to pixels, reading a color from a theme attribute, and
 * getting the screen width in pixels from the default display.
 */
package app.util.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ScreenUtil {
    /**
     * 根据手机的分辨率从dp的单位转成为px
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        // Rounds to the nearest pixel; for example, 16 dp at a density of 2.75 gives 44.0, which
        // becomes 44.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * 获取主题颜色
     */
    @ColorInt
    public static int getThemeColor(@NonNull Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(typedValue.data, new int[] { attr });
        // Returns transparent when the attribute holds no color; the array is recycled, so it must
        // not be used after this call.
        int color = arr.getColor(0, Color.TRANSPARENT);
        arr.recycle();
        return color;
    }



    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        //返回屏幕宽度的像素数
        return size.x;
    }
}
