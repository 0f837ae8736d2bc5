package com.garrefen.translate.util;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Picks how much to shrink a picture while decoding it.
 */
public class ImageLoadingUtils {

    private final Context context;

    public ImageLoadingUtils(Context context) {
        this.context = context;
    }

    /**
     * The power of two to sample the picture by so that it still covers the wanted size.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
