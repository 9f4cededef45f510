/*
 * Builds and posts one system notification about unread notifications, creating its channel first
 * where the platform needs one.
 */
package com.example.pokettcgjava;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificacionesHelper {

    private static final String CANAL = "notificaciones";

    /** Posts a system notification with the unread count; tapping it opens the notifications. */
    public static void mostrarNotificacion(Context context, int cantidad) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on; creating one again with the same id does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, "Notificaciones",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; request code 0
        // and the same Intent make each call resolve to the same PendingIntent.
        PendingIntent abrir = PendingIntent.getActivity(context, 0,
                new Intent(context, NotificacionesActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Poket TCG Online")
                .setContentText("Tienes " + cantidad + " notificaciones sin leer")
                .setContentIntent(abrir)
                .setAutoCancel(true);
        // The fixed id 1 makes each call replace the previous notification rather than add
        // another.
        manager.notify(1, builder.build());
    }
}
