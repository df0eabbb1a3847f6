/*
 * Gives typed, final references to the required views of the activity_search layout. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each child by
 * id, and only when all eight are found does it call the private constructor, so a binding never
 * holds a null view. The object keeps no other state, and getRoot returns the same root that bind
 * received.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorvaro.R;

/**
 * Views of activity_search: the search row, the result grid and its initial, loading and
 * no-result states.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * The top of the layout; bind casts the view it receives to LinearLayout, so a root of any other
   * class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView layoutInitialSearch;

  @NonNull
  public final LinearLayout layoutNoResults;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final ShimmerFrameLayout shimmerSearch;

  @NonNull
  public final TextView tvNoResultsQuery;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClear, @NonNull EditText etSearch,
      @NonNull TextView layoutInitialSearch, @NonNull LinearLayout layoutNoResults,
      @NonNull RecyclerView rvSearchResults, @NonNull ShimmerFrameLayout shimmerSearch,
      @NonNull TextView tvNoResultsQuery) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.layoutInitialSearch = layoutInitialSearch;
    this.layoutNoResults = layoutNoResults;
    this.rvSearchResults = rvSearchResults;
    this.shimmerSearch = shimmerSearch;
    this.tvNoResultsQuery = tvNoResultsQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes turn into params for that container,
    // but false keeps the inflater from attaching it, so attachment happens only in the branch
    // below.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found; if btnBack and btnClear resolve but etSearch does not, id equals R.id.etSearch at
    // the throw.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layoutInitialSearch;
      TextView layoutInitialSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutInitialSearch == null) {
        break missingId;
      }

      id = R.id.layoutNoResults;
      LinearLayout layoutNoResults = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoResults == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.shimmerSearch;
      ShimmerFrameLayout shimmerSearch = ViewBindings.findChildViewById(rootView, id);
      if (shimmerSearch == null) {
        break missingId;
      }

      id = R.id.tvNoResultsQuery;
      TextView tvNoResultsQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResultsQuery == null) {
        break missingId;
      }

      return new ActivitySearchBinding((LinearLayout) rootView, btnBack, btnClear, etSearch,
          layoutInitialSearch, layoutNoResults, rvSearchResults, shimmerSearch, tvNoResultsQuery);
    }
    // getResourceName turns the integer id into its full name, package:id/entry, which is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
