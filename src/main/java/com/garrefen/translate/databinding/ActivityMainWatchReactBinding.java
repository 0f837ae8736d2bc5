/*
 * Binds the activity_main_watch_react layout. It exposes four required views typed as plain View:
 * interpretView, menuView, phraseView and translateView. It also exposes an optional imageView.
 * inflate builds the tree and calls bind. bind throws, naming the first of the four that is
 * missing, and otherwise returns the binding; imageView alone may be null.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityMainWatchReactBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated layout has no view with this id; check before use.
   */
  @Nullable
  public final ImageView imageView;

  @NonNull
  public final View interpretView;

  @NonNull
  public final View menuView;

  @NonNull
  public final View phraseView;

  @NonNull
  public final View translateView;

  private ActivityMainWatchReactBinding(@NonNull View rootView, @Nullable ImageView imageView,
      @NonNull View interpretView, @NonNull View menuView, @NonNull View phraseView,
      @NonNull View translateView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.interpretView = interpretView;
    this.menuView = menuView;
    this.phraseView = phraseView;
    this.translateView = translateView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainWatchReactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWatchReactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned rather than the parent; with attachToParent true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.activity_main_watch_react, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWatchReactBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // imageView is looked up first but never breaks. A failure therefore names one of the four
    // required views, such as menuView if it is the first absent.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.interpretView;
      View interpretView = ViewBindings.findChildViewById(rootView, id);
      if (interpretView == null) {
        break missingId;
      }

      id = R.id.menuView;
      View menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.phraseView;
      View phraseView = ViewBindings.findChildViewById(rootView, id);
      if (phraseView == null) {
        break missingId;
      }

      id = R.id.translateView;
      View translateView = ViewBindings.findChildViewById(rootView, id);
      if (translateView == null) {
        break missingId;
      }

      return new ActivityMainWatchReactBinding(rootView, imageView, interpretView, menuView,
          phraseView, translateView);
    }
    // Turns the id of the missing required view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
