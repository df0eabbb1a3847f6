/*
 * Binds the dialog_subscription_status layout, a LinearLayout root with seven required views: one
 * MaterialButton, four TextViews, a FrameLayout and a LinearLayout. inflate builds the tree and
 * passes its root to bind. bind looks up each view in a fixed order, throws on the first one
 * absent, and otherwise fills an object whose fields are final and non-null.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvaro.R;

/**
 * Instances come only from bind, so all seven view fields are non-null and never change.
 */
public final class DialogSubscriptionStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton dialogBtn;

  @NonNull
  public final TextView dialogExpiryDate;

  @NonNull
  public final FrameLayout dialogHeader;

  /**
   * Typed as TextView, not ImageView, so whatever the layout puts under dialogIcon must be a
   * TextView or a subclass.
   */
  @NonNull
  public final TextView dialogIcon;

  @NonNull
  public final LinearLayout dialogInfoBox;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Stores the arguments without checks; bind has already rejected any null.
   */
  private DialogSubscriptionStatusBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton dialogBtn, @NonNull TextView dialogExpiryDate,
      @NonNull FrameLayout dialogHeader, @NonNull TextView dialogIcon,
      @NonNull LinearLayout dialogInfoBox, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogBtn = dialogBtn;
    this.dialogExpiryDate = dialogExpiryDate;
    this.dialogHeader = dialogHeader;
    this.dialogIcon = dialogIcon;
    this.dialogInfoBox = dialogInfoBox;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's root; parent, if given, lends its
    // layout params.
    View root = inflater.inflate(R.layout.dialog_subscription_status, parent, false);
    // parent must be non-null whenever this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // Lookups stop at the first miss; if dialogIcon and dialogTitle were both absent, dialogIcon
    // is the one reported.
    missingId: {
      id = R.id.dialogBtn;
      // MaterialButton comes from the Material Components library; a plain Button under this id
      // would fail the cast.
      MaterialButton dialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtn == null) {
        break missingId;
      }

      id = R.id.dialogExpiryDate;
      TextView dialogExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (dialogExpiryDate == null) {
        break missingId;
      }

      id = R.id.dialogHeader;
      FrameLayout dialogHeader = ViewBindings.findChildViewById(rootView, id);
      if (dialogHeader == null) {
        break missingId;
      }

      id = R.id.dialogIcon;
      TextView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialogInfoBox;
      LinearLayout dialogInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogInfoBox == null) {
        break missingId;
      }

      id = R.id.dialogMessage;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the view is a LinearLayout.
      return new DialogSubscriptionStatusBinding((LinearLayout) rootView, dialogBtn,
          dialogExpiryDate, dialogHeader, dialogIcon, dialogInfoBox, dialogMessage, dialogTitle);
    }
    // Builds the message from the full resource name of the id that failed, which ends in id/ and
    // the entry name, for example id/dialogTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
