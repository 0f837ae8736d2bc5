/*
 * Binds the views of the activity_dttranslate layout to typed final fields. inflate builds the
 * tree from that layout and delegates to bind. bind looks up each id in declaration order and
 * either returns a fully populated binding or throws, naming the first required view it could not
 * find. Eleven of the thirteen views are required, among them the TranslteET input, the language
 * labels, the country images, translateBtn and translatedTextTV. Only progress and progressRL may
 * be null, so code that shows or hides them must check first.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityDttranslateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText TranslteET;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final ImageView countryImageSource;

  @NonNull
  public final ImageView countryImageTarget;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView languageSource;

  @NonNull
  public final TextView languageTarget;

  /**
   * May be null when the inflated layout lacks this id; bind does not check it, and it does not
   * check progressRL either.
   */
  @Nullable
  public final ProgressBar progress;

  @Nullable
  public final RelativeLayout progressRL;

  @NonNull
  public final LinearLayout sourceLL;

  @NonNull
  public final LinearLayout targetLL;

  @NonNull
  public final Button translateBtn;

  @NonNull
  public final TextView translatedTextTV;

  /**
   * Reachable only through bind, after all eleven non-null arguments have been checked.
   */
  private ActivityDttranslateBinding(@NonNull View rootView, @NonNull EditText TranslteET,
      @NonNull TextView backIcon, @NonNull ImageView countryImageSource,
      @NonNull ImageView countryImageTarget, @NonNull TextView headerTitle,
      @NonNull TextView languageSource, @NonNull TextView languageTarget,
      @Nullable ProgressBar progress, @Nullable RelativeLayout progressRL,
      @NonNull LinearLayout sourceLL, @NonNull LinearLayout targetLL,
      @NonNull Button translateBtn, @NonNull TextView translatedTextTV) {
    this.rootView = rootView;
    this.TranslteET = TranslteET;
    this.backIcon = backIcon;
    this.countryImageSource = countryImageSource;
    this.countryImageTarget = countryImageTarget;
    this.headerTitle = headerTitle;
    this.languageSource = languageSource;
    this.languageTarget = languageTarget;
    this.progress = progress;
    this.progressRL = progressRL;
    this.sourceLL = sourceLL;
    this.targetLL = targetLL;
    this.translateBtn = translateBtn;
    this.translatedTextTV = translatedTextTV;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDttranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, so the caller must place the returned
    // root, for example via setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDttranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the layout's own root even when a parent supplies
    // layout params. Attaching happens only in the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dttranslate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDttranslateBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // The exception always names the view whose check failed. If TranslteET through languageTarget
    // are found but sourceLL is missing, the progress and progressRL lookups in between have
    // already changed id. id = R.id.sourceLL is then assigned just before its check, so the
    // exception names sourceLL rather than progressRL.
    missingId: {
      id = R.id.TranslteET;
      EditText TranslteET = ViewBindings.findChildViewById(rootView, id);
      if (TranslteET == null) {
        break missingId;
      }

      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.countryImageSource;
      ImageView countryImageSource = ViewBindings.findChildViewById(rootView, id);
      if (countryImageSource == null) {
        break missingId;
      }

      id = R.id.countryImageTarget;
      ImageView countryImageTarget = ViewBindings.findChildViewById(rootView, id);
      if (countryImageTarget == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.languageSource;
      TextView languageSource = ViewBindings.findChildViewById(rootView, id);
      if (languageSource == null) {
        break missingId;
      }

      id = R.id.languageTarget;
      TextView languageTarget = ViewBindings.findChildViewById(rootView, id);
      if (languageTarget == null) {
        break missingId;
      }

      // Optional lookup: the result is stored as is, whether null or not, and cannot end the
      // binding early.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressRL;
      RelativeLayout progressRL = ViewBindings.findChildViewById(rootView, id);

      id = R.id.sourceLL;
      LinearLayout sourceLL = ViewBindings.findChildViewById(rootView, id);
      if (sourceLL == null) {
        break missingId;
      }

      id = R.id.targetLL;
      LinearLayout targetLL = ViewBindings.findChildViewById(rootView, id);
      if (targetLL == null) {
        break missingId;
      }

      id = R.id.translateBtn;
      Button translateBtn = ViewBindings.findChildViewById(rootView, id);
      if (translateBtn == null) {
        break missingId;
      }

      id = R.id.translatedTextTV;
      TextView translatedTextTV = ViewBindings.findChildViewById(rootView, id);
      if (translatedTextTV == null) {
        break missingId;
      }

      return new ActivityDttranslateBinding(rootView, TranslteET, backIcon, countryImageSource,
          countryImageTarget, headerTitle, languageSource, languageTarget, progress, progressRL,
          sourceLL, targetLL, translateBtn, translatedTextTV);
    }
    // Resolves the failing id to its resource name for the message. The NullPointerException
    // propagates to whoever called bind or inflate, and no partial binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
