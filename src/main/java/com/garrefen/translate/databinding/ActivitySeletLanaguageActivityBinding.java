/*
 * Binds the activity_selet_lanaguage_activity layout to typed fields. These are the header views,
 * btnLanguage, the two parallel groups chineseRl/chineseImage/chineselanguage and
 * englishRl/englishImage/englishlanguage, and view1. inflate builds the tree and hands its root to
 * bind. bind checks all eleven lookups in a fixed order and throws a NullPointerException naming
 * the first view that is absent. Because every field is required, a returned binding holds no
 * nulls. The root is kept as a plain View, so no cast is applied to it.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivitySeletLanaguageActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final Button btnLanguage;

  @NonNull
  public final ImageView chineseImage;

  /**
   * chineseRl and englishRl are typed RelativeLayout; if the view under either ID were of another
   * class, the assignment in bind would throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout chineseRl;

  @NonNull
  public final TextView chineselanguage;

  @NonNull
  public final ImageView englishImage;

  @NonNull
  public final RelativeLayout englishRl;

  @NonNull
  public final TextView englishlanguage;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout topHeader;

  /**
   * Typed as a plain View, so any view class with the view1 ID satisfies the lookup.
   */
  @NonNull
  public final View view1;

  /**
   * Private so the only way to obtain an instance is through bind, after every argument has been
   * checked for null.
   */
  private ActivitySeletLanaguageActivityBinding(@NonNull View rootView,
      @NonNull TextView backIcon, @NonNull Button btnLanguage, @NonNull ImageView chineseImage,
      @NonNull RelativeLayout chineseRl, @NonNull TextView chineselanguage,
      @NonNull ImageView englishImage, @NonNull RelativeLayout englishRl,
      @NonNull TextView englishlanguage, @NonNull TextView headerTitle,
      @NonNull LinearLayout topHeader, @NonNull View view1) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.btnLanguage = btnLanguage;
    this.chineseImage = chineseImage;
    this.chineseRl = chineseRl;
    this.chineselanguage = chineselanguage;
    this.englishImage = englishImage;
    this.englishRl = englishRl;
    this.englishlanguage = englishlanguage;
    this.headerTitle = headerTitle;
    this.topHeader = topHeader;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeletLanaguageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root comes back unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeletLanaguageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the layout's own root as the
    // value passed to bind. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_selet_lanaguage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeletLanaguageActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Lookups run in declaration order, so if chineseImage and view1 are both missing, the break
    // after chineseImage fires first and the message names chineseImage.
    missingId: {
      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      Button btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.chineseImage;
      ImageView chineseImage = ViewBindings.findChildViewById(rootView, id);
      if (chineseImage == null) {
        break missingId;
      }

      id = R.id.chineseRl;
      RelativeLayout chineseRl = ViewBindings.findChildViewById(rootView, id);
      if (chineseRl == null) {
        break missingId;
      }

      id = R.id.chineselanguage;
      TextView chineselanguage = ViewBindings.findChildViewById(rootView, id);
      if (chineselanguage == null) {
        break missingId;
      }

      id = R.id.englishImage;
      ImageView englishImage = ViewBindings.findChildViewById(rootView, id);
      if (englishImage == null) {
        break missingId;
      }

      id = R.id.englishRl;
      RelativeLayout englishRl = ViewBindings.findChildViewById(rootView, id);
      if (englishRl == null) {
        break missingId;
      }

      id = R.id.englishlanguage;
      TextView englishlanguage = ViewBindings.findChildViewById(rootView, id);
      if (englishlanguage == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.topHeader;
      LinearLayout topHeader = ViewBindings.findChildViewById(rootView, id);
      if (topHeader == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views.
      return new ActivitySeletLanaguageActivityBinding(rootView, backIcon, btnLanguage, chineseImage,
          chineseRl, chineselanguage, englishImage, englishRl, englishlanguage, headerTitle,
          topHeader, view1);
    }
    // The break leaves id at the failing lookup, so getResourceName reports that view's resource
    // name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
