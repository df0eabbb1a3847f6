/*
 * Gives typed, final references to the fourteen required children of item_reel under a FrameLayout
 * root, including a media3 PlayerView. inflate creates the tree and passes the root to bind. bind
 * looks up each child by id in a fixed order and builds the binding only when all of them are
 * present. Otherwise it throws for the first one not found, and getRoot returns the root given to
 * bind.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of item_reel, one page of the reels pager; bind names the first missing view in its error.
 */
public final class ItemReelBinding implements ViewBinding {
  /**
   * bind casts its argument to FrameLayout, so the layout's root must be that class or bind throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDislike;

  /**
   * Typed as LinearLayout, not Button, so code that uses it must treat it as a container; the view
   * with this id in the layout must be a LinearLayout or the lookup's assignment throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final ProgressBar itemLoading;

  @NonNull
  public final ImageView ivHeart;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * The lookup assigns to media3's PlayerView, so the view with this id must be that class.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar reelProgress;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvViews;

  private ItemReelBinding(@NonNull FrameLayout rootView, @NonNull Button btnDislike,
    @NonNull LinearLayout btnLike, @NonNull Button btnUpload, @NonNull ProgressBar itemLoading,
    @NonNull ImageView ivHeart, @NonNull ImageView ivLike, @NonNull ImageView ivPlayPause,
    @NonNull ImageView ivThumbnail, @NonNull PlayerView playerView,
    @NonNull ProgressBar reelProgress, @NonNull TextView tvCaption, @NonNull TextView tvLikeCount,
    @NonNull TextView tvUsername, @NonNull TextView tvViews) {
    this.rootView = rootView;
    this.btnDislike = btnDislike;
    this.btnLike = btnLike;
    this.btnUpload = btnUpload;
    this.itemLoading = itemLoading;
    this.ivHeart = ivHeart;
    this.ivLike = ivLike;
    this.ivPlayPause = ivPlayPause;
    this.ivThumbnail = ivThumbnail;
    this.playerView = playerView;
    this.reelProgress = reelProgress;
    this.tvCaption = tvCaption;
    this.tvLikeCount = tvLikeCount;
    this.tvUsername = tvUsername;
    this.tvViews = tvViews;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater attaching the root; the parent only provides layout params, and a
    // true flag requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_reel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReelBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so a break leaves it naming the failed view; with
    // btnDislike through ivHeart found but ivLike missing, the error names ivLike, and views later
    // in the order are not searched.
    missingId: {
      id = R.id.btnDislike;
      Button btnDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnDislike == null) {
        break missingId;
      }

      id = R.id.btnLike;
      // findChildViewById's result type comes from this variable, so a view of another class with
      // this id fails here with ClassCastException rather than at the null check.
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.itemLoading;
      ProgressBar itemLoading = ViewBindings.findChildViewById(rootView, id);
      if (itemLoading == null) {
        break missingId;
      }

      id = R.id.ivHeart;
      ImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.reelProgress;
      ProgressBar reelProgress = ViewBindings.findChildViewById(rootView, id);
      if (reelProgress == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      // All fourteen lookups have passed their null checks, so the constructor gets no null view.
      return new ItemReelBinding((FrameLayout) rootView, btnDislike, btnLike, btnUpload,
          itemLoading, ivHeart, ivLike, ivPlayPause, ivThumbnail, playerView, reelProgress,
          tvCaption, tvLikeCount, tvUsername, tvViews);
    }
    // Turns the recorded id into its package:id/entry name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
