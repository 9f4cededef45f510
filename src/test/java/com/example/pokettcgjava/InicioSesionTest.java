/*
 * Covers the login and registration screens reached from the launcher activity. Cases include a
 * seeded account logging in, wrong and blank credentials, and a stored user id skipping login.
 * Others register a new account and then log in with it, reject a duplicate email and a malformed
 * WhatsApp number, and log out from the dashboard header. The helpers fill the form fields and
 * press the button. Each test then waits for the backend's answer, or checks the screen at once
 * when local validation stops the request.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InicioSesionTest extends PruebaApp {

    /**
     * Types both credentials into the launcher screen and submits. It returns that screen so the
     * test can inspect the activity it starts.
     */
    private Activity login(String email, String password) {
        Activity login = lanzarApp();
        escribir(login, R.id.editEmail, email);
        escribir(login, R.id.editPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void cuentaSembradaAbreElPanelYGuardaElUsuario() {
        Activity login = login("bruno@example.com", "bruno123");
        // Login is asynchronous: the dashboard is started only after the server answers.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), siguiente(login).getComponent().getClassName());
        // Bruno is seeded user 2, and a successful login stores that id.
        assertEquals(2, prefs.getInt("id_usuario", -1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void contrasenaIncorrectaMuestraToastYNoGuardaUsuario() {
        Activity login = login("bruno@example.com", "otra");
        esperarToast("Correo o contraseña incorrectos");
        assertEquals(-1, prefs.getInt("id_usuario", -1));
        // A null next intent means no activity was started.
        assertNull(siguiente(login));
    }

    @Test
    public void camposVaciosSeRechazanAntesDePedir() {
        // A space-only password is rejected with the empty-fields toast. The toast is read at once
        // because no request is made.
        Activity login = login("bruno@example.com", " ");
        assertEquals("Ingresa tu correo y contraseña", ShadowToast.getTextOfLatestToast());
        assertNull(siguiente(login));
    }

    @Test
    public void usuarioGuardadoVaDirectoAlPanel() {
        prefs.edit().putInt("id_usuario", 3).apply();
        Activity inicio = lanzarApp();
        // There is no click and no wait: with id 3 stored, the launcher activity starts the
        // dashboard during setup and finishes itself.
        assertEquals(DashboardActivity.class.getName(), siguiente(inicio).getComponent().getClassName());
        assertTrue(inicio.isFinishing());
    }

    /**
     * Opens registration from the login link and fills every field, varying only the email and the
     * WhatsApp number, then submits.
     */
    private RegisterActivity registro(String email, String whatsapp) {
        Activity login = lanzarApp();
        login.findViewById(R.id.textIrARegistro).performClick();
        RegisterActivity registro = seguir(login, RegisterActivity.class).get();
        escribir(registro, R.id.editNombre, "Eva");
        escribir(registro, R.id.editApellido, "Luna");
        escribir(registro, R.id.editNickname, "EvaTCG");
        escribir(registro, R.id.editEmail, email);
        escribir(registro, R.id.editWhatsapp, whatsapp);
        escribir(registro, R.id.editIDPoke, "5555-6666-7777");
        escribir(registro, R.id.editAnioNacimiento, "2001");
        escribir(registro, R.id.editPassword, "eva123");
        escribir(registro, R.id.editConfirmarPassword, "eva123");
        registro.findViewById(R.id.btnRegistrar).performClick();
        return registro;
    }

    @Test
    public void registroNuevoConfirmaYLaCuentaPuedeEntrar() {
        RegisterActivity registro = registro("eva@example.com", "0995555555");
        // A successful registration shows a confirmation dialog, and its positive button returns
        // to the launcher activity.
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> shadowOf(registro).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), siguiente(registro).getComponent().getClassName());
        assertTrue(registro.isFinishing());

        Activity login = login("eva@example.com", "eva123");
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The new account gets id 5, next after the four seeded users.
        assertEquals(5, prefs.getInt("id_usuario", -1));
    }

    @Test
    public void correoRepetidoAvisaYReactivaElBoton() {
        RegisterActivity registro = registro("ana@example.com", "0995555555");
        esperarToast("El correo ya está registrado");
        // After the failure the button is enabled again, so the form can be resent.
        assertTrue(registro.findViewById(R.id.btnRegistrar).isEnabled());
    }

    @Test
    public void whatsappSinCeroSeRechazaSinPedir() throws Exception {
        // A number starting with 5 fails local validation. Nothing reaches the backend, which
        // still holds its four seeded users.
        RegisterActivity registro = registro("eva@example.com", "5995555555");
        assertEquals("El número de WhatsApp debe tener 10 dígitos y empezar con 0", ShadowToast.getTextOfLatestToast());
        assertTrue(registro.findViewById(R.id.btnRegistrar).isEnabled());
        assertEquals(4, Backend.estado().getJSONArray("usuarios").length());
    }

    @Test
    public void cerrarSesionDesdeLaCabeceraVaciaPrefsYCache() {
        DashboardActivity panel = abrirPanelComo(1).get();
        // Waits until the header request has filled the cache, so the logout is shown to clear
        // something that was there.
        esperar(() -> UsuarioCacheManager.obtenerUsuario(app) != null);
        panel.findViewById(R.id.btnCerrarS).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertNull(UsuarioCacheManager.obtenerUsuario(app));
        Intent intent = siguiente(panel);
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so the logged-out dashboard is no
        // longer on the back stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(panel.isFinishing());
    }
}
