/*
 * Gives the pairing screen typed access to its views: inflate loads activity_pair and passes the
 * root to bind, which looks up the pair button, the code and server URL fields, the progress bar
 * and the error text. bind either returns a binding with all five views set or throws, so a caller
 * never gets a partly filled object, and since the constructor is private these static methods are
 * the only way to get one.
 */
package com.ralsalin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsalin.app.R;

/**
 * Vinculación de dispositivo.
 */
public final class ActivityPairBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts it to ScrollView, so the layout must have a ScrollView at
   * its root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPair;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etServerUrl;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvError;

  private ActivityPairBinding(@NonNull ScrollView rootView, @NonNull Button btnPair,
      @NonNull EditText etCode, @NonNull EditText etServerUrl, @NonNull ProgressBar progress,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnPair = btnPair;
    this.etCode = etCode;
    this.etServerUrl = etServerUrl;
    this.progress = progress;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the view is inflated without layout parameters from a container and
   * is not attached anywhere.
   */
  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater never adds the view itself; the explicit
    // addView below does that once, and only when asked.
    View root = inflater.inflate(R.layout.activity_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnPair;
      Button btnPair = ViewBindings.findChildViewById(rootView, id);
      if (btnPair == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      EditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null views; the cast fails if the root is
      // not a ScrollView.
      return new ActivityPairBinding((ScrollView) rootView, btnPair, etCode, etServerUrl, progress,
          tvError);
    }
    // Produces "package:id/name", e.g. "com.ralsalin.app:id/etCode", for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
