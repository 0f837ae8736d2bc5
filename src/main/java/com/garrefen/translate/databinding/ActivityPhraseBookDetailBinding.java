/*
 * Binds the activity_phrase_book_detail layout to typed fields: a back icon, a LinearLayout header
 * and a TextView header, a ProgressBar, a RelativeLayout and a RecyclerView. inflate builds the
 * tree and passes its root to bind. bind checks six lookups in a fixed order and throws a
 * NullPointerException naming the first view that is missing. Every field is required, so after a
 * successful bind none is null.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityPhraseBookDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  /**
   * Bound from the header_title ID, not headerTitle; the TextView carrying the headerTitle ID is
   * held in headerTitle1 instead.
   */
  @NonNull
  public final LinearLayout headerTitle;

  @NonNull
  public final TextView headerTitle1;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressRL;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityPhraseBookDetailBinding(@NonNull View rootView, @NonNull TextView backIcon,
      @NonNull LinearLayout headerTitle, @NonNull TextView headerTitle1,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressRL,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.headerTitle = headerTitle;
    this.headerTitle1 = headerTitle1;
    this.progress = progress;
    this.progressRL = progressRL;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhraseBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhraseBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView so bind gets the layout's own root. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_phrase_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhraseBookDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.header_title;
      LinearLayout headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // This ID differs from header_title only in spelling. The lookup result is assigned as a
      // TextView, so a view of another class under this ID would throw ClassCastException here.
      id = R.id.headerTitle;
      TextView headerTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle1 == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressRL;
      RelativeLayout progressRL = ViewBindings.findChildViewById(rootView, id);
      if (progressRL == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ActivityPhraseBookDetailBinding(rootView, backIcon, headerTitle, headerTitle1,
          progress, progressRL, recyclerView);
    }
    // id keeps the value of the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
