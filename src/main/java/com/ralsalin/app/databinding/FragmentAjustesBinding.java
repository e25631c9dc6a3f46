/*
 * Binds the settings screen: inflate loads fragment_ajustes and bind resolves the btnDesconectar
 * button and the six tvAj text views, keeping each in a final field. Once built, the object only
 * holds these references and never looks views up again, so a view swapped in the hierarchy later
 * is not reflected here.
 */
package com.ralsalin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsalin.app.R;

/**
 * Final and constructed only from bind, so every instance has been checked to have all seven child
 * views and a ScrollView root.
 */
public final class FragmentAjustesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDesconectar;

  @NonNull
  public final TextView tvAjAlias;

  @NonNull
  public final TextView tvAjGps;

  @NonNull
  public final TextView tvAjGpsPrecision;

  @NonNull
  public final TextView tvAjServidor;

  @NonNull
  public final TextView tvAjVersion;

  @NonNull
  public final TextView tvAjWs;

  /**
   * Stores the arguments as given with no checks of its own, because bind has already rejected
   * every null before calling it.
   */
  private FragmentAjustesBinding(@NonNull ScrollView rootView, @NonNull Button btnDesconectar,
      @NonNull TextView tvAjAlias, @NonNull TextView tvAjGps, @NonNull TextView tvAjGpsPrecision,
      @NonNull TextView tvAjServidor, @NonNull TextView tvAjVersion, @NonNull TextView tvAjWs) {
    this.rootView = rootView;
    this.btnDesconectar = btnDesconectar;
    this.tvAjAlias = tvAjAlias;
    this.tvAjGps = tvAjGps;
    this.tvAjGpsPrecision = tvAjGpsPrecision;
    this.tvAjServidor = tvAjServidor;
    this.tvAjVersion = tvAjVersion;
    this.tvAjWs = tvAjWs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null since addView is called on it; with false,
   * parent only supplies layout parameters for the root.
   */
  @NonNull
  public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ajustes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAjustesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Lookups follow a fixed order, btnDesconectar first and tvAjWs last, so if both tvAjGps and
    // tvAjWs are absent the message names tvAjGps and tvAjWs is never looked up.
    missingId: {
      id = R.id.btnDesconectar;
      Button btnDesconectar = ViewBindings.findChildViewById(rootView, id);
      if (btnDesconectar == null) {
        break missingId;
      }

      id = R.id.tvAjAlias;
      TextView tvAjAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAjAlias == null) {
        break missingId;
      }

      id = R.id.tvAjGps;
      TextView tvAjGps = ViewBindings.findChildViewById(rootView, id);
      if (tvAjGps == null) {
        break missingId;
      }

      id = R.id.tvAjGpsPrecision;
      TextView tvAjGpsPrecision = ViewBindings.findChildViewById(rootView, id);
      if (tvAjGpsPrecision == null) {
        break missingId;
      }

      id = R.id.tvAjServidor;
      TextView tvAjServidor = ViewBindings.findChildViewById(rootView, id);
      if (tvAjServidor == null) {
        break missingId;
      }

      id = R.id.tvAjVersion;
      TextView tvAjVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAjVersion == null) {
        break missingId;
      }

      id = R.id.tvAjWs;
      TextView tvAjWs = ViewBindings.findChildViewById(rootView, id);
      if (tvAjWs == null) {
        break missingId;
      }

      // All seven views exist at this point; the cast to ScrollView still throws
      // ClassCastException if the layout's top element is of another type.
      return new FragmentAjustesBinding((ScrollView) rootView, btnDesconectar, tvAjAlias, tvAjGps,
          tvAjGpsPrecision, tvAjServidor, tvAjVersion, tvAjWs);
    }
    // The resource name reads like "com.ralsalin.app:id/tvAjWs", which points straight at the
    // layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
