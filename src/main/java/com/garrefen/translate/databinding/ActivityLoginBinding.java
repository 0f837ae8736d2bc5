/*
 * Binds the activity_login layout to typed fields, and its root must be a LinearLayout. The fields
 * cover the email and password inputs and their labels, a progress bar with its container, and a
 * button. inflate builds the tree and defers to bind. bind requires all nine views, so either
 * every field is non-null or it throws, naming the first missing id.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return it without a cast. bind casts rootView, so a
   * layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final EditText emailET;

  @NonNull
  public final TextView emailTV;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final EditText passwordET;

  @NonNull
  public final TextView passwordTV;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressRL;

  @NonNull
  public final Button translateBtn;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView backIcon,
      @NonNull EditText emailET, @NonNull TextView emailTV, @NonNull TextView headerTitle,
      @NonNull EditText passwordET, @NonNull TextView passwordTV, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressRL, @NonNull Button translateBtn) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.emailET = emailET;
    this.emailTV = emailTV;
    this.headerTitle = headerTitle;
    this.passwordET = passwordET;
    this.passwordTV = passwordTV;
    this.progress = progress;
    this.progressRL = progressRL;
    this.translateBtn = translateBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the returned binding's root still has to be placed
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root is not added; when true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // All nine lookups break on null, so progress and progressRL are required here as well. If
    // emailET is missing, id holds R.id.emailET at the throw.
    missingId: {
      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.emailET;
      EditText emailET = ViewBindings.findChildViewById(rootView, id);
      if (emailET == null) {
        break missingId;
      }

      id = R.id.emailTV;
      TextView emailTV = ViewBindings.findChildViewById(rootView, id);
      if (emailTV == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.passwordET;
      EditText passwordET = ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.passwordTV;
      TextView passwordTV = ViewBindings.findChildViewById(rootView, id);
      if (passwordTV == null) {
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

      id = R.id.translateBtn;
      Button translateBtn = ViewBindings.findChildViewById(rootView, id);
      if (translateBtn == null) {
        break missingId;
      }

      // The cast runs only after every child was found; the narrower root type is what getRoot
      // returns.
      return new ActivityLoginBinding((LinearLayout) rootView, backIcon, emailET, emailTV,
          headerTitle, passwordET, passwordTV, progress, progressRL, translateBtn);
    }
    // Only a missing required view reaches here, and id still names it, so the message points
    // straight at the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
