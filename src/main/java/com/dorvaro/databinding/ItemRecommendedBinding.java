/*
 * Gives typed access to the thumbnail and three text views of item_recommended. inflate builds the
 * tree and hands its root to bind. bind resolves the four children by id in a fixed order and
 * constructs the binding only after every lookup succeeds. A missing child stops it with a
 * NullPointerException naming that child.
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
 * Views of item_recommended, one row of the player's recommended list.
 */
public final class ItemRecommendedBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's root must be that class or bind
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecThumb;

  @NonNull
  public final TextView tvRecDuration;

  @NonNull
  public final TextView tvRecTitle;

  @NonNull
  public final TextView tvRecViews;

  private ItemRecommendedBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRecThumb,
      @NonNull TextView tvRecDuration, @NonNull TextView tvRecTitle, @NonNull TextView tvRecViews) {
    this.rootView = rootView;
    this.ivRecThumb = ivRecThumb;
    this.tvRecDuration = tvRecDuration;
    this.tvRecTitle = tvRecTitle;
    this.tvRecViews = tvRecViews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is left to the branch below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendedBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the search, so if ivRecThumb and tvRecDuration resolve but
    // tvRecTitle does not, id is R.id.tvRecTitle when the block is left.
    missingId: {
      id = R.id.ivRecThumb;
      ImageView ivRecThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivRecThumb == null) {
        break missingId;
      }

      id = R.id.tvRecDuration;
      TextView tvRecDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvRecDuration == null) {
        break missingId;
      }

      id = R.id.tvRecTitle;
      TextView tvRecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecTitle == null) {
        break missingId;
      }

      id = R.id.tvRecViews;
      TextView tvRecViews = ViewBindings.findChildViewById(rootView, id);
      if (tvRecViews == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new ItemRecommendedBinding((LinearLayout) rootView, ivRecThumb, tvRecDuration,
          tvRecTitle, tvRecViews);
    }
    // getResourceName expands the recorded id to package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
