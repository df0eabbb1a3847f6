/*
 * Gives the home screen typed access to the ten views of activity_main, whose root must be a
 * LinearLayout. The inflate overloads inflate the layout unattached, attach it on request and
 * delegate to bind. bind resolves each id under the root in alphabetical field order and stops at
 * the first one absent, reporting its resource name in a NullPointerException.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.dorvaro.R;

/**
 * Views of activity_main, the home: top bar, tabs, collections, the video grid and the bottom
 * navigation.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of activity_main; getRoot returns it with the LinearLayout type so callers can use it
   * without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnNotifications;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final RecyclerView rvCollections;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvLibraryName;

  @NonNull
  public final TextView tvNotifBadge;

  /**
   * Only bind calls this, once all ten views are known to be non-null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnNotifications,
      @NonNull MaterialButton btnSearch, @NonNull MaterialButton btnSettings,
      @NonNull RecyclerView rvCollections, @NonNull RecyclerView rvVideos,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull TextView tvLibraryName, @NonNull TextView tvNotifBadge) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnNotifications = btnNotifications;
    this.btnSearch = btnSearch;
    this.btnSettings = btnSettings;
    this.rvCollections = rvCollections;
    this.rvVideos = rvVideos;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.tvLibraryName = tvLibraryName;
    this.tvNotifBadge = tvNotifBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, for callers that install the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which bind relies on.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true; the view is added only after inflation,
    // so bind receives the same root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the statements after this block can name whichever
    // view broke out first; with only swipeRefresh missing, the first six lookups pass and the
    // message names swipeRefresh.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      MaterialButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.rvCollections;
      RecyclerView rvCollections = ViewBindings.findChildViewById(rootView, id);
      if (rvCollections == null) {
        break missingId;
      }

      id = R.id.rvVideos;
      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // The cast only succeeds if the view with this id is the androidx SwipeRefreshLayout or a
      // subclass of it.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvLibraryName;
      TextView tvLibraryName = ViewBindings.findChildViewById(rootView, id);
      if (tvLibraryName == null) {
        break missingId;
      }

      id = R.id.tvNotifBadge;
      TextView tvNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBadge == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if activity_main's root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNav, btnNotifications,
          btnSearch, btnSettings, rvCollections, rvVideos, swipeRefresh, tabLayout, tvLibraryName,
          tvNotifBadge);
    }
    // getResourceName gives a name like package:id/tabLayout, so the failure points at the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
