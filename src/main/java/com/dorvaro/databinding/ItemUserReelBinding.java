/*
 * Keeps typed references to the FrameLayout root of item_user_reel and its ivThumbnail and tvViews
 * children. Both inflate overloads inflate the layout and pass its root to bind. bind finds the
 * two children by id in a fixed order, then either wraps them in a new holder or stops at the
 * first id it cannot find.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of item_user_reel, one cell of a user's reel grid; bind names the first missing view in its
 * error.
 */
public final class ItemUserReelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvViews;

  private ItemUserReelBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivThumbnail,
    @NonNull TextView tvViews) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.tvViews = tvViews;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserReelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserReelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflated root gets layout params for it. Adding it happens
    // in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_reel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserReelBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the lookup that failed. With ivThumbnail found and tvViews absent, the
    // message ends with the full resource name of tvViews, in the form <package>:id/tvViews.
    missingId: {
      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      return new ItemUserReelBinding((FrameLayout) rootView, ivThumbnail, tvViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
