/*
 * Holds typed references to the LinearLayout root of item_video and its five children:
 * ivThumbnail, tvDuration, tvNewRibbon, tvVideoTitle and tvViews. inflate builds the view tree and
 * bind resolves each child by id, so callers fill the card through these fields instead of their
 * own lookups.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of item_video, one card of a video grid.
 */
public final class ItemVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvNewRibbon;

  @NonNull
  public final TextView tvVideoTitle;

  @NonNull
  public final TextView tvViews;

  private ItemVideoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvDuration, @NonNull TextView tvNewRibbon, @NonNull TextView tvVideoTitle,
      @NonNull TextView tvViews) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.tvDuration = tvDuration;
    this.tvNewRibbon = tvNewRibbon;
    this.tvVideoTitle = tvVideoTitle;
    this.tvViews = tvViews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in field order and the first miss ends the search. When tvNewRibbon
    // and tvViews are both absent, only tvNewRibbon is named, because id holds the last lookup
    // tried.
    missingId: {
      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvNewRibbon;
      TextView tvNewRibbon = ViewBindings.findChildViewById(rootView, id);
      if (tvNewRibbon == null) {
        break missingId;
      }

      id = R.id.tvVideoTitle;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. Any other root type fails here with
      // ClassCastException, after all five lookups have succeeded.
      return new ItemVideoBinding((LinearLayout) rootView, ivThumbnail, tvDuration, tvNewRibbon,
          tvVideoTitle, tvViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
