/*
 * Edit text whose attribute-taking constructors all replace the typeface with the one
 * FontLoader.readTypeFace returns for the given attributes.
 */
package com.garrefen.translate.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An {@link EditText} that applies the typeface read from its XML attributes.
 */
public class CustomEditText extends EditText {

    /**
     * Created in code without attributes, so the default typeface is kept.
     */
    public CustomEditText(final Context context) {
        super(context);
    }

    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setTypeface(FontLoader.readTypeFace(context, attrs));
    }

    public CustomEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontLoader.readTypeFace(context, attrs));
    }

    /**
     * The four-argument EditText constructor exists only from API 21.
     */
    public CustomEditText(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(FontLoader.readTypeFace(context, attrs));
    }
}
