/*
 * Builds a check box whose background changes color with its checked state and whose typeface
 * comes from FontLoader.readTypeFace. Both attribute-reading constructors run the same steps.
 */
package com.garrefen.translate.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrefen.translate.R;

/**
 * A check box that applies the typeface read from its XML attributes and,
 * when both colors are given, a checked/unchecked background color selector.
 */
public class Chechbox extends AppCompatCheckBox {

    public Chechbox(final Context context) {
        super(context);
    }

    public Chechbox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // setBackground exists only from API 16, so below that the color attributes are skipped
        // and only the typeface is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            int count = ta.getIndexCount();
            String selectedColor= null;
            String deselectedColor= null;
            for(int i=0; i<count; i++){
                // getIndex returns the position within R.styleable.TextView, so index 1 gives the
                // deselected color and index 0 the selected one. Only attributes that have values
                // in the XML are visited.
                int attr= ta.getIndex(i);
                if(1==attr){
                    deselectedColor=ta.getString(attr);
                }
                if(attr==0){
                    selectedColor=ta.getString(attr);
                }
            }
            // The strings are already copied out, so the array can be recycled before they are
            // parsed.
            ta.recycle();

            // Both colors are required; if only one is given, the default background stays.
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if(deselectedColor!=null&&selectedColor!=null) {
                setBackground(selectorBackgroundColor(Color.parseColor(deselectedColor), Color.parseColor(selectedColor)));
            }
        }
        setTypeface(FontLoader.readTypeFace(context, attrs));
    }

    public Chechbox(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            int count = ta.getIndexCount();
            String selectedColor= null;
            String deselectedColor= null;
            for(int i=0; i<count; i++){
                int attr= ta.getIndex(i);
                if(1==attr){
                    deselectedColor=ta.getString(attr);
                }
                if(attr==0){
                    selectedColor=ta.getString(attr);
                }
            }
            ta.recycle();

            if(deselectedColor!=null&&selectedColor!=null) {
                setBackground(selectorBackgroundColor(Color.parseColor(deselectedColor), Color.parseColor(selectedColor)));
            }
        }
        setTypeface(FontLoader.readTypeFace(context, attrs));
    }

    /**
     * StateListDrawable uses the first state that matches. The checked entry must therefore come
     * before the empty default set, which matches every state; in the reverse order the box would
     * always show the deselected color.
     */
    public static StateListDrawable selectorBackgroundColor(int deselectedColor, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(selectedColor));
        int[] defaultItem = {};
        drawable.addState(defaultItem, new ColorDrawable(deselectedColor));
        return drawable;
    }
}
