/*
 * Holds typed references to the thumbnail image and two text views of the item_banner layout under
 * its FrameLayout root. inflate inflates the layout and passes the root to bind, which finds the
 * three children in order and constructs the object only if all exist, otherwise throwing an
 * exception naming the first one missing.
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

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBannerThumb;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvBannerViews;

  private ItemBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBannerThumb,
      @NonNull TextView tvBannerTitle, @NonNull TextView tvBannerViews) {
    this.rootView = rootView;
    this.ivBannerThumb = ivBannerThumb;
    this.tvBannerTitle = tvBannerTitle;
    this.tvBannerViews = tvBannerViews;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if given, only provides layout params, and
    // attaching happens below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the code after the block report exactly which view broke
    // out, for example R.id.tvBannerViews when the first two were found.
    missingId: {
      id = R.id.ivBannerThumb;
      ImageView ivBannerThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerThumb == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvBannerViews;
      TextView tvBannerViews = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerViews == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a FrameLayout.
      return new ItemBannerBinding((FrameLayout) rootView, ivBannerThumb, tvBannerTitle,
          tvBannerViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
