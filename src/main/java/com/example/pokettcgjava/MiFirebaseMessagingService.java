/*
 * Forwards each push's "tipo" data value as an extra of the local broadcast, null when the message
 * lacks it. A new registration token is passed to TokenHelper.
 */
package com.example.pokettcgjava;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Hands each push to the open screens as the local broadcast "ACTUALIZAR_DASHBOARD". */
public class MiFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent("ACTUALIZAR_DASHBOARD");
        intent.putExtra("tipo", message.getData().get("tipo"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        TokenHelper.enviarTokenAlServidor(this, token);
    }
}
