/*
 * Gives typed access to the root FrameLayout of activity_splash and its two required children.
 * inflate creates the tree and passes the root to bind, which looks up both children by id and
 * returns a binding only when both exist; otherwise it throws naming the first one not found.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Views of activity_splash: the animated content and the loader under it.
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * bind casts its argument to FrameLayout, so the layout's root must be that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentWrapper;

  @NonNull
  public final ProgressBar progressBar;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentWrapper,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.contentWrapper = contentWrapper;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attachment to the addView below; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if contentWrapper is found but progressBar is not, id is
    // R.id.progressBar when the block is left.
    missingId: {
      id = R.id.contentWrapper;
      LinearLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, contentWrapper, progressBar);
    }
    // getResourceName expands the id to package:id/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
