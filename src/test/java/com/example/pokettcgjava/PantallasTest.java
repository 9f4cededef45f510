/*
 * Opens the notifications, prizes and profile screens from a logged-in dashboard. It checks them
 * against the seeded backend data, including an avatar image downloaded from the server. Each test
 * follows the real start from the dashboard. It then waits on the main looper until the network
 * answers fill the views.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class PantallasTest extends PruebaApp {

    /** The colour of stubs/backend/avatars/avatar_especial_oro.png. */
    private static final int ORO = 0xFFFFD700;

    /**
     * Text of the TextView with that id inside the given row or root view.
     */
    private String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * A taller screen is configured. The RecyclerView only holds laid-out rows as children, and
     * the wait below expects all four.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void campanaListaNotificacionesYLaInsigniaBajaACero() {
        ActivityController<DashboardActivity> panel = abrirPanelComo(1);
        TextView badge = panel.get().findViewById(R.id.badgeNotificaciones);
        esperar(() -> badge.getVisibility() == View.VISIBLE);
        panel.get().findViewById(R.id.iconoNotificaciones).performClick();
        // The dashboard is paused when the notifications screen opens, so the later resume runs
        // onResume as returning to it would.
        panel.pause();
        NotificacionesActivity notis = seguir(panel.get(), NotificacionesActivity.class).get();
        RecyclerView lista = notis.findViewById(R.id.recyclerNotis);
        esperar(() -> lista.getChildCount() == 4);
        String[] titulos = {"Ronda 3", "Nuevo torneo", "Premio", "Bienvenida"};
        // Only the fourth row, Bienvenida, lacks the new-marker. The other three match the three
        // unread the badge counted.
        int[] indicador = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < titulos.length; i++) {
            assertEquals(titulos[i], texto(lista.getChildAt(i), R.id.tituloNoti));
            assertEquals(indicador[i], lista.getChildAt(i).findViewById(R.id.indicadorNuevo).getVisibility());
        }

        // Once the list has been opened, resuming the dashboard hides the badge because the unread
        // count is now zero.
        panel.resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void premiosListaLosDelBackend() {
        DashboardActivity panel = abrirPanelComo(1).get();
        panel.findViewById(R.id.btnB2).performClick();
        PremiosActivity premios = seguir(panel, PremiosActivity.class).get();
        LinearLayout contenedor = premios.findViewById(R.id.contenedorPremios);
        // The seed data holds three prizes, one row each.
        esperar(() -> contenedor.getChildCount() == 3);
        View primero = contenedor.getChildAt(0);
        assertEquals("Sobre de cartas", texto(primero, R.id.tituloPremio));
        assertEquals("50 pts", texto(primero, R.id.textPuntos));
        assertEquals("Stock: 10", texto(primero, R.id.textStockPremio));
        assertEquals("Tarjeta de regalo", texto(contenedor.getChildAt(2), R.id.tituloPremio));
    }

    @Test
    public void perfilMuestraAlUsuario() {
        DashboardActivity panel = abrirPanelComo(1).get();
        // Waits for the header's user answer to store the profile image key before the profile is
        // opened.
        esperar(() -> prefs.contains("imagen_perfil"));
        ((BottomNavigationView) panel.findViewById(R.id.nav_inferior)).setSelectedItemId(R.id.nav_perfil);
        PerfilActivity perfil = seguir(panel, PerfilActivity.class).get();
        View raiz = perfil.getWindow().getDecorView();
        assertEquals("AnaTCG", texto(raiz, R.id.nickname));
        assertEquals("NOVATO", texto(raiz, R.id.categoria));
        assertEquals("5 pts", texto(raiz, R.id.puntos));
        ImageView avatar = perfil.findViewById(R.id.avatarImagen);
        // The profile shows the same bundled avatar2 resource as the dashboard header.
        assertEquals(R.drawable.avatar2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void avatarEspecialDelServidorEnCabeceraYPerfil() {
        // Bruno's "especial" avatar: served by the backend, not the avatar1 placeholder.
        DashboardActivity panelBruno = abrirPanelComo(2).get();
        // colorCentral stays 0 until a bitmap is shown, so the loop waits for the downloaded
        // image, not a placeholder resource.
        esperar(() -> colorCentral(panelBruno.findViewById(R.id.avatarUsuario)) == ORO);
        ((BottomNavigationView) panelBruno.findViewById(R.id.nav_inferior)).setSelectedItemId(R.id.nav_perfil);
        PerfilActivity perfilBruno = seguir(panelBruno, PerfilActivity.class).get();
        // The profile loads the image on its own, so it is waited for again there.
        esperar(() -> colorCentral(perfilBruno.findViewById(R.id.avatarImagen)) == ORO);
    }
}
