package com.example.pokettcgjava;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SesionHelper {

    /**
     * Clears the "usuario" prefs, which also hold the cached user, and returns to the login screen
     * as a new task.
     */
    public static void cerrarSesion(Activity activity) {
        activity.getSharedPreferences("usuario", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
