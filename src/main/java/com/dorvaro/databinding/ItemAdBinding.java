/*
 * Holds typed references to the eight child views of the item_ad layout, which places an image, a
 * media3 PlayerView, a progress bar, a mute icon, a button and text labels under a
 * ConstraintLayout root. Each instance comes from bind, either called directly on an existing view
 * tree or through inflate. bind resolves the children in a fixed order and builds the object only
 * once all are present, so every public field is non-null afterwards; a missing child raises an
 * exception naming its ID.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvaro.R;

public final class ItemAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adInfoContainer;

  @NonNull
  public final ProgressBar adLoading;

  @NonNull
  public final MaterialButton btnCTA;

  @NonNull
  public final ImageView ivAdImage;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView tvAdName;

  @NonNull
  public final TextView tvSponsoredLabel;

  private ItemAdBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adInfoContainer,
      @NonNull ProgressBar adLoading, @NonNull MaterialButton btnCTA, @NonNull ImageView ivAdImage,
      @NonNull ImageView ivMute, @NonNull PlayerView playerView, @NonNull TextView tvAdName,
      @NonNull TextView tvSponsoredLabel) {
    this.rootView = rootView;
    this.adInfoContainer = adInfoContainer;
    this.adLoading = adLoading;
    this.btnCTA = btnCTA;
    this.ivAdImage = ivAdImage;
    this.ivMute = ivMute;
    this.playerView = playerView;
    this.tvAdName = tvAdName;
    this.tvSponsoredLabel = tvSponsoredLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent but false lets the parent shape the root's layout params while the
    // inflater still returns the root, not the parent.
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so the code after this block knows which view was
    // missing.
    missingId: {
      id = R.id.adInfoContainer;
      LinearLayout adInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (adInfoContainer == null) {
        break missingId;
      }

      id = R.id.adLoading;
      ProgressBar adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.btnCTA;
      MaterialButton btnCTA = ViewBindings.findChildViewById(rootView, id);
      if (btnCTA == null) {
        break missingId;
      }

      id = R.id.ivAdImage;
      ImageView ivAdImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAdImage == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Lookups stop at the first absence: if playerView is missing, tvAdName and tvSponsoredLabel
      // are never searched for.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tvAdName;
      TextView tvAdName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdName == null) {
        break missingId;
      }

      id = R.id.tvSponsoredLabel;
      TextView tvSponsoredLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredLabel == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemAdBinding((ConstraintLayout) rootView, adInfoContainer, adLoading, btnCTA,
          ivAdImage, ivMute, playerView, tvAdName, tvSponsoredLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
