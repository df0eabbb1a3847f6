/*
 * Holds typed references to the eight child views of the dialog_update layout together with its
 * root. Callers either call inflate, which inflates the layout and passes the root to bind, or
 * call bind on a view tree they already have. bind looks up each child in a fixed order and
 * constructs the object only after all are found; the first missing one ends the search with an
 * exception naming it.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnDownloadInApp;

  @NonNull
  public final LinearLayout btnOpenBrowser;

  @NonNull
  public final LinearLayout layoutUpdateButtons;

  @NonNull
  public final TextView tvDownloadLabel;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvUpdateNotes;

  @NonNull
  public final TextView tvUpdateVersion;

  @NonNull
  public final ProgressBar updateProgressBar;

  private DialogUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnDownloadInApp, @NonNull LinearLayout btnOpenBrowser,
      @NonNull LinearLayout layoutUpdateButtons, @NonNull TextView tvDownloadLabel,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvUpdateNotes,
      @NonNull TextView tvUpdateVersion, @NonNull ProgressBar updateProgressBar) {
    this.rootView = rootView;
    this.btnDownloadInApp = btnDownloadInApp;
    this.btnOpenBrowser = btnOpenBrowser;
    this.layoutUpdateButtons = layoutUpdateButtons;
    this.tvDownloadLabel = tvDownloadLabel;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvUpdateNotes = tvUpdateNotes;
    this.tvUpdateVersion = tvUpdateVersion;
    this.updateProgressBar = updateProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the root itself for bind; a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break out of this block leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.btnDownloadInApp;
      LinearLayout btnDownloadInApp = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadInApp == null) {
        break missingId;
      }

      id = R.id.btnOpenBrowser;
      LinearLayout btnOpenBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBrowser == null) {
        break missingId;
      }

      id = R.id.layoutUpdateButtons;
      LinearLayout layoutUpdateButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdateButtons == null) {
        break missingId;
      }

      id = R.id.tvDownloadLabel;
      TextView tvDownloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadLabel == null) {
        break missingId;
      }

      id = R.id.tvDownloadProgress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tvUpdateNotes;
      TextView tvUpdateNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotes == null) {
        break missingId;
      }

      id = R.id.tvUpdateVersion;
      TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVersion == null) {
        break missingId;
      }

      id = R.id.updateProgressBar;
      ProgressBar updateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the view given to bind is not a LinearLayout.
      return new DialogUpdateBinding((LinearLayout) rootView, btnDownloadInApp, btnOpenBrowser,
          layoutUpdateButtons, tvDownloadLabel, tvDownloadProgress, tvUpdateNotes, tvUpdateVersion,
          updateProgressBar);
    }
    // Example: with tvUpdateNotes absent, the first five lookups pass, the sixth breaks with id
    // set to R.id.tvUpdateNotes, and the message ends with that resource's name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
