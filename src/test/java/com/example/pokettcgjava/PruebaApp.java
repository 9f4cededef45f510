package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the real screens against the backend stand-in, restored to its seed data before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void prepararBackend() throws Exception {
        Backend.reiniciar();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        instalarProveedores(app);
    }

    /**
     * The host's part at process start: Android creates the manifest's content providers before
     * any activity, which Robolectric leaves undone.
     */
    static void instalarProveedores(Application app) throws Exception {
        // A process keeps one cache dir, but Robolectric gives each test a new one: FileProvider's
        // static path cache must not outlive the test that filled it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        PackageInfo paquete = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo proveedor : paquete.providers) {
            Robolectric.buildContentProvider(Class.forName(proveedor.name).asSubclass(ContentProvider.class))
                    .create(proveedor);
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity, as Android does. */
    protected Activity lanzarApp() {
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SignUpActivity.class, lanzador).setup().get();
    }

    /** Logs in as a seeded user the way the login screen leaves it, and follows the start to the dashboard. */
    protected ActivityController<DashboardActivity> abrirPanelComo(int idUsuario) {
        prefs.edit().putInt("id_usuario", idUsuario).apply();
        return seguir(lanzarApp(), DashboardActivity.class);
    }

    /** Builds the activity that {@code desde} started last, which must be of class {@code clase}. */
    protected <T extends Activity> ActivityController<T> seguir(Activity desde, Class<T> clase) {
        Intent intent = siguiente(desde);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup();
    }

    protected Intent siguiente(Activity desde) {
        return shadowOf(desde).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it), moving the
     * emulated clock along with the real one so that delayed work runs as on a device.
     */
    protected void esperar(BooleanSupplier condicion) {
        long limite = System.nanoTime() + 15_000_000_000L;
        while (!condicion.getAsBoolean()) {
            if (System.nanoTime() > limite) fail("la condición no se cumplió a tiempo");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void esperarToast(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The centre pixel of the image an ImageView shows, 0 while it shows no bitmap. */
    protected int colorCentral(ImageView vista) {
        if (!(vista.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap imagen = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        return imagen.getPixel(imagen.getWidth() / 2, imagen.getHeight() / 2);
    }

    /** Live Volley network worker threads of this sandbox. */
    protected long hilosDeRed() {
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher).count();
    }

    protected void escribir(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }
}
