/*
 * Gives the profile screen final, typed references to twenty views of activity_profile under a
 * LinearLayout root. Each inflate overload inflates the layout unattached, adds it to a parent on
 * request and calls bind. bind resolves the ids in alphabetical field order, breaks out on the
 * first null and reports that id's resource name; only a complete set reaches the private
 * constructor. Both the gold and the diamond views are required, so the layout must contain every
 * one of them for bind to succeed.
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
 * Binds activity_profile; bind names the first missing view in its error.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnManageReels;

  @NonNull
  public final Button btnWatchHistory;

  /**
   * Declared LinearLayout, so the view with this id must be a LinearLayout or a subclass; a widget
   * of another class would fail the cast in bind.
   */
  @NonNull
  public final LinearLayout cardDiamondDetails;

  @NonNull
  public final LinearLayout cardGoldDetails;

  /**
   * Typed as plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View divChangePass;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvAvatarLetter;

  @NonNull
  public final TextView tvDiamondLibrariesCount;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGoldCreated;

  @NonNull
  public final TextView tvGoldDaysLeft;

  @NonNull
  public final TextView tvGoldLibrariesCount;

  @NonNull
  public final TextView tvGoldName;

  @NonNull
  public final TextView tvGoldUserId;

  @NonNull
  public final TextView tvGoldValidTill;

  @NonNull
  public final TextView tvPlanBadge;

  /**
   * Private; only bind calls it, after all twenty lookups returned non-null views.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Button btnChangePassword,
      @NonNull Button btnLogout, @NonNull Button btnManageReels, @NonNull Button btnWatchHistory,
      @NonNull LinearLayout cardDiamondDetails, @NonNull LinearLayout cardGoldDetails,
      @NonNull View divChangePass, @NonNull Toolbar toolbar, @NonNull TextView tvAppVersion,
      @NonNull TextView tvAvatarLetter, @NonNull TextView tvDiamondLibrariesCount,
      @NonNull TextView tvDisplayName, @NonNull TextView tvEmail, @NonNull TextView tvGoldCreated,
      @NonNull TextView tvGoldDaysLeft, @NonNull TextView tvGoldLibrariesCount,
      @NonNull TextView tvGoldName, @NonNull TextView tvGoldUserId,
      @NonNull TextView tvGoldValidTill, @NonNull TextView tvPlanBadge) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnLogout = btnLogout;
    this.btnManageReels = btnManageReels;
    this.btnWatchHistory = btnWatchHistory;
    this.cardDiamondDetails = cardDiamondDetails;
    this.cardGoldDetails = cardGoldDetails;
    this.divChangePass = divChangePass;
    this.toolbar = toolbar;
    this.tvAppVersion = tvAppVersion;
    this.tvAvatarLetter = tvAvatarLetter;
    this.tvDiamondLibrariesCount = tvDiamondLibrariesCount;
    this.tvDisplayName = tvDisplayName;
    this.tvEmail = tvEmail;
    this.tvGoldCreated = tvGoldCreated;
    this.tvGoldDaysLeft = tvGoldDaysLeft;
    this.tvGoldLibrariesCount = tvGoldLibrariesCount;
    this.tvGoldName = tvGoldName;
    this.tvGoldUserId = tvGoldUserId;
    this.tvGoldValidTill = tvGoldValidTill;
    this.tvPlanBadge = tvPlanBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, which bind needs; a true
    // attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the code after the labeled block knows which view was
    // missing.
    int id;
    // The first null result breaks out here; with tvEmail and tvPlanBadge both missing, the twelve
    // earlier lookups succeed and the message names tvEmail.
    missingId: {
      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnManageReels;
      Button btnManageReels = ViewBindings.findChildViewById(rootView, id);
      if (btnManageReels == null) {
        break missingId;
      }

      id = R.id.btnWatchHistory;
      Button btnWatchHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchHistory == null) {
        break missingId;
      }

      id = R.id.cardDiamondDetails;
      // The lookup finds the view by id regardless of its visibility, so a view set to GONE in the
      // layout still satisfies this check.
      LinearLayout cardDiamondDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDiamondDetails == null) {
        break missingId;
      }

      id = R.id.cardGoldDetails;
      LinearLayout cardGoldDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardGoldDetails == null) {
        break missingId;
      }

      id = R.id.divChangePass;
      // No type check beyond View applies here, unlike the other lookups.
      View divChangePass = ViewBindings.findChildViewById(rootView, id);
      if (divChangePass == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Must be the appcompat Toolbar class; otherwise the assignment's cast throws
      // ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvAvatarLetter;
      TextView tvAvatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarLetter == null) {
        break missingId;
      }

      id = R.id.tvDiamondLibrariesCount;
      TextView tvDiamondLibrariesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamondLibrariesCount == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvGoldCreated;
      TextView tvGoldCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldCreated == null) {
        break missingId;
      }

      id = R.id.tvGoldDaysLeft;
      TextView tvGoldDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldDaysLeft == null) {
        break missingId;
      }

      id = R.id.tvGoldLibrariesCount;
      TextView tvGoldLibrariesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldLibrariesCount == null) {
        break missingId;
      }

      id = R.id.tvGoldName;
      TextView tvGoldName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldName == null) {
        break missingId;
      }

      id = R.id.tvGoldUserId;
      TextView tvGoldUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldUserId == null) {
        break missingId;
      }

      id = R.id.tvGoldValidTill;
      TextView tvGoldValidTill = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldValidTill == null) {
        break missingId;
      }

      id = R.id.tvPlanBadge;
      TextView tvPlanBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanBadge == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if activity_profile's root is not a LinearLayout.
      return new ActivityProfileBinding((LinearLayout) rootView, btnChangePassword, btnLogout,
          btnManageReels, btnWatchHistory, cardDiamondDetails, cardGoldDetails, divChangePass,
          toolbar, tvAppVersion, tvAvatarLetter, tvDiamondLibrariesCount, tvDisplayName, tvEmail,
          tvGoldCreated, tvGoldDaysLeft, tvGoldLibrariesCount, tvGoldName, tvGoldUserId,
          tvGoldValidTill, tvPlanBadge);
    }
    // Resolves the last id tried, the missing one, to a name like package:id/tvEmail for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout edit that drops or renames one of these ids surfaces as a crash when
    // bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
