/*
 * Exposes the four views of activity_notification on a LinearLayout root. Inflation funnels into
 * bind, which looks up each id under the root and throws on the first one not found, so a built
 * binding always holds all four views.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

/**
 * Binds activity_notification; bind names the first missing view in its error.
 */
public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearNotifications;

  /**
   * Declared as a TextView, so the view with id layoutEmpty in this layout must be a TextView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final RecyclerView rvNotifications;

  /**
   * The appcompat Toolbar; a platform android.widget.Toolbar with this id would fail the cast in
   * bind.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClearNotifications, @NonNull TextView layoutEmpty,
      @NonNull RecyclerView rvNotifications, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnClearNotifications = btnClearNotifications;
    this.layoutEmpty = layoutEmpty;
    this.rvNotifications = rvNotifications;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so inflate returns the layout root itself; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; with both rvNotifications and toolbar absent, the exception
    // names rvNotifications because its check comes first.
    missingId: {
      id = R.id.btnClearNotifications;
      Button btnClearNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnClearNotifications == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityNotificationBinding((LinearLayout) rootView, btnClearNotifications,
          layoutEmpty, rvNotifications, toolbar);
    }
    // id still holds the id whose lookup returned null, which getResourceName turns into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
