/*
 * Wraps the views of the activity_video_player layout in one object, so callers reach each view
 * through a typed final field instead of repeated lookups. Either inflate method builds the view
 * tree and hands its root to bind. bind finds every required child by id and stops at the first
 * one that is absent, throwing an exception. If all are present, it passes them to the private
 * constructor. Instances come only from bind, so every field is set once and is non-null after
 * that, and the root must be a ConstraintLayout because bind casts it.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Holds twenty-four public view fields plus the private root, read directly by callers once
 * inflate or bind has returned.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(); it is the same object as playerRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBackOverlay;

  @NonNull
  public final LinearLayout btnDislike;

  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ImageView ivDislike;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPlayerPlaceholder;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final NestedScrollView layoutVideoInfo;

  @NonNull
  public final FrameLayout playerContainer;

  /**
   * Not found by id like the others: bind fills it with the root view itself, so this field and
   * getRoot() refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout playerRootLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvRecommended;

  @NonNull
  public final LinearLayout sectionRecommended;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDislikesCount;

  @NonNull
  public final TextView tvFullTitle;

  @NonNull
  public final TextView tvLikesCount;

  @NonNull
  public final TextView tvUserIdWatermark;

  @NonNull
  public final TextView tvViews;

  @NonNull
  public final FrameLayout watermarkContainer;

  @NonNull
  public final WebView webViewPlayer;

  /**
   * Private so that bind is the only way in; it stores each argument without checks and relies on
   * bind to have rejected every null first.
   */
  private ActivityVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBackOverlay, @NonNull LinearLayout btnDislike,
      @NonNull LinearLayout btnLike, @NonNull ImageButton btnMore, @NonNull LinearLayout btnShare,
      @NonNull ImageView ivDislike, @NonNull ImageView ivLike,
      @NonNull ImageView ivPlayerPlaceholder, @NonNull FrameLayout layoutLoading,
      @NonNull NestedScrollView layoutVideoInfo, @NonNull FrameLayout playerContainer,
      @NonNull ConstraintLayout playerRootLayout, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvRecommended,
      @NonNull LinearLayout sectionRecommended, @NonNull TextView tvDate,
      @NonNull TextView tvDislikesCount, @NonNull TextView tvFullTitle,
      @NonNull TextView tvLikesCount, @NonNull TextView tvUserIdWatermark,
      @NonNull TextView tvViews, @NonNull FrameLayout watermarkContainer,
      @NonNull WebView webViewPlayer) {
    this.rootView = rootView;
    this.btnBackOverlay = btnBackOverlay;
    this.btnDislike = btnDislike;
    this.btnLike = btnLike;
    this.btnMore = btnMore;
    this.btnShare = btnShare;
    this.ivDislike = ivDislike;
    this.ivLike = ivLike;
    this.ivPlayerPlaceholder = ivPlayerPlaceholder;
    this.layoutLoading = layoutLoading;
    this.layoutVideoInfo = layoutVideoInfo;
    this.playerContainer = playerContainer;
    this.playerRootLayout = playerRootLayout;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.rvRecommended = rvRecommended;
    this.sectionRecommended = sectionRecommended;
    this.tvDate = tvDate;
    this.tvDislikesCount = tvDislikesCount;
    this.tvFullTitle = tvFullTitle;
    this.tvLikesCount = tvLikesCount;
    this.tvUserIdWatermark = tvUserIdWatermark;
    this.tvViews = tvViews;
    this.watermarkContainer = watermarkContainer;
    this.webViewPlayer = webViewPlayer;
  }

  /**
   * Returns the top of the inflated tree, the one view a caller places on screen or adds to a
   * container when attachToParent was false.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): with no parent, the root gets no layout params
   * from a container and is not attached anywhere.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so LayoutInflater returns the layout's
    // own root rather than the parent; a non-null parent still supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    // Attaching is done by hand, so parent must be non-null whenever attachToParent is true, or
    // addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree matches this layout, not only one from inflate; each id below
   * must lead to a view of the declared type, or a ClassCastException is thrown.
   */
  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // Checks run in the order written and end at the first miss; if both btnLike and tvViews were
    // absent, only btnLike would be named, because the later lookups never run.
    missingId: {
      id = R.id.btnBackOverlay;
      // findChildViewById searches the root's descendants, not the root itself, and its generic
      // result is cast to the local's type on assignment.
      ImageButton btnBackOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnBackOverlay == null) {
        break missingId;
      }

      id = R.id.btnDislike;
      LinearLayout btnDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnDislike == null) {
        break missingId;
      }

      id = R.id.btnLike;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.ivDislike;
      ImageView ivDislike = ViewBindings.findChildViewById(rootView, id);
      if (ivDislike == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivPlayerPlaceholder;
      ImageView ivPlayerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerPlaceholder == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      FrameLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutVideoInfo;
      NestedScrollView layoutVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoInfo == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      // The root is taken as-is instead of looked up, since the child lookup used for the other
      // views does not examine the root view itself.
      ConstraintLayout playerRootLayout = (ConstraintLayout) rootView;

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvRecommended;
      RecyclerView rvRecommended = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommended == null) {
        break missingId;
      }

      id = R.id.sectionRecommended;
      LinearLayout sectionRecommended = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecommended == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDislikesCount;
      TextView tvDislikesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDislikesCount == null) {
        break missingId;
      }

      id = R.id.tvFullTitle;
      TextView tvFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullTitle == null) {
        break missingId;
      }

      id = R.id.tvLikesCount;
      TextView tvLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesCount == null) {
        break missingId;
      }

      id = R.id.tvUserIdWatermark;
      TextView tvUserIdWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdWatermark == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.watermarkContainer;
      FrameLayout watermarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (watermarkContainer == null) {
        break missingId;
      }

      id = R.id.webViewPlayer;
      WebView webViewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlayer == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the argument order must match the
      // constructor's parameter order, so adding a view means changing both in step.
      return new ActivityVideoPlayerBinding((ConstraintLayout) rootView, btnBackOverlay, btnDislike,
          btnLike, btnMore, btnShare, ivDislike, ivLike, ivPlayerPlaceholder, layoutLoading,
          layoutVideoInfo, playerContainer, playerRootLayout, playerView, progressBar,
          rvRecommended, sectionRecommended, tvDate, tvDislikesCount, tvFullTitle, tvLikesCount,
          tvUserIdWatermark, tvViews, watermarkContainer, webViewPlayer);
    }
    // id still holds the value set just before the failing break; getResourceName turns it into a
    // package-qualified name ending in id/ and the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a missing view shows up when bind runs, never as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
