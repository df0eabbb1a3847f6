/*
 * Gives typed access to the LinearLayout root of item_watch_history and its ivHistoryThumb,
 * tvHistoryDuration and tvHistoryTitle children. inflate creates the view tree from the layout and
 * hands its root to bind, so both paths end in the same id lookups and the same failure when a
 * child is missing.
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
 * Views of item_watch_history, one small card of the recently watched row.
 */
public final class ItemWatchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHistoryThumb;

  @NonNull
  public final TextView tvHistoryDuration;

  @NonNull
  public final TextView tvHistoryTitle;

  private ItemWatchHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHistoryThumb,
      @NonNull TextView tvHistoryDuration, @NonNull TextView tvHistoryTitle) {
    this.rootView = rootView;
    this.ivHistoryThumb = ivHistoryThumb;
    this.tvHistoryDuration = tvHistoryDuration;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_watch_history, parent, false);
    // parent is dereferenced only here, so a null parent is accepted as long as attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWatchHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the child that was sought, and
    // getResourceName turns that id into a readable name for the exception. The three lookups run
    // in the order the fields are declared.
    missingId: {
      id = R.id.ivHistoryThumb;
      ImageView ivHistoryThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryThumb == null) {
        break missingId;
      }

      id = R.id.tvHistoryDuration;
      TextView tvHistoryDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDuration == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      return new ItemWatchHistoryBinding((LinearLayout) rootView, ivHistoryThumb, tvHistoryDuration,
          tvHistoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
