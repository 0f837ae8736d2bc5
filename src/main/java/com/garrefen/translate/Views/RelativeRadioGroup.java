/*
 * Makes radio buttons anywhere inside this layout act as one group. Each direct child is walked
 * when it is added, and every RadioButton found gets a shared listener. When a button is checked,
 * the listener walks the whole tree and unchecks every other button. Only buttons present in a
 * nested group at the moment that group is added get the listener.
 */
package com.garrefen.translate.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose radio buttons, wherever they sit inside it, act as one group: checking
 * one unchecks the others.
 */
public class RelativeRadioGroup extends RelativeLayout {

    /**
     * Marks an unchecking pass in progress, so a check event fired during the pass does not start
     * a second walk.
     */
    private boolean updating = false;

    private final CompoundButton.OnCheckedChangeListener groupListener = (button, isChecked) -> {
        if (isChecked && !updating) {
            updating = true;
            uncheckOthers(this, button);
            updating = false;
        }
    };

    public RelativeRadioGroup(Context context) {
        super(context);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        listenTo(child);
    }

    private void listenTo(View view) {
        // Setting the listener replaces any listener set on the button earlier, because a button
        // holds only one OnCheckedChangeListener.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(groupListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listenTo(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, View checked) {
        // Compares by identity, so the button that was just checked is the one left checked.
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uncheckOthers(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }
}
