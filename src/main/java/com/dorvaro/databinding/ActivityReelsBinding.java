/*
 * Binds activity_reels, whose LinearLayout root holds the reels pager, progress bar, empty state,
 * upload buttons and bottom navigation, to seven final fields. Inflation goes through bind, which
 * checks the ids in alphabetical order and throws a NullPointerException naming the first absent
 * one, so a returned binding never has a null field.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaro.R;

/**
 * Binds activity_reels; bind names the first missing view in its error.
 */
public final class ActivityReelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * ImageButton is not a Button subclass, so this id must belong to an ImageButton or a subclass
   * rather than a plain Button.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnEmptyUpload;

  @NonNull
  public final FloatingActionButton fabUpload;

  /**
   * Here a LinearLayout; R.id.layoutEmpty is one id shared across layouts, and each binding checks
   * it against its own declared type.
   */
  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewPager2 viewPagerReels;

  /**
   * Only bind constructs this, once all seven views are non-null.
   */
  private ActivityReelsBinding(@NonNull LinearLayout rootView,
    @NonNull BottomNavigationView bottomNav, @NonNull ImageButton btnBack,
    @NonNull Button btnEmptyUpload, @NonNull FloatingActionButton fabUpload,
    @NonNull LinearLayout layoutEmpty, @NonNull ProgressBar progressBar,
    @NonNull ViewPager2 viewPagerReels) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnBack = btnBack;
    this.btnEmptyUpload = btnEmptyUpload;
    this.fabUpload = fabUpload;
    this.layoutEmpty = layoutEmpty;
    this.progressBar = progressBar;
    this.viewPagerReels = viewPagerReels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the reels root; attaching later
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReelsBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out; with progressBar and viewPagerReels both absent, the five
    // earlier checks pass and the message names progressBar.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEmptyUpload;
      Button btnEmptyUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyUpload == null) {
        break missingId;
      }

      id = R.id.fabUpload;
      FloatingActionButton fabUpload = ViewBindings.findChildViewById(rootView, id);
      if (fabUpload == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.viewPagerReels;
      // The view with this id must be the androidx ViewPager2 class or a subclass for the cast to
      // pass.
      ViewPager2 viewPagerReels = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerReels == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if activity_reels' root is not a LinearLayout.
      return new ActivityReelsBinding((LinearLayout) rootView, bottomNav, btnBack, btnEmptyUpload,
          fabUpload, layoutEmpty, progressBar, viewPagerReels);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
