/*
 * Holds the views of the custom videos layout under a LinearLayout root: a toolbar, a progress
 * bar, an empty label, a scroll view, two lists with their section layouts and a header label.
 * bind finds all nine views by id and builds the holder only when each is present, so callers can
 * use every field without null checks; the first absent view stops the search and its resource
 * name goes into a NullPointerException. Both inflate overloads end in bind.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of activity_custom_videos: collections above the videos of a custom library, in one scrolling column.
 */
public final class ActivityCustomVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCustomCollections;

  @NonNull
  public final RecyclerView rvCustomVideos;

  @NonNull
  public final LinearLayout sectionCollections;

  @NonNull
  public final LinearLayout sectionVideosHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvVideosHeader;

  /**
   * Private; the nine views arrive already found by bind.
   */
  private ActivityCustomVideosBinding(@NonNull LinearLayout rootView, @NonNull TextView layoutEmpty,
      @NonNull NestedScrollView nestedScroll, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvCustomCollections, @NonNull RecyclerView rvCustomVideos,
      @NonNull LinearLayout sectionCollections, @NonNull LinearLayout sectionVideosHeader,
      @NonNull Toolbar toolbar, @NonNull TextView tvVideosHeader) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.nestedScroll = nestedScroll;
    this.progressBar = progressBar;
    this.rvCustomCollections = rvCustomCollections;
    this.rvCustomVideos = rvCustomVideos;
    this.sectionCollections = sectionCollections;
    this.sectionVideosHeader = sectionVideosHeader;
    this.toolbar = toolbar;
    this.tvVideosHeader = tvVideosHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomVideosBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; the root is attached by addView below instead,
    // and only then bound.
    View root = inflater.inflate(R.layout.activity_custom_videos, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomVideosBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error below, with id set to
    // the view just searched for.
    missingId: {
      id = R.id.layoutEmpty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // findChildViewById searches rootView's children and their descendants but not rootView
      // itself, so views at any depth in the layout are found.
      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCustomCollections;
      RecyclerView rvCustomCollections = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomCollections == null) {
        break missingId;
      }

      id = R.id.rvCustomVideos;
      RecyclerView rvCustomVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomVideos == null) {
        break missingId;
      }

      id = R.id.sectionCollections;
      LinearLayout sectionCollections = ViewBindings.findChildViewById(rootView, id);
      if (sectionCollections == null) {
        break missingId;
      }

      id = R.id.sectionVideosHeader;
      LinearLayout sectionVideosHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionVideosHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // tvVideosHeader is checked last, so it is named in the error only when all eight earlier
      // views were found.
      id = R.id.tvVideosHeader;
      TextView tvVideosHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvVideosHeader == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCustomVideosBinding((LinearLayout) rootView, layoutEmpty, nestedScroll,
          progressBar, rvCustomCollections, rvCustomVideos, sectionCollections, sectionVideosHeader,
          toolbar, tvVideosHeader);
    }
    // An absent sectionCollections, for example, yields "Missing required view with ID:
    // com.dorvaro:id/sectionCollections".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
