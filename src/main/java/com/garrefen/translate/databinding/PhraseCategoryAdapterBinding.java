/*
 * Binds one phrase_category_adapter item, whose root must be a LinearLayout, to typed fields for
 * an image and a name. inflate builds the item and passes its root to bind. bind looks up
 * categoryImage and itemName by ID and throws a NullPointerException naming the first one missing.
 * itemLinear is not looked up at all; it is the root itself.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class PhraseCategoryAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryImage;

  /**
   * The same object as the root that getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout itemLinear;

  @NonNull
  public final TextView itemName;

  private PhraseCategoryAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryImage, @NonNull LinearLayout itemLinear,
      @NonNull TextView itemName) {
    this.rootView = rootView;
    this.categoryImage = categoryImage;
    this.itemLinear = itemLinear;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhraseCategoryAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the item is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhraseCategoryAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView keeps the item's own root as the value bound. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.phrase_category_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhraseCategoryAdapterBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      // Reuses the root instead of searching for it, so there is no null check. The cast throws
      // ClassCastException before the itemName lookup if the root is not a LinearLayout.
      LinearLayout itemLinear = (LinearLayout) rootView;

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      return new PhraseCategoryAdapterBinding((LinearLayout) rootView, categoryImage, itemLinear,
          itemName);
    }
    // The message names whichever of the two lookups failed, since id is left at its value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
