/*
 * Binds the activity_interpret layout to typed fields. The layout has two editable text fields,
 * sourceLangET and targetLangET, with source and target language labels, country images and
 * translateBtn. inflate creates the view tree and passes it to bind. bind walks the ids in a fixed
 * order, breaks out at the first required view that is absent and throws with its name; otherwise
 * it constructs a binding whose fields never change. Eleven of the thirteen views are required;
 * progress and progressRL may be null and need a check before use.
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

public final class ActivityInterpretBinding implements ViewBinding {
  /**
   * Root of the inflated tree; every lookup in bind searches beneath this view.
   */
  @NonNull
  private final View rootView;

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
   * Optional: null when the layout has no view with this id, and the same holds for progressRL.
   */
  @Nullable
  public final ProgressBar progress;

  @Nullable
  public final RelativeLayout progressRL;

  @NonNull
  public final LinearLayout sourceLL;

  @NonNull
  public final EditText sourceLangET;

  @NonNull
  public final LinearLayout targetLL;

  @NonNull
  public final EditText targetLangET;

  @NonNull
  public final Button translateBtn;

  private ActivityInterpretBinding(@NonNull View rootView, @NonNull TextView backIcon,
      @NonNull ImageView countryImageSource, @NonNull ImageView countryImageTarget,
      @NonNull TextView headerTitle, @NonNull TextView languageSource,
      @NonNull TextView languageTarget, @Nullable ProgressBar progress,
      @Nullable RelativeLayout progressRL, @NonNull LinearLayout sourceLL,
      @NonNull EditText sourceLangET, @NonNull LinearLayout targetLL,
      @NonNull EditText targetLangET, @NonNull Button translateBtn) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.countryImageSource = countryImageSource;
    this.countryImageTarget = countryImageTarget;
    this.headerTitle = headerTitle;
    this.languageSource = languageSource;
    this.languageTarget = languageTarget;
    this.progress = progress;
    this.progressRL = progressRL;
    this.sourceLL = sourceLL;
    this.sourceLangET = sourceLangET;
    this.targetLL = targetLL;
    this.targetLangET = targetLangET;
    this.translateBtn = translateBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterpretBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterpretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root itself. Attaching is done separately,
    // and parent must then be non-null since addView is invoked on it.
    View root = inflater.inflate(R.layout.activity_interpret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterpretBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // id is assigned before every lookup, so whichever required check fails, id already identifies
    // that view. If only targetLangET is missing, for example, the throw reports targetLangET even
    // though several lookups ran after the progress views.
    missingId: {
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

      // Optional: there is no break on null, so a layout variant without a progress bar still
      // binds.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressRL;
      RelativeLayout progressRL = ViewBindings.findChildViewById(rootView, id);

      id = R.id.sourceLL;
      LinearLayout sourceLL = ViewBindings.findChildViewById(rootView, id);
      if (sourceLL == null) {
        break missingId;
      }

      id = R.id.sourceLangET;
      EditText sourceLangET = ViewBindings.findChildViewById(rootView, id);
      if (sourceLangET == null) {
        break missingId;
      }

      id = R.id.targetLL;
      LinearLayout targetLL = ViewBindings.findChildViewById(rootView, id);
      if (targetLL == null) {
        break missingId;
      }

      id = R.id.targetLangET;
      EditText targetLangET = ViewBindings.findChildViewById(rootView, id);
      if (targetLangET == null) {
        break missingId;
      }

      id = R.id.translateBtn;
      Button translateBtn = ViewBindings.findChildViewById(rootView, id);
      if (translateBtn == null) {
        break missingId;
      }

      return new ActivityInterpretBinding(rootView, backIcon, countryImageSource,
          countryImageTarget, headerTitle, languageSource, languageTarget, progress, progressRL,
          sourceLL, sourceLangET, targetLL, targetLangET, translateBtn);
    }
    // Reached only by a break; the resource name makes the failure readable instead of a bare
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
