/*
 * Collects typed references to the views of activity_login so callers avoid repeated findViewById
 * calls. Each inflate overload inflates the layout unattached, optionally adds it to a parent,
 * then passes the root to bind, which looks up fourteen ids under it in alphabetical field order.
 * Only when every lookup succeeds is the private constructor called, so every public field is
 * non-null and final, tied to the tree bound at that moment.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvaro.R;

/**
 * Views of activity_login: plan cards, credentials, links and the loading overlay.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The layout's root, cast to FrameLayout in bind and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnGuestAccess;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialCardView btnPlanDiamond;

  @NonNull
  public final MaterialCardView btnPlanGold;

  @NonNull
  public final MaterialCardView btnPlanHema;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUserId;

  @NonNull
  public final LinearLayout loadingOverlay;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilUserId;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvGetAccess;

  @NonNull
  public final TextView tvLoadingDetail;

  @NonNull
  public final TextView tvLoadingStatus;

  /**
   * Private, so instances come only from bind after all fourteen views were found.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnGuestAccess, @NonNull MaterialButton btnLogin,
      @NonNull MaterialCardView btnPlanDiamond, @NonNull MaterialCardView btnPlanGold,
      @NonNull MaterialCardView btnPlanHema, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etUserId, @NonNull LinearLayout loadingOverlay,
      @NonNull TextInputLayout tilPassword, @NonNull TextInputLayout tilUserId,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvGetAccess,
      @NonNull TextView tvLoadingDetail, @NonNull TextView tvLoadingStatus) {
    this.rootView = rootView;
    this.btnGuestAccess = btnGuestAccess;
    this.btnLogin = btnLogin;
    this.btnPlanDiamond = btnPlanDiamond;
    this.btnPlanGold = btnPlanGold;
    this.btnPlanHema = btnPlanHema;
    this.etPassword = etPassword;
    this.etUserId = etUserId;
    this.loadingOverlay = loadingOverlay;
    this.tilPassword = tilPassword;
    this.tilUserId = tilUserId;
    this.tvForgotPassword = tvForgotPassword;
    this.tvGetAccess = tvGetAccess;
    this.tvLoadingDetail = tvLoadingDetail;
    this.tvLoadingStatus = tvLoadingStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters have no container to be resolved against
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind sees the new root itself; parent, when given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // The first null lookup breaks out of this labeled block and skips the rest; if btnLogin and
    // etPassword were both absent, only btnLogin, the earlier check, would be reported.
    missingId: {
      id = R.id.btnGuestAccess;
      // The generic result is cast to the local's type, so a view with this id but an unrelated
      // class throws ClassCastException rather than breaking out.
      MaterialButton btnGuestAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestAccess == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnPlanDiamond;
      MaterialCardView btnPlanDiamond = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanDiamond == null) {
        break missingId;
      }

      id = R.id.btnPlanGold;
      MaterialCardView btnPlanGold = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanGold == null) {
        break missingId;
      }

      id = R.id.btnPlanHema;
      MaterialCardView btnPlanHema = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanHema == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUserId;
      TextInputEditText etUserId = ViewBindings.findChildViewById(rootView, id);
      if (etUserId == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      LinearLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tilUserId;
      TextInputLayout tilUserId = ViewBindings.findChildViewById(rootView, id);
      if (tilUserId == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvGetAccess;
      TextView tvGetAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvGetAccess == null) {
        break missingId;
      }

      id = R.id.tvLoadingDetail;
      TextView tvLoadingDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingDetail == null) {
        break missingId;
      }

      id = R.id.tvLoadingStatus;
      TextView tvLoadingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingStatus == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root cast fails with
      // ClassCastException if activity_login's root is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, btnGuestAccess, btnLogin,
          btnPlanDiamond, btnPlanGold, btnPlanHema, etPassword, etUserId, loadingOverlay,
          tilPassword, tilUserId, tvForgotPassword, tvGetAccess, tvLoadingDetail, tvLoadingStatus);
    }
    // Turns the numeric id left in id into its resource name, such as package:id/btnLogin, for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout that lost one of these ids crashes at bind time
    // rather than leaving a field null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
