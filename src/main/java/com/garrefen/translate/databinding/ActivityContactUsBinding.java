/*
 * Holds typed references to the views of the activity_contact_us layout, so callers read fields
 * instead of searching the tree by id. Both inflate overloads build the view tree and hand it to
 * bind. bind looks up every id in a fixed order, keeps each result in a final field and returns
 * the binding. Only backIcon and headerTitle are required: bind throws if either is absent. The
 * other thirteen views are stored as null when missing, so callers must null-check them before
 * use.
 */
package com.garrefen.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrefen.translate.R;

public final class ActivityContactUsBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; every other field is a view found
   * beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backIcon;

  @Nullable
  public final TextView emailAddressTV;

  @Nullable
  public final TextView emailTV;

  @Nullable
  public final View emailView;

  @NonNull
  public final TextView headerTitle;

  @Nullable
  public final View languageView;

  @Nullable
  public final TextView phoneNumberTv;

  @Nullable
  public final TextView phoneTv;

  @Nullable
  public final View phoneView;

  @Nullable
  public final TextView tvContactUs;

  @Nullable
  public final TextView tvGuest;

  @Nullable
  public final TextView tvIsLiveTranslations;

  @Nullable
  public final TextView tvLanguage;

  @Nullable
  public final TextView tvLanguageName;

  @Nullable
  public final TextView tvLiveTranslations;

  /**
   * Private so that instances come only from bind, which has already checked the two required
   * views for null.
   */
  private ActivityContactUsBinding(@NonNull View rootView, @NonNull TextView backIcon,
      @Nullable TextView emailAddressTV, @Nullable TextView emailTV, @Nullable View emailView,
      @NonNull TextView headerTitle, @Nullable View languageView, @Nullable TextView phoneNumberTv,
      @Nullable TextView phoneTv, @Nullable View phoneView, @Nullable TextView tvContactUs,
      @Nullable TextView tvGuest, @Nullable TextView tvIsLiveTranslations,
      @Nullable TextView tvLanguage, @Nullable TextView tvLanguageName,
      @Nullable TextView tvLiveTranslations) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.emailAddressTV = emailAddressTV;
    this.emailTV = emailTV;
    this.emailView = emailView;
    this.headerTitle = headerTitle;
    this.languageView = languageView;
    this.phoneNumberTv = phoneNumberTv;
    this.phoneTv = phoneTv;
    this.phoneView = phoneView;
    this.tvContactUs = tvContactUs;
    this.tvGuest = tvGuest;
    this.tvIsLiveTranslations = tvIsLiveTranslations;
    this.tvLanguage = tvLanguage;
    this.tvLanguageName = tvLanguageName;
    this.tvLiveTranslations = tvLiveTranslations;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below. With a non-null parent this still applies
    // the parent's layout params, and the call returns the inflated root rather than the parent.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactUsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Each lookup assigns id first, so a break leaves id naming the view that was not found. For
    // example, if backIcon is found but headerTitle is not, id holds R.id.headerTitle when control
    // reaches the throw. Optional lookups also overwrite id but never break.
    missingId: {
      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.emailAddressTV;
      // Optional: there is no null check, so a layout without this id still binds and the field
      // stays null.
      TextView emailAddressTV = ViewBindings.findChildViewById(rootView, id);

      id = R.id.emailTV;
      TextView emailTV = ViewBindings.findChildViewById(rootView, id);

      id = R.id.emailView;
      View emailView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.languageView;
      View languageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.phoneNumberTv;
      TextView phoneNumberTv = ViewBindings.findChildViewById(rootView, id);

      id = R.id.phoneTv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);

      id = R.id.phoneView;
      View phoneView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvContactUs;
      TextView tvContactUs = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvGuest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvIsLiveTranslations;
      TextView tvIsLiveTranslations = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvLanguageName;
      TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvLiveTranslations;
      TextView tvLiveTranslations = ViewBindings.findChildViewById(rootView, id);

      return new ActivityContactUsBinding(rootView, backIcon, emailAddressTV, emailTV, emailView,
          headerTitle, languageView, phoneNumberTv, phoneTv, phoneView, tvContactUs, tvGuest,
          tvIsLiveTranslations, tvLanguage, tvLanguageName, tvLiveTranslations);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable resource
    // name ending in id/backIcon or id/headerTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
