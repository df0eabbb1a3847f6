/*
 * Gives typed access to the three text views of the item_notification layout. inflate builds one
 * row from the layout and passes its root to bind, which finds each text view by id. bind returns
 * a binding only when all three exist and otherwise throws.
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

import com.dorvaro.R;

/**
 * Binds item_notification; bind names the first missing view in its error.
 */
public final class ItemNotificationBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's root must be that class or bind
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNotifBody;

  @NonNull
  public final TextView tvNotifTime;

  @NonNull
  public final TextView tvNotifTitle;

  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNotifBody,
      @NonNull TextView tvNotifTime, @NonNull TextView tvNotifTitle) {
    this.rootView = rootView;
    this.tvNotifBody = tvNotifBody;
    this.tvNotifTime = tvNotifTime;
    this.tvNotifTitle = tvNotifTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with the flag false lets the row's layout attributes resolve against that
    // parent without attaching it; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run body, time, then title, each storing its id first, so the error names the
    // earliest of these that is missing.
    missingId: {
      id = R.id.tvNotifBody;
      TextView tvNotifBody = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBody == null) {
        break missingId;
      }

      id = R.id.tvNotifTime;
      TextView tvNotifTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifTime == null) {
        break missingId;
      }

      id = R.id.tvNotifTitle;
      TextView tvNotifTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifTitle == null) {
        break missingId;
      }

      // All three text views are non-null here, and the root is cast at this point.
      return new ItemNotificationBinding((LinearLayout) rootView, tvNotifBody, tvNotifTime,
          tvNotifTitle);
    }
    // The recorded id becomes its package:id/entry name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
