/*
 * Holds typed references to the seven child views of the item_header_main layout: bannerContainer,
 * bannerPager as a ViewPager2 and bannerDots, the sectionRecentlyWatched block with its
 * RecyclerView, and sectionVideoHeader with its title. Instances come only from bind, called
 * directly or via inflate, which inflates the layout and passes the root on. bind resolves the
 * children in a fixed order and constructs the object only after all are found, so no public field
 * is null afterwards; the first missing child raises an exception naming it.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvaro.R;

public final class ItemHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bannerDots;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final RecyclerView rvRecentlyWatched;

  @NonNull
  public final LinearLayout sectionRecentlyWatched;

  @NonNull
  public final LinearLayout sectionVideoHeader;

  @NonNull
  public final TextView tvVideoHeader;

  private ItemHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bannerDots,
      @NonNull ViewPager2 bannerPager, @NonNull RecyclerView rvRecentlyWatched,
      @NonNull LinearLayout sectionRecentlyWatched, @NonNull LinearLayout sectionVideoHeader,
      @NonNull TextView tvVideoHeader) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerDots = bannerDots;
    this.bannerPager = bannerPager;
    this.rvRecentlyWatched = rvRecentlyWatched;
    this.sectionRecentlyWatched = sectionRecentlyWatched;
    this.sectionVideoHeader = sectionVideoHeader;
    this.tvVideoHeader = tvVideoHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so it returns the root; the parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_header_main, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, after a break, it names the view that was
    // missing.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bannerDots;
      LinearLayout bannerDots = ViewBindings.findChildViewById(rootView, id);
      if (bannerDots == null) {
        break missingId;
      }

      id = R.id.bannerPager;
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.rvRecentlyWatched;
      RecyclerView rvRecentlyWatched = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentlyWatched == null) {
        break missingId;
      }

      id = R.id.sectionRecentlyWatched;
      LinearLayout sectionRecentlyWatched = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecentlyWatched == null) {
        break missingId;
      }

      id = R.id.sectionVideoHeader;
      LinearLayout sectionVideoHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionVideoHeader == null) {
        break missingId;
      }

      id = R.id.tvVideoHeader;
      TextView tvVideoHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoHeader == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast fails with ClassCastException if
      // the root is not a LinearLayout.
      return new ItemHeaderMainBinding((LinearLayout) rootView, bannerContainer, bannerDots,
          bannerPager, rvRecentlyWatched, sectionRecentlyWatched, sectionVideoHeader, tvVideoHeader);
    }
    // Example: with bannerPager absent, the first two lookups pass, id is R.id.bannerPager, and
    // the message names it; the remaining four are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
