/*
 * Runs the same inflate-then-bind path for the activity_watch_history layout, whose root must be a
 * CoordinatorLayout. bind looks up four child views in a fixed order and throws on the first one
 * missing, naming its resource id.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvaro.R;

/**
 * Every instance holds four non-null public views besides the root, all fixed at construction.
 */
public final class ActivityWatchHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnClearHistory;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the arguments unchecked; bind is its only caller and has already rejected nulls.
   */
  private ActivityWatchHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnClearHistory, @NonNull LinearLayout layoutEmpty,
      @NonNull RecyclerView rvHistory, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnClearHistory = btnClearHistory;
    this.layoutEmpty = layoutEmpty;
    this.rvHistory = rvHistory;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root, not the parent, comes back; a non-null parent
    // still lends its layout params.
    View root = inflater.inflate(R.layout.activity_watch_history, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWatchHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // If only toolbar is absent, the first three lookups succeed, id ends as R.id.toolbar, and
    // that name goes into the message.
    missingId: {
      id = R.id.btnClearHistory;
      MaterialButton btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The type here is the AppCompat Toolbar, so a platform android.widget.Toolbar under this id
      // would fail the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // CoordinatorLayout.
      return new ActivityWatchHistoryBinding((CoordinatorLayout) rootView, btnClearHistory,
          layoutEmpty, rvHistory, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
