package com.garrefen.translate.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.garrefen.translate.R;

import java.util.HashMap;

/**
 * The typeface that a text view's XML names with app:dt_font (a file in the assets), or null for
 * the default one.
 */
class FontLoader {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    static Typeface readTypeFace(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        String fontName = ta.getString(R.styleable.TextView_dt_font);
        ta.recycle();
        if (fontName == null) {
            return null;
        }
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            typefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
