/*
 * Stand-in for the image picker com.yuyh.library.imgsel, which no package registry serves.
 * Only the members this app calls.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/** Shows the picture at path in the picker's image view. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
