/*
 * Holds the web screen's views: inflate loads fragment_webview and bind looks up the retry button,
 * the llError layout, the progress bar, the error message text and the WebView, failing on the
 * first one that is missing. A binding exists only with all five found and a FrameLayout root, and
 * its fields never change after the private constructor sets them.
 */
package com.ralsalin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsalin.app.R;

public final class FragmentWebviewBinding implements ViewBinding {
  /**
   * FrameLayout root returned by getRoot; the cast in bind fixes this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnReintentar;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvErrorMsg;

  /**
   * The WebView is one of the required views, so bind throws rather than produce a binding without
   * it.
   */
  @NonNull
  public final WebView webView;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView, @NonNull Button btnReintentar,
      @NonNull LinearLayout llError, @NonNull ProgressBar progressBar, @NonNull TextView tvErrorMsg,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnReintentar = btnReintentar;
    this.llError = llError;
    this.progressBar = progressBar;
    this.tvErrorMsg = tvErrorMsg;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent given: the root gets no layout parameters from a container and stays detached.
   */
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that the explicit addView below is the only attach
    // step, run only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnReintentar;
      Button btnReintentar = ViewBindings.findChildViewById(rootView, id);
      if (btnReintentar == null) {
        break missingId;
      }

      id = R.id.llError;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached after all five lookups return views; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentWebviewBinding((FrameLayout) rootView, btnReintentar, llError, progressBar,
          tvErrorMsg, webView);
    }
    // Builds a message such as "com.ralsalin.app:id/webView" from the id of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
