/*
 * Holds direct references to the main screen's views: inflate loads the activity_main layout and
 * hands its root to bind, which finds the bottom navigation bar, the fragment container and the
 * two text views and keeps them in final fields. The object is built only through these static
 * methods, and bind throws rather than return a binding with a missing view, so every field is
 * non-null once an instance exists.
 */
package com.ralsalin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsalin.app.R;

/**
 * Shell principal: barra inferior y contenedor.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's top view, kept as a LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView tvTitulo;

  @NonNull
  public final TextView tvWsStatus;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView tvTitulo, @NonNull TextView tvWsStatus) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.fragmentContainer = fragmentContainer;
    this.tvTitulo = tvTitulo;
    this.tvWsStatus = tvWsStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false lets parent supply layout parameters without adding the
   * view; the view is added afterwards only when attachToParent is true, and then parent must not
   * be null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to LinearLayout, so a layout whose top element is another type fails with
   * ClassCastException even after all four lookups succeed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are absent; bottomNav is
      // checked first, tvWsStatus last.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      id = R.id.tvWsStatus;
      TextView tvWsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWsStatus == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, bottomNav, fragmentContainer,
          tvTitulo, tvWsStatus);
    }
    // Gives the full resource name, e.g. "com.ralsalin.app:id/tvTitulo", so the message names
    // the view and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
