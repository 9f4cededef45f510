package com.example.pokettcgjava;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Throttles network refreshes. Each key holds the epoch millis of its last update in the
 * "usuario" prefs.
 */
public class SyncManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
    }

    /** True when at least {@code minutos} have passed since the last update under {@code clave}. */
    public static boolean debeSincronizar(Context context, String clave, int minutos) {
        long ultima = prefs(context).getLong(clave, 0);
        return System.currentTimeMillis() - ultima >= minutos * 60_000L;
    }

    public static void actualizarTiempoSincronizacion(Context context, String clave) {
        prefs(context).edit().putLong(clave, System.currentTimeMillis()).apply();
    }

    /** Like debeSincronizar, but also records now when it answers true. */
    public static boolean sePuedeActualizar(Context context, String clave, int minutos) {
        if (!debeSincronizar(context, clave, minutos)) return false;
        actualizarTiempoSincronizacion(context, clave);
        return true;
    }
}
