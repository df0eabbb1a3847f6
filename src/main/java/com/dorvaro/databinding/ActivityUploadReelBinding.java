/*
 * Gives typed access to the views of activity_upload_reel, including a nested binding for an
 * included loading layout. inflate creates the tree and passes its root to bind. bind resolves
 * each child by id in a fixed order, wraps the included view with LayoutLoadingBinding.bind, and
 * constructs this binding only after every lookup has succeeded. The fields are final and set
 * once, and getRoot returns the root given to bind.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Binds activity_upload_reel; loaderGettingCover is the included layout_loading. bind names the
 * first missing view in its error.
 */
public final class ActivityUploadReelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPost;

  @NonNull
  public final EditText etCaption;

  @NonNull
  public final EditText etTags;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout layoutPlaceholder;

  @NonNull
  public final LinearLayout layoutProgress;

  /**
   * Holds a binding object rather than a View, so callers reach the included layout's views
   * through this field and its own getRoot.
   */
  @NonNull
  public final LayoutLoadingBinding loaderGettingCover;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvProgressStatus;

  @NonNull
  public final ProgressBar uploadProgress;

  private ActivityUploadReelBinding(@NonNull LinearLayout rootView, @NonNull Button btnPost,
    @NonNull EditText etCaption, @NonNull EditText etTags, @NonNull ImageView ivPreview,
    @NonNull LinearLayout layoutPlaceholder, @NonNull LinearLayout layoutProgress,
    @NonNull LayoutLoadingBinding loaderGettingCover, @NonNull Toolbar toolbar,
    @NonNull TextView tvProgressStatus, @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.btnPost = btnPost;
    this.etCaption = etCaption;
    this.etTags = etTags;
    this.ivPreview = ivPreview;
    this.layoutPlaceholder = layoutPlaceholder;
    this.layoutProgress = layoutProgress;
    this.loaderGettingCover = loaderGettingCover;
    this.toolbar = toolbar;
    this.tvProgressStatus = tvProgressStatus;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadReelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadReelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachment happens in the branch below, which
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_upload_reel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadReelBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the view that failed; the
    // order, btnPost first and uploadProgress last, decides which view is reported when several
    // are missing.
    missingId: {
      id = R.id.btnPost;
      Button btnPost = ViewBindings.findChildViewById(rootView, id);
      if (btnPost == null) {
        break missingId;
      }

      id = R.id.etCaption;
      EditText etCaption = ViewBindings.findChildViewById(rootView, id);
      if (etCaption == null) {
        break missingId;
      }

      id = R.id.etTags;
      EditText etTags = ViewBindings.findChildViewById(rootView, id);
      if (etTags == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      LinearLayout layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.loaderGettingCover;
      // Found as a plain View because only its presence is checked here; its inner views are
      // resolved by the nested bind below.
      View loaderGettingCover = ViewBindings.findChildViewById(rootView, id);
      if (loaderGettingCover == null) {
        break missingId;
      }
      // Runs only once the included root is non-null; the result is passed to the constructor in
      // place of the raw view.
      LayoutLoadingBinding binding_loaderGettingCover = LayoutLoadingBinding.bind(loaderGettingCover);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvProgressStatus;
      TextView tvProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressStatus == null) {
        break missingId;
      }

      id = R.id.uploadProgress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // Every argument is non-null here, because each lookup above has passed its check.
      return new ActivityUploadReelBinding((LinearLayout) rootView, btnPost, etCaption, etTags,
          ivPreview, layoutPlaceholder, layoutProgress, binding_loaderGettingCover, toolbar,
          tvProgressStatus, uploadProgress);
    }
    // Converts the recorded id to package:id/entry so the message names the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
