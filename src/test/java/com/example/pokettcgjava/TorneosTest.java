/*
 * Exercises the tournament screen opened from the dashboard as user 1: the server list narrowed to
 * the user's category and its cache, the date and game filters, and the signup form for free and
 * paid tournaments, including the receipt upload, a signup the server refuses, and the copy,
 * payment and message buttons, plus recreation through a deep link. Helpers find list items by
 * their shown title, and abrirFormulario waits for a dialog different from the last one so each
 * test works on the freshly opened form. Backend.estado() is read back to check what a signup
 * stored.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.TextStyle;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TorneosTest extends PruebaApp {

    /** From the app's start as Ana (Novato) to the tournament screen through the dashboard. */
    private ActivityController<TorneosActivity> abrirTorneos() {
        DashboardActivity panel = abrirPanelComo(1).get();
        // The dashboard stores the user's category once its user request answers; waiting for it
        // means the tournament screen opens with that category already saved.
        esperar(() -> prefs.contains("categoria"));
        panel.findViewById(R.id.btnB1).performClick();
        return seguir(panel, TorneosActivity.class);
    }

    private LinearLayout lista(Activity pantalla) {
        return pantalla.findViewById(R.id.contenedorTorneos);
    }

    private List<String> titulos(Activity pantalla) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista(pantalla).getChildCount(); i++) {
            titulos.add(((TextView) lista(pantalla).getChildAt(i).findViewById(R.id.tituloTorneo)).getText().toString());
        }
        return titulos;
    }

    private View item(Activity pantalla, String titulo) {
        // indexOf gives -1 for an absent title and getChildAt(-1) returns null, so callers then
        // fail with a NullPointerException rather than a clear assertion.
        return lista(pantalla).getChildAt(titulos(pantalla).indexOf(titulo));
    }

    @Test
    public void listaDelServidorSoloActivosDeSuCategoriaYEnCache() {
        TorneosActivity torneos = abrirTorneos().get();
        // The list starts empty, so any child means the list has been drawn.
        esperar(() -> lista(torneos).getChildCount() > 0);
        // Only the two titles active for this user's category appear before any date filter is
        // chosen.
        assertEquals(List.of("Pokemon TCG Live", "Pokemon TCG Poket"), titulos(torneos));
        View live = item(torneos, "Pokemon TCG Live");
        // The expected label is today's weekday in Spanish for the Guayaquil zone with its first
        // letter raised, e.g. "lunes" becomes "Lunes".
        String dia = LocalDate.now(ZoneId.of("America/Guayaquil")).getDayOfWeek()
                .getDisplayName(TextStyle.FULL, new Locale("es", "ES"));
        assertEquals(dia.substring(0, 1).toUpperCase() + dia.substring(1),
                ((TextView) live.findViewById(R.id.textDiaLabel)).getText().toString());
        // Two signups exist for this tournament before the test; the free signup test later
        // expects 3.
        assertEquals("2", ((TextView) live.findViewById(R.id.textInscritos)).getText().toString());
        // The served icon of stubs/backend/iconos/pokemon_tcg_poket.png, not the placeholder.
        esperar(() -> colorCentral(item(torneos, "Pokemon TCG Poket").findViewById(R.id.iconoTorneo)) == 0xFF3949AB);

        // Within 15 minutes a new screen draws the cached list before any answer arrives.
        DashboardActivity otra = seguir(lanzarApp(), DashboardActivity.class).get();
        otra.findViewById(R.id.btnB1).performClick();
        TorneosActivity segunda = seguir(otra, TorneosActivity.class).get();
        // Checked with no wait after setup, so the titles must come from the cache.
        assertEquals(List.of("Pokemon TCG Live", "Pokemon TCG Poket"), titulos(segunda));
    }

    @Test
    public void filtrosDeJuegoYFechaSegunGuayaquil() {
        TorneosActivity torneos = abrirTorneos().get();
        esperar(() -> lista(torneos).getChildCount() > 0);
        // The week filter widens the list beyond the default to four titles.
        torneos.findViewById(R.id.btnSemana).performClick();
        assertEquals(List.of("Pokemon TCG Live", "Pokemon TCG Poket", "Free Fire", "eFootball"), titulos(torneos));
        // The past filter shows only the tournament that has already taken place.
        torneos.findViewById(R.id.btnAnteriores).performClick();
        assertEquals(List.of("Yugioh Master Duel"), titulos(torneos));

        torneos.findViewById(R.id.btnSemana).performClick();
        Spinner juego = torneos.findViewById(R.id.filtroTitulo);
        // Position 5 of the game spinner selects Free Fire; the selection callback runs on a later
        // looper pass, hence the wait.
        juego.setSelection(5);
        esperar(() -> titulos(torneos).size() == 1);
        assertEquals(List.of("Free Fire"), titulos(torneos));
        // The game filter stays set when the date filter switches to today, and no Free Fire
        // tournament falls on today, so the list is empty.
        torneos.findViewById(R.id.btnHoy).performClick();
        assertEquals(List.of(), titulos(torneos));
    }

    private AlertDialog abrirFormulario(TorneosActivity torneos, String titulo) {
        // Captured before the click so the wait below ends only when a different dialog, compared
        // by reference, has been shown.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        item(torneos, titulo).findViewById(R.id.btnInscribirse).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void inscripcionGratisEnviaRecargaYNoSeRepite() throws Exception {
        TorneosActivity torneos = abrirTorneos().get();
        esperar(() -> lista(torneos).getChildCount() > 0);
        AlertDialog formulario = abrirFormulario(torneos, "Pokemon TCG Live");
        // The form opens prefilled with the user's name and nickname.
        assertEquals("Ana", ((TextView) formulario.findViewById(R.id.etNombre)).getText().toString());
        assertEquals("AnaTCG", ((TextView) formulario.findViewById(R.id.etNickname)).getText().toString());
        // A free tournament hides the receipt upload button.
        assertEquals(View.GONE, formulario.findViewById(R.id.btnSubirComprobante).getVisibility());

        // This is the dialog's own signup button, a different view from the list item's button
        // with the same id.
        formulario.findViewById(R.id.btnInscribirse).performClick();
        esperarToast("¡Inscripción exitosa!");
        // The count goes from 2 to 3 once the screen refreshes after the signup.
        esperar(() -> ((TextView) item(torneos, "Pokemon TCG Live").findViewById(R.id.textInscritos))
                .getText().toString().equals("3"));
        // The form closes on success; the refused-signup test expects it to stay open.
        assertFalse(formulario.isShowing());

        item(torneos, "Pokemon TCG Live").findViewById(R.id.btnInscribirse).performClick();
        // A second attempt from the list item ends with the already-registered notice.
        esperarToast("Ya estás inscrito en este torneo.");
    }

    @Test
    public void inscripcionPagadaPideComprobanteYLoEnvia() throws Exception {
        TorneosActivity torneos = abrirTorneos().get();
        esperar(() -> lista(torneos).getChildCount() > 0);
        AlertDialog formulario = abrirFormulario(torneos, "Pokemon TCG Poket");
        formulario.findViewById(R.id.btnInscribirse).performClick();
        // Read at once with no wait, so the missing-receipt check happens before any request.
        assertEquals("Por favor, sube el comprobante antes de inscribirte.", ShadowToast.getTextOfLatestToast());

        formulario.findViewById(R.id.btnSubirComprobante).performClick();
        Intent selector = siguiente(torneos);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        assertEquals("image/*", ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The path is relative to the module directory, where Gradle runs unit tests; any image
        // bytes serve as the receipt.
        byte[] imagen = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_torneo.png"));
        Uri uri = Uri.parse("content://galeria.prueba/comprobante/1");
        // The shadow content resolver serves these bytes for the made-up gallery URI, so reading
        // that URI yields the image.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(imagen));
        // Delivers the pick result to the activity as if the chooser had returned it.
        shadowOf(torneos).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Comprobante seleccionado correctamente", ShadowToast.getTextOfLatestToast());

        formulario.findViewById(R.id.btnInscribirse).performClick();
        esperarToast("¡Inscripción exitosa!");
        JSONArray inscripciones = Backend.estado().getJSONArray("inscripciones");
        // The new signup is the last entry in the backend's list.
        JSONObject nueva = inscripciones.getJSONObject(inscripciones.length() - 1);
        assertEquals(1, nueva.getInt("id_usuario"));
        assertEquals(2, nueva.getInt("id_torneo"));
        // A paid signup is stored unconfirmed.
        assertFalse(nueva.getBoolean("confirmada"));
        // The receipt must arrive as Base64 of the exact file bytes, with no line breaks.
        assertEquals(Base64.encodeToString(imagen, Base64.NO_WRAP), nueva.getString("comprobante"));
    }

    @Test
    public void inscripcionQueElServidorRechazaNoSeDaPorHecha() throws Exception {
        TorneosActivity torneos = abrirTorneos().get();
        esperar(() -> lista(torneos).getChildCount() > 0);
        AlertDialog formulario = abrirFormulario(torneos, "Pokemon TCG Live");
        // Meanwhile the same account signs up from another phone.
        HttpURLConnection otroTelefono = (HttpURLConnection) new URL("https://torneos.example/inscribir_usuario.php").openConnection();
        // A direct POST to the backend signs the same user up for tournament 1 while the form is
        // still open.
        otroTelefono.setDoOutput(true);
        otroTelefono.getOutputStream().write("id_usuario=1&id_torneo=1".getBytes(StandardCharsets.UTF_8));
        // 200 confirms that signup was accepted before the app submits its own.
        assertEquals(200, otroTelefono.getResponseCode());

        formulario.findViewById(R.id.btnInscribirse).performClick();
        esperarToast("Error al enviar inscripción");
        // On refusal the form is left open.
        assertTrue(formulario.isShowing());
    }

    @Test
    public void cuentasTarjetaYWhatsappDelFormulario() {
        TorneosActivity torneos = abrirTorneos().get();
        esperar(() -> lista(torneos).getChildCount() > 0);
        AlertDialog formulario = abrirFormulario(torneos, "Pokemon TCG Poket");

        formulario.findViewById(R.id.txtCuentaGuayaquil).performClick();
        ClipboardManager portapapeles = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the account line copies its text to the clipboard.
        assertEquals("12345678 AH", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());

        formulario.findViewById(R.id.btnPaypaloTarjeta).performClick();
        // The payment link carries the amount and the user and tournament ids as query parameters.
        assertEquals("https://torneos.example/pago.html?monto=2.96&id_usuario=1&id_torneo=2",
                siguiente(torneos).getDataString());

        // A fresh form is opened for the next button; abrirFormulario waits for a dialog other
        // than the current one.
        formulario = abrirFormulario(torneos, "Pokemon TCG Poket");
        formulario.findViewById(R.id.btnWhatsapp).performClick();
        Uri whatsapp = siguiente(torneos).getData();
        assertEquals("/593000000000", whatsapp.getPath());
        // The message text names the tournament and lists the user's data, one field per line.
        assertEquals("Hola, quiero inscribirme al torneo: Pokemon TCG Poket\nNombre: Ana\nApellido: Torres"
                        + "\nNickname: AnaTCG\nID Pokémon: 1111-2222-3333\nWhatsApp: 0991111111",
                whatsapp.getQueryParameter("text"));
    }

    @Test
    public void enlacePoketappTorneosRecargaLaPantalla() {
        ActivityController<TorneosActivity> controlador = abrirTorneos();
        TorneosActivity antes = controlador.get();
        // newIntent delivers the deep link to the running activity.
        controlador.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("poketapp://torneos")));
        // Idling runs the posted work; assertNotSame then shows the screen was recreated rather
        // than only handed the intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(antes, controlador.get());
    }
}
