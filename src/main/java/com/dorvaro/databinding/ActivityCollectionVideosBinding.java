/*
 * Holds the four views of the collection videos layout, a toolbar, a grid, a progress bar and an
 * empty label, under a LinearLayout root. Both inflate overloads go through bind, so a holder
 * exists only when every view was found; otherwise bind throws with the first absent view's
 * resource name.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of activity_collection_videos, the video grid of one collection.
 */
public final class ActivityCollectionVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCollectionVideos;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, with views already checked for null.
   */
  private ActivityCollectionVideosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView layoutEmpty, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvCollectionVideos, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.progressBar = progressBar;
    this.rvCollectionVideos = rvCollectionVideos;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionVideosBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_collection_videos, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionVideosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Views are looked up in the order shown, layoutEmpty first, so the error names the earliest
      // absent one in that order even when several are absent.
      id = R.id.layoutEmpty;
      // findChildViewById searches rootView's descendants, not rootView itself.
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCollectionVideos;
      RecyclerView rvCollectionVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvCollectionVideos == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting rootView fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCollectionVideosBinding((LinearLayout) rootView, layoutEmpty, progressBar,
          rvCollectionVideos, toolbar);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
