/*
 * Binds the custom_player_controls layout, whose FrameLayout root holds eleven required views.
 * Some use app ids such as btnSpeed and tvVideoTitle, and six use ids from the Media3 UI library's
 * R class, such as exo_play_pause and exo_progress. inflate creates the tree and bind finds each
 * view by id in a fixed order, throwing on the first absent one. Otherwise one instance holds them
 * all in final fields. Fields for the library ids are the camel-case forms of those ids, for
 * example exoFfwd for exo_ffwd.
 */
package com.dorvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaro.R;

public final class CustomPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnFullscreen;

  @NonNull
  public final LinearLayout btnSpeed;

  @NonNull
  public final LinearLayout controlsTop;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as Media3's DefaultTimeBar, so the view under exo_progress must be that class or a
   * subclass.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton exoRew;

  @NonNull
  public final TextView tvCurrentSpeed;

  @NonNull
  public final TextView tvVideoTitle;

  /**
   * The parameter order is the order in which bind passes the views, so both lists have to change
   * together when a view is added.
   */
  private CustomPlayerControlsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnFullscreen, @NonNull LinearLayout btnSpeed,
      @NonNull LinearLayout controlsTop, @NonNull TextView exoDuration,
      @NonNull ImageButton exoFfwd, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton exoRew, @NonNull TextView tvCurrentSpeed, @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.btnFullscreen = btnFullscreen;
    this.btnSpeed = btnSpeed;
    this.controlsTop = controlsTop;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRew = exoRew;
    this.tvCurrentSpeed = tvCurrentSpeed;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's own FrameLayout comes back; a given parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.custom_player_controls, parent, false);
    // Needs a non-null parent whenever this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPlayerControlsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // Lookups end at the first miss, so a layout lacking both btnSpeed and tvVideoTitle reports
    // btnSpeed only.
    missingId: {
      id = R.id.btnFullscreen;
      ImageButton btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      LinearLayout btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.controlsTop;
      LinearLayout controlsTop = ViewBindings.findChildViewById(rootView, id);
      if (controlsTop == null) {
        break missingId;
      }

      // From here the ids come from androidx.media3.ui.R instead of the app's R. The layout
      // therefore has to use these library ids for the six exo views, and an error message then
      // names the library resource.
      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_ffwd;
      ImageButton exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      // exo_play_pause must be an ImageButton here; any other widget type under this id fails the
      // cast at assignment.
      id = androidx.media3.ui.R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_rew;
      ImageButton exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      // The last two lookups go back to the app's own ids.
      id = R.id.tvCurrentSpeed;
      TextView tvCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.tvVideoTitle;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a FrameLayout.
      return new CustomPlayerControlsBinding((FrameLayout) rootView, btnFullscreen, btnSpeed,
          controlsTop, exoDuration, exoFfwd, exoPlayPause, exoPosition, exoProgress, exoRew,
          tvCurrentSpeed, tvVideoTitle);
    }
    // getResourceName yields the package-qualified name of whichever id failed, whether it came
    // from the library or the app.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
