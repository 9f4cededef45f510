/*
 * Posts the push token, together with the logged-in user's id, to the backend through the shared
 * Volley queue.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TokenHelper {

    /** Fire-and-forget: stores the push token for the logged-in user; the result is only logged. */
    public static void enviarTokenAlServidor(Context context, String token) {
        int idUsuario = context.getSharedPreferences("usuario", Context.MODE_PRIVATE).getInt("id_usuario", -1);
        // With no stored id_usuario the call returns without sending, so this call does not store
        // a token received before login.
        if (idUsuario == -1) return;

        String url = "https://backend.example/guardar_token.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> Log.d("FCM", "Token guardado: " + response),
                error -> Log.e("FCM", "Error guardando token: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // id_usuario and token travel as form fields of the POST body.
                params.put("id_usuario", String.valueOf(idUsuario));
                params.put("token", token);
                return params;
            }
        };
        ColaPeticiones.obtener(context).add(request);
    }
}
