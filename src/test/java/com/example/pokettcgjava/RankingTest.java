/*
 * Checks the ranking screen reached through the dashboard's bottom bar: the leaderboard and
 * history tables from the server and then from the cache, the in-progress tournament dialog with
 * its rounds, room data, opponent contact and round timer, and what is left running after the
 * dialog is reopened and the screen destroyed. Tables are read back as text rows, each row's cells
 * joined by " | ", header row included. Each test opens the screen as a different seeded user to
 * reach a different tournament state.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RankingTest extends PruebaApp {

    /** From the app's start to the ranking screen through the dashboard's bottom bar. */
    private ActivityController<RankingActivity> controlarRanking(int idUsuario) {
        DashboardActivity panel = abrirPanelComo(idUsuario).get();
        ((BottomNavigationView) panel.findViewById(R.id.nav_inferior)).setSelectedItemId(R.id.nav_ranking);
        // seguir asserts that the dashboard's last started intent targets RankingActivity before
        // building it, so a wrong navigation target fails here.
        return seguir(panel, RankingActivity.class);
    }

    private RankingActivity abrirRanking(int idUsuario) {
        return controlarRanking(idUsuario).get();
    }

    /**
     * Returns one string per row, e.g. cells "1.", "CarlaPro" and "80 pts" become "1. | CarlaPro |
     * 80 pts"; each row must be a TableRow of TextViews, or the casts throw ClassCastException.
     */
    private List<String> filas(RankingActivity ranking, int idTabla) {
        TableLayout tabla = ranking.findViewById(idTabla);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < tabla.getChildCount(); i++) {
            TableRow fila = (TableRow) tabla.getChildAt(i);
            List<String> celdas = new ArrayList<>();
            for (int j = 0; j < fila.getChildCount(); j++) celdas.add(((TextView) fila.getChildAt(j)).getText().toString());
            filas.add(String.join(" | ", celdas));
        }
        return filas;
    }

    /** Waits for the tournament-in-progress section, opens its dialog and returns the dialog's view. */
    private View abrirDialogoTorneo(RankingActivity ranking) {
        esperar(() -> ranking.findViewById(R.id.seccionTorneoProgreso).getVisibility() == View.VISIBLE);
        ranking.findViewById(R.id.botonIrAlTorneo).performClick();
        // The latest dialog is the tournament one; its root view is returned so callers can find
        // any view of the dialog, not only those inside the round list.
        return ShadowDialog.getLatestDialog().findViewById(R.id.listaRondas).getRootView();
    }

    private String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingEHistorialDelServidorYDeLaCache() {
        RankingActivity ranking = abrirRanking(1);
        // 5 and 3 rows are the header plus four players and the header plus two results, so the
        // wait ends only once both answers are drawn.
        esperar(() -> filas(ranking, R.id.seccionRanking).size() == 5 && filas(ranking, R.id.seccionHistorial).size() == 3);
        List<String> esperado = List.of("Pos. | Jugador | Puntos", "1. | CarlaPro | 80 pts", "2. | BrunoDuel | 35 pts",
                "3. | AnaTCG | 5 pts", "4. | DiegoFF | 2 pts");
        assertEquals(esperado, filas(ranking, R.id.seccionRanking));
        // Expected dates are built from today in the Guayaquil zone, so the rows match whatever
        // day the test runs.
        LocalDate hoy = LocalDate.now(ZoneId.of("America/Guayaquil"));
        List<String> historial = List.of("Torneo | Resultado | Fecha", "Pokemon TCG Live | Campeón | " + hoy.minusDays(7),
                "One Piece | 3er lugar | " + hoy.minusDays(14));
        assertEquals(historial, filas(ranking, R.id.seccionHistorial));

        // Within 15 minutes both tables come from the cache before any answer arrives.
        RankingActivity otra = abrirRanking(1);
        // No esperar runs between opening the second screen and these checks, so the rows have to
        // be present right after setup.
        assertEquals(esperado, filas(otra, R.id.seccionRanking));
        assertEquals(historial, filas(otra, R.id.seccionHistorial));
    }

    @Test
    public void torneoEnProgresoConRondasSalaOponenteYCronometro() {
        RankingActivity ranking = abrirRanking(1);
        View vista = abrirDialogoTorneo(ranking);
        // The section summary shows the current round over the total, 3 of 4 for this user.
        assertEquals("Rondas: 3 / 4", texto(ranking.findViewById(R.id.seccionTorneoProgreso), R.id.textoDatosTorneo));

        LinearLayout rondas = vista.findViewById(R.id.listaRondas);
        List<String> tarjetas = new ArrayList<>();
        for (int i = 0; i < rondas.getChildCount(); i++) {
            ViewGroup tarjeta = (ViewGroup) rondas.getChildAt(i);
            // Each round card's first two children are the label with the opponent and the status
            // text, joined here with a space.
            tarjetas.add(((TextView) tarjeta.getChildAt(0)).getText() + " " + ((TextView) tarjeta.getChildAt(1)).getText());
        }
        assertEquals(List.of("Ronda 1: DiegoFF Ganaste", "Ronda 2: BrunoDuel Perdiste",
                "Ronda 3: DiegoFF En curso...", "Ronda 4: BrunoDuel Pendiente..."), tarjetas);

        ClipboardManager portapapeles = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the room id and then the key each replace the primary clip, so the second
        // assertion sees only the key.
        vista.findViewById(R.id.txtIdSala).performClick();
        assertEquals("SALA-4821", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        vista.findViewById(R.id.txtClaveSala).performClick();
        assertEquals("7319", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());

        // Opponent details fill in after the dialog opens, so the test waits for the nickname
        // before checking what is shown.
        esperar(() -> texto(vista, R.id.txtNicknameOponente).equals("Nickname: DiegoFF"));
        for (int id : new int[]{R.id.txtIdSala, R.id.txtNicknameOponente, R.id.btnWhatsappOponente}) {
            // isShown also needs every ancestor visible, so it proves the views are displayed, not
            // only set VISIBLE.
            assertTrue(vista.findViewById(id).isShown());
        }
        assertEquals("ID Poké: 4444-5555-6666", texto(vista, R.id.txtIdPokeOponente));
        assertEquals("Puntos: 2", texto(vista, R.id.txtPuntosCategoriaOponente));
        vista.findViewById(R.id.btnWhatsappOponente).performClick();
        // siguiente returns the intent the button started; only its URI path is compared.
        Uri oponente = siguiente(ranking).getData();
        assertEquals("/5930994444444", oponente.getPath());
        vista.findViewById(R.id.btnResultados).performClick();
        Uri resultado = siguiente(ranking).getData();
        assertEquals("/593990000000", resultado.getPath());
        // The results button prefills a message whose text query parameter reports the current
        // round, here 3 of 4.
        assertTrue(resultado.getQueryParameter("text").contains("Ronda actual: 3 de 4"));

        String antes = texto(vista, R.id.cronometroRonda);
        // The pattern accepts 24:00 to 25:59, so the remaining time is checked without pinning the
        // second at which the timer started.
        assertTrue(antes, antes.matches("2[45]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Idling the emulated main looper for 3 seconds must change the display, showing the
        // countdown advances through posted main-thread work.
        assertNotEquals(antes, texto(vista, R.id.cronometroRonda));
    }

    @Test
    public void reabrirYSalirNoDejanCronometrosNiHilosSueltos() {
        ActivityController<RankingActivity> controlador = controlarRanking(1);
        View vista = abrirDialogoTorneo(controlador.get());
        // Closing and then reopening the dialog makes the second opening start the timer again.
        vista.findViewById(R.id.btnCerrarDialogo).performClick();
        abrirDialogoTorneo(controlador.get());
        controlador.pause().stop().destroy();
        // Reopening replaced the round's timer and leaving cancelled it: no notice when the round ends.
        int avisos = ShadowToast.shownToastCount();
        // 26 minutes is past the longest remaining time accepted above, 25:59, so any timer still
        // running would have reached its end within this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26));
        assertEquals(avisos, ShadowToast.shownToastCount());
        // One request queue serves every screen: its four network workers, not four per request.
        assertEquals(4, hilosDeRed());
    }

    @Test
    public void entreRondasElDialogoNoMuestraSalaNiOponente() {
        // Bruno plays rounds 2 and 4 while round 3 runs.
        View vista = abrirDialogoTorneo(abrirRanking(2));
        // The list holds only this user's rounds, two cards here.
        assertEquals(2, ((LinearLayout) vista.findViewById(R.id.listaRondas)).getChildCount());
        // With no match of this user in the running round, the opponent is shown as "Desconocido".
        assertEquals("Oponente: Desconocido", texto(vista, R.id.oponenteActual));
        for (int id : new int[]{R.id.txtIdSala, R.id.txtClaveSala, R.id.txtNicknameOponente, R.id.txtIdPokeOponente,
                R.id.txtPuntosCategoriaOponente, R.id.btnWhatsappOponente}) {
            // isShown is false when the view or any ancestor is hidden, so each of these counts as
            // not displayed either way.
            assertFalse(vista.findViewById(id).isShown());
        }
    }

    @Test
    public void sinTorneoEnProgresoLaSeccionSigueOculta() {
        RankingActivity ranking = abrirRanking(3);
        // The history table holds only its header for this user; waiting for it lets the screen
        // handle its data before the section's visibility is checked.
        esperar(() -> filas(ranking, R.id.seccionHistorial).size() == 1);
        assertEquals(View.GONE, ranking.findViewById(R.id.seccionTorneoProgreso).getVisibility());
    }
}
