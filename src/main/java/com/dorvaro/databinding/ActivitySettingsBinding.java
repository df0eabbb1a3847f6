/*
 * Gives typed, final references to the buttons, dividers, toolbar and version text of the
 * activity_settings layout. inflate creates the tree from the layout and passes the root to bind.
 * bind resolves every child by id in a fixed order and builds the binding only when all eleven are
 * present. Nothing changes after construction, and getRoot hands back the root given to bind.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Binds activity_settings; bind names the first missing view in its error.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Set from bind's argument after a cast to LinearLayout, so the layout's root must be that class
   * or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAbout;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnHistory;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnProfile;

  @NonNull
  public final Button btnTerms;

  @NonNull
  public final Button btnTheme;

  /**
   * Typed as plain View, so any widget class with this id satisfies the lookup; only its presence
   * is checked.
   */
  @NonNull
  public final View dividerPassword;

  @NonNull
  public final View dividerTheme;

  /**
   * The lookup assigns to the appcompat Toolbar type, so a view with this id of another toolbar
   * class throws ClassCastException at that assignment instead of reaching the null check.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvVersion;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnAbout,
      @NonNull Button btnChangePassword, @NonNull Button btnHistory, @NonNull Button btnPrivacy,
      @NonNull Button btnProfile, @NonNull Button btnTerms, @NonNull Button btnTheme,
      @NonNull View dividerPassword, @NonNull View dividerTheme, @NonNull Toolbar toolbar,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnChangePassword = btnChangePassword;
    this.btnHistory = btnHistory;
    this.btnPrivacy = btnPrivacy;
    this.btnProfile = btnProfile;
    this.btnTerms = btnTerms;
    this.btnTheme = btnTheme;
    this.dividerPassword = dividerPassword;
    this.dividerTheme = dividerTheme;
    this.toolbar = toolbar;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means the inflater uses the parent only to build layout params; the root joins the
    // parent only through the addView call below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true flag with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code with id still
    // holding that lookup's value; falling off the end is impossible because the block ends in a
    // return.
    missingId: {
      id = R.id.btnAbout;
      Button btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      Button btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      Button btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnTerms;
      Button btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.btnTheme;
      Button btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.dividerPassword;
      View dividerPassword = ViewBindings.findChildViewById(rootView, id);
      if (dividerPassword == null) {
        break missingId;
      }

      id = R.id.dividerTheme;
      View dividerTheme = ViewBindings.findChildViewById(rootView, id);
      if (dividerTheme == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only after all eleven checks pass, so every constructor argument is non-null.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnAbout, btnChangePassword,
          btnHistory, btnPrivacy, btnProfile, btnTerms, btnTheme, dividerPassword, dividerTheme,
          toolbar, tvVersion);
    }
    // Converts the failing id to its package:id/entry name, so the message names the view and not
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
