/*
 * Stand-in for Firebase Cloud Messaging (FirebaseMessaging.getInstance().getToken()), compiled with
 * the app: Google's push service can't be reached here. The token is a random id made once per
 * install and kept in the app's preferences; the Task comes from the real play-services-tasks.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCIA = new FirebaseMessaging();
    static Context contexto;

    public static FirebaseMessaging getInstance() {
        return INSTANCIA;
    }

    public Task<String> getToken() {
        if (contexto == null) {
            return Tasks.forException(new IllegalStateException("Firebase no inicializado"));
        }
        SharedPreferences prefs = contexto.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
