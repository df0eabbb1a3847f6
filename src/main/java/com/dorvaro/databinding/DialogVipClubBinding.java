/*
 * Holds typed references to the btnJoin and btnLater buttons and the cbDontShow checkbox of the
 * dialog_vip_club layout, whose root is a MaterialCardView. inflate inflates the layout and passes
 * its root to bind, which finds the three children in order and throws on the first one absent.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.dorvaro.R;

public final class DialogVipClubBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnJoin;

  @NonNull
  public final MaterialButton btnLater;

  @NonNull
  public final MaterialCheckBox cbDontShow;

  private DialogVipClubBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnJoin,
      @NonNull MaterialButton btnLater, @NonNull MaterialCheckBox cbDontShow) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.btnLater = btnLater;
    this.cbDontShow = cbDontShow;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is attached below only when asked,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_vip_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipClubBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it identifies the missing view, for
    // example R.id.btnLater when only btnJoin was found.
    missingId: {
      id = R.id.btnJoin;
      MaterialButton btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btnLater;
      MaterialButton btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.cbDontShow;
      MaterialCheckBox cbDontShow = ViewBindings.findChildViewById(rootView, id);
      if (cbDontShow == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a MaterialCardView.
      return new DialogVipClubBinding((MaterialCardView) rootView, btnJoin, btnLater, cbDontShow);
    }
    // getResourceName turns the numeric ID into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
