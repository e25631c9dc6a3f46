/*
 * Gives the dashboard screen typed fields for its three buttons, two LinearLayouts, the nested
 * scrollLog ScrollView and six text views. inflate loads fragment_dashboard and passes the root to
 * bind; bind checks twelve ids in a fixed order and either builds the binding with all of them or
 * throws naming the first id it could not find. The fields are final and set once in the private
 * constructor, so callers can read them freely but cannot replace a view.
 */
package com.ralsalin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsalin.app.R;

/**
 * Instances come only from bind, so each one has a ScrollView root and all twelve child views
 * present.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot; declared as ScrollView because bind casts the root view to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnArmar;

  @NonNull
  public final Button btnGPS;

  @NonNull
  public final Button btnSOS;

  @NonNull
  public final LinearLayout llDevices;

  @NonNull
  public final LinearLayout llLog;

  /**
   * Kept separate from rootView, the outer ScrollView that getRoot returns.
   */
  @NonNull
  public final ScrollView scrollLog;

  @NonNull
  public final TextView tvAlarmStatus;

  @NonNull
  public final TextView tvAutorizados;

  @NonNull
  public final TextView tvDesconocidos;

  @NonNull
  public final TextView tvGpsCoords;

  @NonNull
  public final TextView tvPresentes;

  @NonNull
  public final TextView tvServidor;

  /**
   * Takes the views in the same order bind finds them and stores them without checks, since bind
   * has already rejected nulls.
   */
  private FragmentDashboardBinding(@NonNull ScrollView rootView, @NonNull Button btnArmar,
      @NonNull Button btnGPS, @NonNull Button btnSOS, @NonNull LinearLayout llDevices,
      @NonNull LinearLayout llLog, @NonNull ScrollView scrollLog, @NonNull TextView tvAlarmStatus,
      @NonNull TextView tvAutorizados, @NonNull TextView tvDesconocidos,
      @NonNull TextView tvGpsCoords, @NonNull TextView tvPresentes, @NonNull TextView tvServidor) {
    this.rootView = rootView;
    this.btnArmar = btnArmar;
    this.btnGPS = btnGPS;
    this.btnSOS = btnSOS;
    this.llDevices = llDevices;
    this.llLog = llLog;
    this.scrollLog = scrollLog;
    this.tvAlarmStatus = tvAlarmStatus;
    this.tvAutorizados = tvAutorizados;
    this.tvDesconocidos = tvDesconocidos;
    this.tvGpsCoords = tvGpsCoords;
    this.tvPresentes = tvPresentes;
    this.tvServidor = tvServidor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   * Inflating with attachToRoot false keeps the inflater from adding the view, so it is added at
   * most once.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Example: if btnSOS is absent, btnArmar and btnGPS are found, id is set to R.id.btnSOS, the
    // break skips the remaining nine lookups and the exception names btnSOS.
    missingId: {
      id = R.id.btnArmar;
      Button btnArmar = ViewBindings.findChildViewById(rootView, id);
      if (btnArmar == null) {
        break missingId;
      }

      id = R.id.btnGPS;
      Button btnGPS = ViewBindings.findChildViewById(rootView, id);
      if (btnGPS == null) {
        break missingId;
      }

      id = R.id.btnSOS;
      Button btnSOS = ViewBindings.findChildViewById(rootView, id);
      if (btnSOS == null) {
        break missingId;
      }

      id = R.id.llDevices;
      LinearLayout llDevices = ViewBindings.findChildViewById(rootView, id);
      if (llDevices == null) {
        break missingId;
      }

      id = R.id.llLog;
      LinearLayout llLog = ViewBindings.findChildViewById(rootView, id);
      if (llLog == null) {
        break missingId;
      }

      id = R.id.scrollLog;
      ScrollView scrollLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollLog == null) {
        break missingId;
      }

      id = R.id.tvAlarmStatus;
      TextView tvAlarmStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmStatus == null) {
        break missingId;
      }

      id = R.id.tvAutorizados;
      TextView tvAutorizados = ViewBindings.findChildViewById(rootView, id);
      if (tvAutorizados == null) {
        break missingId;
      }

      id = R.id.tvDesconocidos;
      TextView tvDesconocidos = ViewBindings.findChildViewById(rootView, id);
      if (tvDesconocidos == null) {
        break missingId;
      }

      id = R.id.tvGpsCoords;
      TextView tvGpsCoords = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsCoords == null) {
        break missingId;
      }

      id = R.id.tvPresentes;
      TextView tvPresentes = ViewBindings.findChildViewById(rootView, id);
      if (tvPresentes == null) {
        break missingId;
      }

      id = R.id.tvServidor;
      TextView tvServidor = ViewBindings.findChildViewById(rootView, id);
      if (tvServidor == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; casting to ScrollView fails with
      // ClassCastException if the layout's top view is of another type.
      return new FragmentDashboardBinding((ScrollView) rootView, btnArmar, btnGPS, btnSOS,
          llDevices, llLog, scrollLog, tvAlarmStatus, tvAutorizados, tvDesconocidos, tvGpsCoords,
          tvPresentes, tvServidor);
    }
    // Turns the int id into a readable name, e.g. "com.ralsalin.app:id/llDevices", for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a handler for that exception type also catches a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
