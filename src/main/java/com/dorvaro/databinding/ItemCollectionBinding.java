/*
 * Holds typed references to the libCardRoot LinearLayout and two text views of the item_collection
 * layout, whose root is a MaterialCardView. Instances come only from bind, called directly or
 * through inflate; it resolves the three children in a fixed order and throws on the first one
 * absent, so the public fields are never null once constructed.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorvaro.R;

public final class ItemCollectionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout libCardRoot;

  @NonNull
  public final TextView tvCollectionName;

  @NonNull
  public final TextView tvVideoCount;

  private ItemCollectionBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout libCardRoot, @NonNull TextView tvCollectionName,
      @NonNull TextView tvVideoCount) {
    this.rootView = rootView;
    this.libCardRoot = libCardRoot;
    this.tvCollectionName = tvCollectionName;
    this.tvVideoCount = tvVideoCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach so it returns the root; when attachToParent is
    // true, the root is added below and parent must be non-null.
    View root = inflater.inflate(R.layout.item_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress, so after a break it holds the ID of the missing view.
    missingId: {
      id = R.id.libCardRoot;
      LinearLayout libCardRoot = ViewBindings.findChildViewById(rootView, id);
      if (libCardRoot == null) {
        break missingId;
      }

      id = R.id.tvCollectionName;
      TextView tvCollectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionName == null) {
        break missingId;
      }

      id = R.id.tvVideoCount;
      TextView tvVideoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCount == null) {
        break missingId;
      }

      return new ItemCollectionBinding((MaterialCardView) rootView, libCardRoot, tvCollectionName,
          tvVideoCount);
    }
    // Example: if libCardRoot is absent, the first lookup breaks and the message names
    // R.id.libCardRoot in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
