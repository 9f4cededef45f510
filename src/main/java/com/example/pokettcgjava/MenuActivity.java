/*
 * Help menu: four buttons open bundled PDF assets in an external viewer, one opens RedesActivity,
 * and one closes the screen. Each PDF is first copied from assets into the cache directory, then
 * handed to the viewer through a FileProvider content URI with read access granted.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Referencias a botones
        Button btnTerminos = findViewById(R.id.btnTerminos);
        Button btnPolitica = findViewById(R.id.btnPolitica);
        Button btnDescargar = findViewById(R.id.btnDescargar);
        Button btnModos = findViewById(R.id.btnModos);
        Button btnRedes = findViewById(R.id.btnRedes);
        Button btnVolver = findViewById(R.id.btnVolver);


        // Listeners de botones
        btnTerminos.setOnClickListener(v -> abrirPdfDesdeAssets("terminos_condiciones.pdf"));
        btnPolitica.setOnClickListener(v -> abrirPdfDesdeAssets("politica_privacidad.pdf"));
        btnDescargar.setOnClickListener(v -> abrirPdfDesdeAssets("como_descargar_app.pdf"));
        btnModos.setOnClickListener(v -> abrirPdfDesdeAssets("modos_free_fire.pdf"));
        btnRedes.setOnClickListener(v -> {
            Intent intent = new Intent(this, RedesActivity.class);
            startActivity(intent);
        });

        // Finishing returns to whichever screen opened the menu.
        btnVolver.setOnClickListener(v -> finish());
    }

    /**
     * The asset is copied on every call and overwrites any earlier copy with the same name in the
     * cache directory.
     */
    private void abrirPdfDesdeAssets(String nombreArchivo) {
        try {
            InputStream open = getAssets().open(nombreArchivo);
            File archivoTemp = new File(getCacheDir(), nombreArchivo);

            // try-with-resources closes the asset stream and the output file even when the copy
            // fails partway.
            try (open; FileOutputStream out = new FileOutputStream(archivoTemp)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = open.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            // The authority must match a FileProvider declared as the package name plus
            // ".provider", or this call throws and the catch shows the toast.
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", archivoTemp);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // Grants the viewer temporary read access to the content URI. setFlags replaces any
            // flags set earlier.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        } catch (Exception e) {
            // Any failure, such as a missing asset, an I/O error or no app able to view PDFs, ends
            // in the same toast.
            e.printStackTrace();
            Toast.makeText(this, "No se pudo abrir el documento", Toast.LENGTH_SHORT).show();
        }
    }
}
