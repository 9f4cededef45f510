/*
 * Loads the user's notifications with one Volley POST each time the screen is created. It shows
 * them in a RecyclerView whose adapter reads straight from the returned JSONArray. The user id
 * comes from the "usuario" prefs, and after a successful response those same prefs get
 * notis_no_leidas reset to zero.
 */
package com.example.pokettcgjava;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's notifications, newest first. The server marks them read when it lists them, so the
 * stored unread count drops to zero for the badges of the other screens.
 */
public class NotificacionesActivity extends AppCompatActivity {

    private RecyclerView recyclerNotis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        recyclerNotis = findViewById(R.id.recyclerNotis);
        recyclerNotis.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int idUsuario = prefs.getInt("id_usuario", -1);
        // Without a stored id_usuario no request is sent and the list stays empty.
        if (idUsuario == -1) return;

        String url = "https://backend.example/obtener_notificaciones.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A false success leaves the list empty and the stored count unchanged;
                        // the count is reset only once the adapter is set.
                        if (json.getBoolean("success")) {
                            recyclerNotis.setAdapter(new NotificacionAdapter(json.getJSONArray("notificaciones")));
                            prefs.edit().putInt("notis_no_leidas", 0).apply();
                        }
                    } catch (Exception e) {
                        Log.e("Notificaciones", "Error parseando JSON: " + e.getMessage());
                    }
                },
                error -> Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show()) {
            // getParams makes Volley send id_usuario as a form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(idUsuario));
                return params;
            }
        };
        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * Adapter over the JSONArray as returned; it keeps no copy, and its row count is the array
     * length.
     */
    private static class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.Fila> {
        private final JSONArray notificaciones;

        NotificacionAdapter(JSONArray notificaciones) {
            this.notificaciones = notificaciones;
        }

        @NonNull
        @Override
        public Fila onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Fila(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Fila fila, int position) {
            JSONObject noti = notificaciones.optJSONObject(position);
            fila.titulo.setText(noti.optString("titulo"));
            fila.descripcion.setText(noti.optString("descripcion"));
            fila.fechaHora.setText(noti.optString("fecha_hora"));
            // The dot is hidden only when "leida" is true; a missing or false value shows it.
            fila.indicadorNuevo.setVisibility(noti.optBoolean("leida") ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return notificaciones.length();
        }

        /**
         * Holds the four row views so that onBindViewHolder does not look them up on each bind.
         */
        static class Fila extends RecyclerView.ViewHolder {
            final TextView titulo, descripcion, fechaHora;
            final View indicadorNuevo;

            Fila(View item) {
                super(item);
                titulo = item.findViewById(R.id.tituloNoti);
                descripcion = item.findViewById(R.id.descripcionNoti);
                fechaHora = item.findViewById(R.id.fechaHoraNoti);
                indicadorNuevo = item.findViewById(R.id.indicadorNuevo);
            }
        }
    }
}
