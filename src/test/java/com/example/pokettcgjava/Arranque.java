/*
 * Starts the app from its launcher intent under Robolectric, with the backend process running and
 * the content providers installed. It then renders the whole window to a PNG and prints the
 * visible texts. The launcher activity class is read from the package manager rather than named,
 * so the run follows whatever the manifest declares as the entry screen.
 */
package com.example.pokettcgjava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric as the host: launches the manifest's MAIN/LAUNCHER activity
 * against the backend stand-in, saves a screenshot to target/arranque.png and prints the texts on
 * screen. Run with: mvn -B -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // The backend must be answering before the first screen sends requests. iniciar returns at
        // once if the process already runs.
        Backend.iniciar();
        Application contexto = RuntimeEnvironment.getApplication();
        PruebaApp.instalarProveedores(contexto);
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        // The class is resolved by name from the launcher intent's component, so buildActivity can
        // create it.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
        // Drains queued main-thread work, such as posted layout callbacks, before drawing. Network
        // answers that arrive later are not waited for.
        shadowOf(Looper.getMainLooper()).idle();

        View raiz = pantalla.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, so the capture covers the full window at
        // the configured density.
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        File archivo = new File("target/arranque.png");
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla: " + clase.getSimpleName() + " (captura en " + archivo + ")");
        imprimirTextos(raiz);
    }

    private static void imprimirTextos(View vista) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            // The text is used first. An empty field prints its hint in brackets, and a view with
            // neither prints nothing.
            String valor = texto.getText().length() > 0 ? texto.getText().toString()
                    : texto.getHint() != null ? "[" + texto.getHint() + "]" : "";
            if (!valor.isEmpty()) System.out.println("  " + valor);
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimirTextos(grupo.getChildAt(i));
        }
    }
}
