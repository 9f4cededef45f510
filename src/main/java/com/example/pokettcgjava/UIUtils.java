package com.example.pokettcgjava;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UIUtils {

    /** Gives the header background the height of the header content once it is laid out. */
    public static void ajustarAlturaFondo(ImageView fondo, View contenido) {
        contenido.post(() -> {
            ViewGroup.LayoutParams params = fondo.getLayoutParams();
            params.height = contenido.getHeight();
            fondo.setLayoutParams(params);
        });
    }
}
