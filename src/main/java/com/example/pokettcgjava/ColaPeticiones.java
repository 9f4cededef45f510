package com.example.pokettcgjava;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Its worker threads start once and serve every screen; it
 * holds the application context, never an activity.
 */
public class ColaPeticiones {

    private static RequestQueue cola;

    public static synchronized RequestQueue obtener(Context context) {
        if (cola == null) cola = Volley.newRequestQueue(context.getApplicationContext());
        return cola;
    }
}
