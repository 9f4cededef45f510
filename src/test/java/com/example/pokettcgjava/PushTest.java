/*
 * Drives push handling end to end: a logged-in dashboard must register the device token with the
 * backend, and a push handed to the app's own messaging service must refresh the unread badge on
 * each open screen and post one notification. Pushes are delivered by resolving the service from
 * the manifest and starting it directly. Badges are forced to a wrong value first, so only the
 * push's refresh can produce the expected count.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends PruebaApp {

    /** Delivers a push as the push host does: it starts the app's messaging service with the data. */
    private void entregarPush(String tipo) throws Exception {
        // setPackage limits resolution to this app's services, so only its own handler for the
        // messaging event action can match.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // get(0) takes the first matching service and throws if the manifest declares none.
        ResolveInfo servicio = app.getPackageManager().queryIntentServices(push, 0).get(0);
        push.putExtra("tipo", tipo);
        // create() then startCommand(0, 1) runs onCreate and then one onStartCommand with no flags
        // and start id 1, the order a started service goes through.
        Robolectric.buildService(Class.forName(servicio.serviceInfo.name).asSubclass(Service.class), push)
                .create().startCommand(0, 1);
    }

    @Test
    public void elPanelGuardaElTokenDelUsuarioEnElBackend() throws Exception {
        abrirPanelComo(1);
        // Read before waiting, so the final assertion compares the backend entry with the token
        // the app holds locally.
        String token = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).getString("token", null);
        esperar(() -> {
            try {
                return Backend.estado().getJSONObject("tokens").has("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(token, Backend.estado().getJSONObject("tokens").getString("1"));
    }

    @Test
    public void pushActualizaLaInsigniaDelPanelYNotificaDesdeElRanking() throws Exception {
        DashboardActivity panel = abrirPanelComo(1).get();
        TextView badge = panel.findViewById(R.id.badgeNotificaciones);
        esperar(() -> badge.getVisibility() == View.VISIBLE);
        // Overwriting the shown count with 9 means the later wait for 3 can only succeed through
        // the push, not through the value loaded at start.
        badge.setText("9");
        ((BottomNavigationView) panel.findViewById(R.id.nav_inferior)).setSelectedItemId(R.id.nav_ranking);
        RankingActivity ranking = seguir(panel, RankingActivity.class).get();
        TextView badgeRanking = ranking.findViewById(R.id.badgeNotificaciones);
        esperar(() -> badgeRanking.getVisibility() == View.VISIBLE);
        badgeRanking.setText("9");

        entregarPush("actualizar_dashboard");
        esperar(() -> badge.getText().toString().equals("3") && badgeRanking.getText().toString().equals("3"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends only at exactly one notification, so a duplicate post makes the test time
        // out.
        esperar(() -> shadowOf(manager).size() == 1);
        Notification notificacion = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tienes 3 notificaciones sin leer", shadowOf(notificacion).getContentText().toString());
        assertEquals(NotificacionesActivity.class.getName(),
                shadowOf(notificacion.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
