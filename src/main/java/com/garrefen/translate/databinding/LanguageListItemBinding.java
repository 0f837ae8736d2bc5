/*
 * Binds one language_list_item row, whose root must be a RelativeLayout, to typed fields for its
 * image, header, container, radio button and label. inflate builds the row and hands its root to
 * bind. bind looks up six children in a fixed order and throws a NullPointerException naming the
 * first one missing. Only after all six are found does it cast the root and construct the binding.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class LanguageListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView countryImage;

  @NonNull
  public final LinearLayout headerLL;

  @NonNull
  public final TextView headerTv;

  @NonNull
  public final LinearLayout llLanguageContainer;

  @NonNull
  public final AppCompatRadioButton rbLanguage;

  @NonNull
  public final TextView tvLanguage;

  private LanguageListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView countryImage, @NonNull LinearLayout headerLL,
      @NonNull TextView headerTv, @NonNull LinearLayout llLanguageContainer,
      @NonNull AppCompatRadioButton rbLanguage, @NonNull TextView tvLanguage) {
    this.rootView = rootView;
    this.countryImage = countryImage;
    this.headerLL = headerLL;
    this.headerTv = headerTv;
    this.llLanguageContainer = llLanguageContainer;
    this.rbLanguage = rbLanguage;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added through addView, so bind always receives the row's own root. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.language_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.countryImage;
      ImageView countryImage = ViewBindings.findChildViewById(rootView, id);
      if (countryImage == null) {
        break missingId;
      }

      id = R.id.headerLL;
      LinearLayout headerLL = ViewBindings.findChildViewById(rootView, id);
      if (headerLL == null) {
        break missingId;
      }

      id = R.id.headerTv;
      TextView headerTv = ViewBindings.findChildViewById(rootView, id);
      if (headerTv == null) {
        break missingId;
      }

      // Field names drop the underscores of the IDs: ll_language_container, rb_language and
      // tv_language bind to llLanguageContainer, rbLanguage and tvLanguage.
      id = R.id.ll_language_container;
      LinearLayout llLanguageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageContainer == null) {
        break missingId;
      }

      id = R.id.rb_language;
      // The result is assigned as AppCompatRadioButton, so the view with this ID must be that
      // class or a subclass, or the assignment throws ClassCastException.
      AppCompatRadioButton rbLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      // The root is cast only after all six lookups. A root of another type whose children are all
      // present therefore fails with ClassCastException rather than the NullPointerException
      // below.
      return new LanguageListItemBinding((RelativeLayout) rootView, countryImage, headerLL,
          headerTv, llLanguageContainer, rbLanguage, tvLanguage);
    }
    // id keeps the value of the lookup that broke out, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
