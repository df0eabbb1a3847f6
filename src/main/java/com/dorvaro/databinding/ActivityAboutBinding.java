/*
 * Holds the views of the about layout: a toolbar, a version label and three buttons under a
 * LinearLayout root. inflate always inflates without attaching and then hands the root to bind,
 * which looks each view up by id and builds the holder only when all five are found.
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
 * Binds activity_about; bind names the first missing view in its error.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTelegram;

  @NonNull
  public final Button btnTwitter;

  @NonNull
  public final Button btnVisitWebsite;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull Button btnTelegram,
      @NonNull Button btnTwitter, @NonNull Button btnVisitWebsite, @NonNull Toolbar toolbar,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnTelegram = btnTelegram;
    this.btnTwitter = btnTwitter;
    this.btnVisitWebsite = btnVisitWebsite;
    this.toolbar = toolbar;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the layout's root take layout params from it even though attaching is
    // left to the next step.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is not found the break leaves id on
    // that view's id and later lookups are skipped.
    missingId: {
      id = R.id.btnTelegram;
      Button btnTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      id = R.id.btnTwitter;
      Button btnTwitter = ViewBindings.findChildViewById(rootView, id);
      if (btnTwitter == null) {
        break missingId;
      }

      id = R.id.btnVisitWebsite;
      Button btnVisitWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnVisitWebsite == null) {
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

      // The cast assumes the layout's root is a LinearLayout, as its type in this holder requires.
      return new ActivityAboutBinding((LinearLayout) rootView, btnTelegram, btnTwitter,
          btnVisitWebsite, toolbar, tvVersion);
    }
    // getResourceName gives the package-qualified name, such as "com.dorvaro:id/btnTwitter" when
    // btnTwitter is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
