/*
 * Stand-in for the image picker com.yuyh.library.imgsel, which no package registry serves.
 * Only the members this app calls.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.graphics.Color;

/**
 * What the picker screen shows and returns; made by its Builder. The screen picks one picture,
 * so multiSelect, maxNum, btnText, btnTextColor and needCamera are taken and not used.
 */
public class ImgSelConfig {
    ImageLoader loader;
    boolean needCrop;
    int aspectX = 1;
    int aspectY = 1;
    int outputX = 500;
    int outputY = 500;
    String title = "Images";
    String allImagesText = "All Images";
    int titleColor = Color.BLACK;
    int titleBgColor = Color.WHITE;
    int statusBarColor = Color.GRAY;
    int backResId;

    public static class Builder {
        private final ImgSelConfig c = new ImgSelConfig();

        public Builder(Context context, ImageLoader loader) {
            c.loader = loader;
        }

        public Builder multiSelect(boolean v) { return this; }

        public Builder btnText(String v) { return this; }

        public Builder btnTextColor(int v) { return this; }

        public Builder statusBarColor(int v) { c.statusBarColor = v; return this; }

        public Builder backResId(int v) { c.backResId = v; return this; }

        public Builder title(String v) { c.title = v; return this; }

        public Builder titleColor(int v) { c.titleColor = v; return this; }

        public Builder titleBgColor(int v) { c.titleBgColor = v; return this; }

        public Builder allImagesText(String v) { c.allImagesText = v; return this; }

        public Builder needCrop(boolean v) { c.needCrop = v; return this; }

        /** Crops to aspectX:aspectY, then scales to outputX by outputY pixels. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX;
            c.aspectY = aspectY;
            c.outputX = outputX;
            c.outputY = outputY;
            return this;
        }

        public Builder maxNum(int v) { return this; }

        public Builder needCamera(boolean v) { return this; }

        /**
         * Every call hands back the same config object, so setters called after build still change
         * it, unlike the library's Builder, which builds a new ImgSelConfig from its fields.
         */
        public ImgSelConfig build() { return c; }
    }
}
