/*
 * Exercises the dashboard against the seeded backend. It covers the header filled from the server
 * and then from the cached user, and the unread-notification badge with its redraw from prefs. It
 * also covers the chained promotion dialogs and their recorded views, navigation from buttons, the
 * bottom bar and the payment deep link, and the inflation of six view bindings. Each test reaches
 * the dashboard through abrirPanelComo, which stores a user id and follows the launcher activity's
 * start. The tests then wait on the main looper for network answers.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.example.pokettcgjava.databinding.ActivityDashboardBinding;
import com.example.pokettcgjava.databinding.ActivityMenuBinding;
import com.example.pokettcgjava.databinding.ActivityRedesBinding;
import com.example.pokettcgjava.databinding.ActivityTorneosBinding;
import com.example.pokettcgjava.databinding.DialogInscripcionBinding;
import com.example.pokettcgjava.databinding.DialogPromocionBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends PruebaApp {

    /**
     * Reads the displayed text of the TextView with that id anywhere under the given root, such as
     * a window's decor view.
     */
    private String texto(View pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    @Test
    public void cabeceraDelServidorLaPrimeraVezYDeLaCacheDespues() {
        // Seeded user 1 is AnaTCG. The header fills only after the user request answers, hence the
        // wait before the other checks.
        DashboardActivity panel = abrirPanelComo(1).get();
        View raiz = panel.getWindow().getDecorView();
        esperar(() -> texto(raiz, R.id.nombreUsuario).equals("AnaTCG"));
        assertEquals("20 \uD83D\uDCB0", texto(raiz, R.id.pozoUsuario));
        // The bar and the label must agree: progress 55 is shown as 55%.
        assertEquals(55, ((ProgressBar) panel.findViewById(R.id.barraCategoria)).getProgress());
        assertEquals("55%", texto(raiz, R.id.porcentajeTexto));
        assertEquals("NOVATO", texto(raiz, R.id.etiquetaCategoria));
        ImageView avatar = panel.findViewById(R.id.avatarUsuario);
        // getCreatedFromResId tells which drawable resource the avatar was set from: here the
        // bundled avatar2, not a downloaded bitmap.
        assertEquals(R.drawable.avatar2, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // An id the server does not know: only the cache can fill the header now.
        prefs.edit().putInt("id_usuario", 99).apply();
        // A fresh launch with id 99 goes straight to the dashboard. The name is checked with no
        // wait, so it must come from the cache left by the first panel.
        DashboardActivity otra = seguir(lanzarApp(), DashboardActivity.class).get();
        assertEquals("AnaTCG", texto(otra.getWindow().getDecorView(), R.id.nombreUsuario));
        // One request queue serves both panels: its four network workers, not four per request.
        assertEquals(4, hilosDeRed());
    }

    @Test
    public void insigniaMuestraNoLeidasYSeRedibujaDesdePrefs() {
        ActivityController<DashboardActivity> controlador = abrirPanelComo(1);
        TextView badge = controlador.get().findViewById(R.id.badgeNotificaciones);
        // The badge stays hidden until the unread count arrives. Seeded user 1 has three unread.
        esperar(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());

        // Within 15 minutes onResume draws the stored count and asks nothing.
        prefs.edit().putInt("notis_no_leidas", 0).apply();
        // Pausing and resuming at once keeps the emulated clock inside that window. The badge must
        // then reflect the 0 just written.
        controlador.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void insigniaSeOcultaSinNoLeidas() {
        DashboardActivity panel = abrirPanelComo(2).get();
        // Waiting for the key to appear proves the count answer arrived. A visibility check alone
        // could pass before any request finished.
        esperar(() -> prefs.contains("notis_no_leidas"));
        assertEquals(0, prefs.getInt("notis_no_leidas", -1));
        assertEquals(View.GONE, panel.findViewById(R.id.badgeNotificaciones).getVisibility());
    }

    @Test
    public void promocionesEnCadenaSeMarcanVistasYNoVuelven() throws Exception {
        abrirPanelComo(1);
        // Promotions open as AlertDialogs once their data arrives.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog primera = ShadowAlertDialog.getLatestAlertDialog();
        // The promotion image loads asynchronously after the dialog shows, so it is awaited before
        // closing.
        esperar(() -> ((ImageView) primera.findViewById(R.id.imgPromocion)).getDrawable() != null);
        primera.findViewById(R.id.btnCerrarPromo).performClick();
        // Closing the first promotion opens the next one, which becomes the latest dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != primera);
        AlertDialog segunda = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(segunda.isShowing());
        segunda.findViewById(R.id.btnCerrarPromo).performClick();
        // Each close is recorded by the backend. The loop polls the backend state until both views
        // are stored, then checks their order: promotion 1, then 2.
        esperar(() -> {
            try {
                return Backend.estado().getJSONArray("vistas").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONArray vistas = Backend.estado().getJSONArray("vistas");
        assertEquals(1, vistas.getJSONObject(0).getInt("id_promocion"));
        assertEquals(2, vistas.getJSONObject(1).getInt("id_promocion"));

        // A second panel for the same user must open no promotion. The badge wait shows its
        // requests have answered, and the latest dialog is still the second one from before.
        DashboardActivity otra = abrirPanelComo(1).get();
        esperar(() -> otra.findViewById(R.id.badgeNotificaciones).getVisibility() == View.VISIBLE);
        assertSame(segunda, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void botonesCampanaBarraYEnlaceDePago() {
        ActivityController<DashboardActivity> controlador = abrirPanelComo(1);
        DashboardActivity panel = controlador.get();
        // Each button id is paired by index with the activity class it must start.
        int[] botones = {R.id.btnB1, R.id.btnB2, R.id.btnB5, R.id.iconoNotificaciones};
        Class<?>[] destinos = {TorneosActivity.class, PremiosActivity.class, MenuActivity.class, NotificacionesActivity.class};
        for (int i = 0; i < botones.length; i++) {
            panel.findViewById(botones[i]).performClick();
            assertEquals(destinos[i].getName(), siguiente(panel).getComponent().getClassName());
        }
        // btnB3 opens a web link and btnB4 opens a WhatsApp link with a prefilled message. Both
        // are checked through the started intent's data.
        panel.findViewById(R.id.btnB3).performClick();
        assertEquals(Uri.parse("https://cardgame.example"), siguiente(panel).getData());
        panel.findViewById(R.id.btnB4).performClick();
        Uri whatsapp = siguiente(panel).getData();
        assertEquals("wa.me", whatsapp.getHost());
        assertEquals("Hola, necesito ayuda con la app.", whatsapp.getQueryParameter("text"));

        BottomNavigationView barra = panel.findViewById(R.id.nav_inferior);
        int[] items = {R.id.nav_torneos, R.id.nav_premios, R.id.nav_ranking, R.id.nav_perfil};
        Class<?>[] pantallas = {TorneosActivity.class, PremiosActivity.class, RankingActivity.class, PerfilActivity.class};
        for (int i = 0; i < items.length; i++) {
            barra.setSelectedItemId(items[i]);
            assertEquals(pantallas[i].getName(), siguiente(panel).getComponent().getClassName());
        }
        // Choosing the dashboard item starts DashboardActivity again and finishes the current one.
        barra.setSelectedItemId(R.id.nav_dashboard);
        assertEquals(DashboardActivity.class.getName(), siguiente(panel).getComponent().getClassName());
        assertTrue(panel.isFinishing());

        // newIntent delivers the payment deep link to the running dashboard, which answers with a
        // toast.
        controlador.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("poketapp://pago_exitoso")));
        assertEquals("¡Pago confirmado exitosamente!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lasSeisVinculacionesEnlazanSuLayoutReal() {
        // The bindings are inflated outside any activity, with the app theme wrapped around the
        // application context.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_PoketTCGJava));
        assertTrue(ActivityDashboardBinding.inflate(inflater).getRoot() instanceof LinearLayout);
        assertNotNull(ActivityDashboardBinding.inflate(inflater).textB5);
        assertNotNull(ActivityMenuBinding.inflate(inflater).btnVolver);
        assertNotNull(ActivityRedesBinding.inflate(inflater).btnVolverRedes);
        assertNotNull(ActivityTorneosBinding.inflate(inflater).filtroTitulo);
        assertTrue(DialogInscripcionBinding.inflate(inflater).getRoot() instanceof ScrollView);
        assertTrue(DialogPromocionBinding.inflate(inflater).getRoot() instanceof RelativeLayout);
    }
}
