/*
 * Binds one phrase_list_adapter item, whose root must be a LinearLayout, to typed fields: two
 * TextViews, a LinearLayout and a GifImageView from the pl.droidsonroids.gif library. inflate
 * builds the item and passes its root to bind. bind looks up the four children in a fixed order
 * and throws a NullPointerException naming the first one missing. Once all four are found, it
 * casts the root and builds the binding.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

import pl.droidsonroids.gif.GifImageView;

public final class PhraseListAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSource;

  @NonNull
  public final TextView itemTarget;

  @NonNull
  public final LinearLayout llGifImage;

  /**
   * Typed GifImageView, so the view with this ID must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GifImageView voiceIcon;

  private PhraseListAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView itemSource,
      @NonNull TextView itemTarget, @NonNull LinearLayout llGifImage,
      @NonNull GifImageView voiceIcon) {
    this.rootView = rootView;
    this.itemSource = itemSource;
    this.itemTarget = itemTarget;
    this.llGifImage = llGifImage;
    this.voiceIcon = voiceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhraseListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the item has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhraseListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView means bind always receives the item's own
    // root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.phrase_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhraseListAdapterBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // If itemTarget and voiceIcon are both missing, itemTarget is checked first and is the one
    // reported.
    missingId: {
      id = R.id.itemSource;
      TextView itemSource = ViewBindings.findChildViewById(rootView, id);
      if (itemSource == null) {
        break missingId;
      }

      id = R.id.itemTarget;
      TextView itemTarget = ViewBindings.findChildViewById(rootView, id);
      if (itemTarget == null) {
        break missingId;
      }

      id = R.id.llGifImage;
      LinearLayout llGifImage = ViewBindings.findChildViewById(rootView, id);
      if (llGifImage == null) {
        break missingId;
      }

      id = R.id.voiceIcon;
      GifImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a wrong root type with all children present
      // throws ClassCastException instead of NullPointerException.
      return new PhraseListAdapterBinding((LinearLayout) rootView, itemSource, itemTarget,
          llGifImage, voiceIcon);
    }
    // id holds the failing lookup's value, so the message names that child's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
