/*
 * Wraps the bottom_sheet_library layout, a LinearLayout root with one required LinearLayout child,
 * libContainer; inflate builds the tree and bind checks that child before building the object.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

public final class BottomSheetLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout libContainer;

  private BottomSheetLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout libContainer) {
    this.rootView = rootView;
    this.libContainer = libContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_library, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because attaching is done by calling addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLibraryBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block: the check and the throw sit together, and id
    // names the only view that can be missing.
    int id = R.id.libContainer;
    LinearLayout libContainer = ViewBindings.findChildViewById(rootView, id);
    if (libContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException if the root is not a LinearLayout.
    return new BottomSheetLibraryBinding((LinearLayout) rootView, libContainer);
  }
}
