/*
 * Checks the menu screen reached from the dashboard's btnB5. Each document button opens a bundled
 * PDF through the app's FileProvider. The social-links screen opens external links, and both
 * screens close with their back buttons.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.InputStream;

public class MenuTest extends PruebaApp {

    /**
     * Goes through the dashboard, so the menu is started by its real button.
     */
    private MenuActivity abrirMenu() {
        DashboardActivity panel = abrirPanelComo(1).get();
        panel.findViewById(R.id.btnB5).performClick();
        return seguir(panel, MenuActivity.class).get();
    }

    /**
     * Reads the stream to its end and always closes it.
     */
    private static byte[] leer(InputStream in) throws Exception {
        try (InputStream entrada = in) {
            return entrada.readAllBytes();
        }
    }

    @Test
    public void cadaBotonAbreSuPdfPorElFileProvider() throws Exception {
        MenuActivity menu = abrirMenu();
        int[] botones = {R.id.btnTerminos, R.id.btnPolitica, R.id.btnDescargar, R.id.btnModos};
        String[] pdfs = {"terminos_condiciones.pdf", "politica_privacidad.pdf", "como_descargar_app.pdf", "modos_free_fire.pdf"};
        for (int i = 0; i < botones.length; i++) {
            menu.findViewById(botones[i]).performClick();
            Intent intent = siguiente(menu);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            // The read grant lets the receiving viewer open the content URI.
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = intent.getData();
            assertEquals("content", uri.getScheme());
            assertEquals("com.example.pokettcgjava.provider", uri.getAuthority());
            // The bytes served through the URI must equal the asset of the same name. Opening the
            // URI depends on PruebaApp having installed the manifest's providers and cleared
            // FileProvider's path cache.
            assertArrayEquals(leer(app.getAssets().open(pdfs[i])), leer(app.getContentResolver().openInputStream(uri)));
        }
    }

    @Test
    public void redesAbreSusEnlacesYVolverCierra() {
        MenuActivity menu = abrirMenu();
        menu.findViewById(R.id.btnRedes).performClick();
        RedesActivity redes = seguir(menu, RedesActivity.class).get();
        int[] botones = {R.id.btnDiscord, R.id.btnInstagram, R.id.btnTikTok, R.id.btnWhatsApp};
        String[] hosts = {"discord.example", "instagram.example", "tiktok.example", "wa.me"};
        for (int i = 0; i < botones.length; i++) {
            redes.findViewById(botones[i]).performClick();
            Intent intent = siguiente(redes);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each link is checked by action and host only.
            assertEquals(hosts[i], intent.getData().getHost());
        }
        // Each back button finishes its own screen: the social links first, then the menu.
        redes.findViewById(R.id.btnVolverRedes).performClick();
        assertTrue(redes.isFinishing());
        menu.findViewById(R.id.btnVolver).performClick();
        assertTrue(menu.isFinishing());
    }
}
