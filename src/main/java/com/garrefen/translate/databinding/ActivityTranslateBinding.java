/*
 * Binds the activity_translate layout's back icon, header title and ListView to typed fields.
 * inflate builds the view tree and passes its root to bind. bind looks up the three views in a
 * fixed order and throws a NullPointerException naming the first one missing, so a returned
 * binding has no null fields.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityTranslateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final TextView headerTitle;

  /**
   * The lookup result is assigned as a ListView, so the view with this ID must be a ListView or a
   * subclass of it.
   */
  @NonNull
  public final ListView lvLanguages;

  private ActivityTranslateBinding(@NonNull View rootView, @NonNull TextView backIcon,
      @NonNull TextView headerTitle, @NonNull ListView lvLanguages) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.headerTitle = headerTitle;
    this.lvLanguages = lvLanguages;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView so bind receives the layout's own root rather than the parent.
    // A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // If backIcon and lvLanguages are both missing, backIcon is checked first and is the one
    // reported.
    missingId: {
      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.lvLanguages;
      ListView lvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (lvLanguages == null) {
        break missingId;
      }

      return new ActivityTranslateBinding(rootView, backIcon, headerTitle, lvLanguages);
    }
    // id still holds the failed lookup's value, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
