/*
 * Binds the phrasebook list layout's back icon, header title and language list to typed fields,
 * either by inflating the layout or by wrapping an existing root view. Both inflate overloads lead
 * into bind, which looks up each required child by id and throws with the missing view's resource
 * name when any lookup returns null.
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

public final class PhrasebookListActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ListView lvLanguages;

  private PhrasebookListActivityBinding(@NonNull View rootView, @NonNull TextView backIcon,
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
  public static PhrasebookListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhrasebookListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so getRoot returns the
    // inflated layout itself rather than the parent. When attachToParent is true, parent must be
    // non-null or addView fails.
    View view = inflater.inflate(R.layout.phrasebook_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PhrasebookListActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labelled block returns only when all three lookups succeed. The first null lookup breaks
    // out with id still holding that view's id, so the code after the block names the exact view,
    // for example headerTitle.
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

      return new PhrasebookListActivityBinding(rootView, backIcon, headerTitle, lvLanguages);
    }
    // Resolves the numeric id back to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
