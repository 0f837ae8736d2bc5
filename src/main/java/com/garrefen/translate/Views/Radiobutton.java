/*
 * Radio button that takes its typeface from FontLoader.readTypeFace. In its three-argument
 * constructor it also gets a background that changes color while pressed.
 */
package com.garrefen.translate.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garrefen.translate.R;

public class Radiobutton extends AppCompatRadioButton {

    public Radiobutton(final Context context) {
        super(context);
    }

    /**
     * Applies only the typeface; the color attributes are read only by the three-argument
     * constructor.
     */
    public Radiobutton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setTypeface(FontLoader.readTypeFace(context, attrs));
    }
    public Radiobutton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Gated at API 16 because setBackground needs it. Index 1 of R.styleable.TextView gives
        // the not-pressed color and index 0 the pressed one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            int count = ta.getIndexCount();
            String pressedColor= null;
            String notPressedColor= null;
            for(int i=0; i<count; i++){
                int attr= ta.getIndex(i);
                if(1==attr){
                    notPressedColor=ta.getString(attr);
                }
                if(attr==0){
                    pressedColor=ta.getString(attr);
                }
            }
            ta.recycle();

            // Without both colors the background is left alone. Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            if(notPressedColor!=null&&pressedColor!=null) {
                setBackground(selectorBackgroundColor(Color.parseColor(notPressedColor), Color.parseColor(pressedColor)));
            }
        }
        setTypeface(FontLoader.readTypeFace(context, attrs));
    }

    /**
     * The pressed entry goes first because the empty default state matches everything and the
     * first match wins. Unlike Chechbox, this selector reacts to pressing, not to the checked
     * state.
     */
    public static StateListDrawable selectorBackgroundColor(int notPressedColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(pressedColor));
        int[] defaultItem ={};
        drawable.addState(defaultItem, new ColorDrawable(notPressedColor));
        return drawable;
    }

}
