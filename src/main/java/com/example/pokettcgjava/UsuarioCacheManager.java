package com.example.pokettcgjava;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the last user read from the server as JSON in the "usuario" prefs, so screens can draw it
 * without a request. Clearing those prefs on logout clears it too.
 */
public class UsuarioCacheManager {

    private static final String CLAVE = "usuario_cache";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
    }

    public static void guardarUsuario(Context context, ModeloUsuario usuario) {
        prefs(context).edit().putString(CLAVE, new Gson().toJson(usuario)).apply();
    }

    /** The cached user, or null when nothing is cached. */
    public static ModeloUsuario obtenerUsuario(Context context) {
        String json = prefs(context).getString(CLAVE, null);
        return json == null ? null : new Gson().fromJson(json, ModeloUsuario.class);
    }
}
