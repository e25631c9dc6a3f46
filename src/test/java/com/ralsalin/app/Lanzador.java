package com.ralsalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher would and prints the screen that shows. Run by the
 * README's start command; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

  @Test
  public void arrancar() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity pantalla = null;
    // Follows each activity that finishes and starts another, as MainActivity does when unpaired.
    while (intent != null) {
      Class<? extends Activity> clase =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      pantalla = Robolectric.buildActivity(clase, intent).setup().get();
      intent = pantalla.isFinishing() ? shadowOf(pantalla).getNextStartedActivity() : null;
    }
    System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
    imprimir(pantalla.getWindow().getDecorView());
  }

  private static void imprimir(View v) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      TextView tv = (TextView) v;
      CharSequence texto = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
      if (texto != null) System.out.println("  " + v.getClass().getSimpleName() + ": " + texto);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
    }
  }
}
