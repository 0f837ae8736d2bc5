/*
 * Binds the views of the activity_menu_list layout to typed fields, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds each child by ID and throws a NullPointerException naming the first required
 * view that is absent. Otherwise it passes the found views to the private constructor. Views
 * marked @Nullable are looked up but never checked, so binding succeeds without them and callers
 * must null-check them before use.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityMenuListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final TextView headerTitle;

  /**
   * languageView, loginLL, switchLiveTranslations, tvEmail, tvIsLiveTranslations and tvuserName
   * may be null, because bind stores whatever the lookup returned for them without a check.
   */
  @Nullable
  public final View languageView;

  @Nullable
  public final LinearLayout loginLL;

  @Nullable
  public final Switch switchLiveTranslations;

  @NonNull
  public final TextView tvContactUs;

  @Nullable
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGuest;

  @Nullable
  public final TextView tvIsLiveTranslations;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLanguageName;

  @NonNull
  public final TextView tvLiveTranslations;

  @Nullable
  public final TextView tvuserName;

  private ActivityMenuListBinding(@NonNull View rootView, @NonNull TextView backIcon,
      @NonNull TextView headerTitle, @Nullable View languageView, @Nullable LinearLayout loginLL,
      @Nullable Switch switchLiveTranslations, @NonNull TextView tvContactUs,
      @Nullable TextView tvEmail, @NonNull TextView tvGuest, @Nullable TextView tvIsLiveTranslations,
      @NonNull TextView tvLanguage, @NonNull TextView tvLanguageName,
      @NonNull TextView tvLiveTranslations, @Nullable TextView tvuserName) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.headerTitle = headerTitle;
    this.languageView = languageView;
    this.loginLL = loginLL;
    this.switchLiveTranslations = switchLiveTranslations;
    this.tvContactUs = tvContactUs;
    this.tvEmail = tvEmail;
    this.tvGuest = tvGuest;
    this.tvIsLiveTranslations = tvIsLiveTranslations;
    this.tvLanguage = tvLanguage;
    this.tvLanguageName = tvLanguageName;
    this.tvLiveTranslations = tvLiveTranslations;
    this.tvuserName = tvuserName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView rather than done by inflate, so the value handed to bind is the
    // layout's own root and not the parent, while parent still supplies layout params. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Required lookups run in this order, so if headerTitle and tvGuest are both missing, the
    // exception names headerTitle.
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

      id = R.id.languageView;
      // No null check follows: a missing languageView is passed on as null and does not stop the
      // binding.
      View languageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.loginLL;
      LinearLayout loginLL = ViewBindings.findChildViewById(rootView, id);

      id = R.id.switchLiveTranslations;
      Switch switchLiveTranslations = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvContactUs;
      TextView tvContactUs = ViewBindings.findChildViewById(rootView, id);
      if (tvContactUs == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvGuest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
        break missingId;
      }

      id = R.id.tvIsLiveTranslations;
      TextView tvIsLiveTranslations = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvLanguageName;
      TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageName == null) {
        break missingId;
      }

      id = R.id.tvLiveTranslations;
      TextView tvLiveTranslations = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTranslations == null) {
        break missingId;
      }

      id = R.id.tvuserName;
      TextView tvuserName = ViewBindings.findChildViewById(rootView, id);

      // Reached only when all seven required lookups returned views.
      return new ActivityMenuListBinding(rootView, backIcon, headerTitle, languageView, loginLL,
          switchLiveTranslations, tvContactUs, tvEmail, tvGuest, tvIsLiveTranslations, tvLanguage,
          tvLanguageName, tvLiveTranslations, tvuserName);
    }
    // After a break, id still holds the value of the lookup that failed, and getResourceName turns
    // it into the package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
