/*
 * Reads the display metrics of the context's resources and derives the screen's height-to-width
 * ratio from them.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** Screen size in pixels. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Screen height over width. */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // The float cast avoids integer division: 1080 wide by 1920 high gives about 1.78, where
        // int division would give 1.
        return (float) p.y / p.x;
    }
}
