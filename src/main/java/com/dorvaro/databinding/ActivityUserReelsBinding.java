/*
 * Gives typed access to the progress bar, list, toolbar and empty-state text of
 * activity_user_reels. inflate creates the tree and passes the root to bind. bind resolves the
 * four children by id in a fixed order and builds the binding only when all of them exist.
 * Otherwise it throws a NullPointerException naming the first child that was not found.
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
 * Binds activity_user_reels; bind names the first missing view in its error.
 */
public final class ActivityUserReelsBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout root must be that class or bind throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvUserReels;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  private ActivityUserReelsBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
    @NonNull RecyclerView rvUserReels, @NonNull Toolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvUserReels = rvUserReels;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserReelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserReelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater does not attach the root; the parent only supplies layout params,
    // and a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_user_reels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserReelsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so when progressBar and rvUserReels resolve but toolbar
    // does not, the block is left with id equal to R.id.toolbar.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvUserReels;
      RecyclerView rvUserReels = ViewBindings.findChildViewById(rootView, id);
      if (rvUserReels == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only after all four checks pass, so the constructor gets no null view.
      return new ActivityUserReelsBinding((LinearLayout) rootView, progressBar, rvUserReels,
          toolbar, tvEmpty);
    }
    // getResourceName gives the recorded id's package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
