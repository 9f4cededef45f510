/*
 * Builds the signed-in user's home screen: a header with nickname, pot, category progress and
 * avatar, shortcut buttons, a bottom navigation bar and an unread-notification badge. Profile data
 * comes from UsuarioCacheManager when it has an entry, and otherwise from a Retrofit call whose
 * result is also written into the "usuario" preferences. The unread count is fetched by a Volley
 * POST when SyncManager allows it and is stored in preferences, so onResume can redraw the badge
 * without a request. A local "ACTUALIZAR_DASHBOARD" broadcast refreshes both. Each onCreate also
 * fetches active promotions and shows them one after another as dialogs, reporting each one as
 * seen when it is closed.
 */
package com.example.pokettcgjava;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;
    private ImageButton btnTorneos, btnCanje, btnPaginaWeb, btnAyudaWhatsapp, btnMenu;
    /**
     * Preferences file "usuario". It holds id_usuario (-1 when absent, which blocks the server
     * calls here), the profile fields written after a fetch, and the stored badge count
     * "notis_no_leidas".
     */
    private SharedPreferences prefs;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registers.
     */
    private BroadcastReceiver dashboardReceiver; // 🔧 Declaración global

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        // Passes the header background image and the content laid over it to UIUtils before any
        // header data is filled in.
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        // 🔔 Suscribirse a broadcast de actualización
        dashboardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when the extra "tipo" is "actualizar_dashboard". The user id is read
                // from preferences at delivery time, not captured when the receiver is built.
                String tipo = intent.getStringExtra("tipo");
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificacionesNoLeidas(id_usuario, false);
                        // This path updates the preferences and the UI but does not call
                        // UsuarioCacheManager.guardarUsuario, so the cached object stays as it was
                        // until cargarDatosUsuarioDesdeServidor runs.
                        cargarDatosUsuario();
                    }
                }
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent inside this process. The matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                dashboardReceiver, new IntentFilter("ACTUALIZAR_DASHBOARD"));

        // 🔔 Permiso para notificaciones
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The runtime notification permission exists only from API 33. The request is
            // fire-and-forget, and setup continues whatever the user answers.
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }

        // 🔑 Token FCM
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // If token retrieval fails, the failure is only logged and nothing is sent.
            if (!task.isSuccessful()) {
                Log.w("FCM", "Error al obtener token", task.getException());
                return;
            }
            String token = task.getResult();
            int idUsuario = prefs.getInt("id_usuario", -1);
            // The token goes to the server only when a user id is stored, so a signed-out device
            // never registers one here.
            if (idUsuario != -1) {
                TokenHelper.enviarTokenAlServidor(this, token);
            }
        });

        // 🎮 Botones
        btnTorneos = findViewById(R.id.btnB1);
        btnCanje = findViewById(R.id.btnB2);
        btnPaginaWeb = findViewById(R.id.btnB3);
        btnAyudaWhatsapp = findViewById(R.id.btnB4);
        btnMenu = findViewById(R.id.btnB5);

        // The shortcut buttons reuse abrirActividad, so they get the same fade transition as the
        // navigation bar.
        btnTorneos.setOnClickListener(v -> abrirActividad(TorneosActivity.class));
        btnMenu.setOnClickListener(v -> abrirActividad(MenuActivity.class));
        btnCanje.setOnClickListener(v -> abrirActividad(PremiosActivity.class));
        btnPaginaWeb.setOnClickListener(v -> {
            String url = "https://cardgame.example";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity throws when no installed app can handle the view intent. The catch
            // turns that into a toast instead of a crash.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No se pudo abrir la página web", Toast.LENGTH_SHORT).show();
            }
        });
        btnAyudaWhatsapp.setOnClickListener(v -> {
            String numeroAdmin = "15550000000";
            String mensaje = "Hola, necesito ayuda con la app.";
            // Uri.encode escapes the spaces and punctuation in the message so it stays a single
            // query value.
            String url = "https://wa.me/" + numeroAdmin + "?text=" + Uri.encode(mensaje);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No se pudo abrir WhatsApp", Toast.LENGTH_SHORT).show();
            }
        });

        // 🧭 Navegación inferior
        bottomNav = findViewById(R.id.nav_inferior);
        // The item is selected before the listener is attached, so this initial selection never
        // triggers navigation.
        bottomNav.setSelectedItemId(R.id.nav_dashboard);
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            // Unmapped item ids leave destino null, and the listener then returns false so the bar
            // does not select that item.
            Class<?> destino = null;
            if (itemId == R.id.nav_dashboard) destino = DashboardActivity.class;
            else if (itemId == R.id.nav_torneos) destino = TorneosActivity.class;
            else if (itemId == R.id.nav_premios) destino = PremiosActivity.class;
            else if (itemId == R.id.nav_ranking) destino = RankingActivity.class;
            else if (itemId == R.id.nav_perfil) destino = PerfilActivity.class;

            // Other tabs are opened on top of this activity without finishing it, so Back returns
            // here.
            if (destino != null && !destino.equals(DashboardActivity.class)) {
                abrirActividad(destino);
                return true;
            } else if (destino == DashboardActivity.class) {
                startActivity(new Intent(this, DashboardActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }
            return false;
        });

        // 🔔 Ícono de campana
        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> abrirActividad(NotificacionesActivity.class));


        findViewById(R.id.btnCerrarS).setOnClickListener(v -> SesionHelper.cerrarSesion(this));

        // 🔁 Caché de usuario
        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }

        int id_usuario = prefs.getInt("id_usuario", -1);
        // Throttled by SyncManager under the key "notis_dashboard" with argument 15. conSonido is
        // false, so no system notification is posted from here.
        if (id_usuario != -1 && SyncManager.sePuedeActualizar(this, "notis_dashboard", 15)) {
            cargarNotificacionesNoLeidas(id_usuario, false);
        }

        verificarPromocion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario != -1) {
            // Uses the same throttle key as onCreate. When a refresh is not allowed, the badge is
            // redrawn from the count stored by the last successful fetch.
            if (SyncManager.sePuedeActualizar(this, "notis_dashboard", 15)) {
                cargarNotificacionesNoLeidas(id_usuario, false);
            } else {
                int cantidad = prefs.getInt("notis_no_leidas", 0);
                TextView badge = findViewById(R.id.badgeNotificaciones);
                if (cantidad > 0) {
                    badge.setText(String.valueOf(cantidad));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must balance the registration in onCreate, or the receiver would keep a reference to
        // this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver);
    }

    /**
     * Does not finish this activity. The fade animation is applied immediately after
     * startActivity, which is where it must be called.
     */
    private void abrirActividad(Class<?> clase) {
        startActivity(new Intent(this, clase));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void cargarDatosUsuario() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserResponse> call = apiService.getUserData(id_usuario);

        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Success needs all three: an HTTP 2xx status, a non-null body, and the body's own
                // success flag. Anything else shows the generic error toast.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();
                    // apply() writes asynchronously. The keys match the ones
                    // cargarDesdeSharedPreferences reads back.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nombre", usuario.getNombre());
                    editor.putString("apellido", usuario.getApellido());
                    editor.putString("id_poke", usuario.getId_poke());
                    editor.putString("whatsapp", usuario.getWhatsapp());
                    editor.putString("nicknamepoke", usuario.getNicknamepoke());
                    editor.putInt("pozo_total", usuario.getPozo_total());
                    editor.putInt("puntos_categoria", usuario.getPuntos_categoria());
                    editor.putString("categoria", usuario.getCategoria());
                    editor.putString("imagen_perfil", usuario.getImagen_perfil());
                    editor.apply();

                    actualizarUI(usuario);
                } else {
                    Toast.makeText(DashboardActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // Reached on network or conversion failure. The toast shows the exception's
                // message.
                Toast.makeText(DashboardActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cache-miss loader. It is the same request as cargarDatosUsuario, but it also saves the user
     * to UsuarioCacheManager.
     */
    private void cargarDatosUsuarioDesdeServidor() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserResponse> call = apiService.getUserData(id_usuario);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nombre", usuario.getNombre());
                    editor.putString("apellido", usuario.getApellido());
                    editor.putString("id_poke", usuario.getId_poke());
                    editor.putString("whatsapp", usuario.getWhatsapp());
                    editor.putString("nicknamepoke", usuario.getNicknamepoke());
                    editor.putInt("pozo_total", usuario.getPozo_total());
                    editor.putInt("puntos_categoria", usuario.getPuntos_categoria());
                    editor.putString("categoria", usuario.getCategoria());
                    editor.putString("imagen_perfil", usuario.getImagen_perfil());
                    editor.apply();

                    // Saving to the cache first means the next onCreate takes the cached branch
                    // and skips this request.
                    UsuarioCacheManager.guardarUsuario(DashboardActivity.this, usuario);
                    actualizarUI(usuario);
                } else {
                    Toast.makeText(DashboardActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 🔍 Redirección desde navegador
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this redirect rather than the intent that
        // first launched the activity.
        setIntent(intent);
        Uri data = intent.getData();
        // Only a URI with scheme "poketapp" and host "pago_exitoso" shows the confirmation toast.
        // Nothing else is done with the payment here.
        if (data != null && "poketapp".equals(data.getScheme()) && "pago_exitoso".equals(data.getHost())) {
            Log.d("DEBUG", "Redirección de pago exitosa recibida desde navegador");
            Toast.makeText(this, "¡Pago confirmado exitosamente!", Toast.LENGTH_SHORT).show();
        }
    }

    private void verificarPromocion() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) return;

        String url = "https://cardgame.example/api/promocion_activa.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        Log.d("PromoAPI", "Respuesta servidor: " + response);
                        JSONObject json = new JSONObject(response);

                        // A missing "hayPromo" counts as false. When it is true, "promociones"
                        // must exist, or getJSONArray throws and the error is only logged.
                        boolean hayPromo = json.optBoolean("hayPromo", false);
                        if (hayPromo) {
                            JSONArray promociones = json.getJSONArray("promociones");
                            mostrarPromocionesEnCadena(promociones, id_usuario, 0);
                        }
                    } catch (Exception e) {
                        Log.e("PromoError", "Error parseando JSON: " + e.getMessage());
                    }
                },
                error -> Log.e("PromoError", "Volley error: " + error.getMessage())
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };
        // Requests go through the queue that ColaPeticiones returns for this context.
        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * Shows promotions one at a time: closing the dialog for index i calls this again with i+1.
     * Example with two entries: index 0 is shown, closing it shows index 1, and closing that calls
     * with 2, which is not below the length and stops. An entry missing "id_promocion" or
     * "imagen_url" throws, and the chain stops at that entry.
     */
    private void mostrarPromocionesEnCadena(JSONArray promociones, int idUsuario, int index) {
        if (index >= promociones.length()) return; // ya no hay más promos

        try {
            JSONObject promo = promociones.getJSONObject(index);
            int idPromocion = promo.getInt("id_promocion");
            String urlImagen = promo.getString("imagen_url");
            String titulo = promo.optString("titulo", "");

            mostrarDialogPromocion(urlImagen, titulo, idPromocion, idUsuario, () -> {
                // al cerrar esta promo, mostrar la siguiente
                mostrarPromocionesEnCadena(promociones, idUsuario, index + 1);
            });

        } catch (Exception e) {
            Log.e("PromoError", "Error mostrando promo: " + e.getMessage());
        }
    }

    private void mostrarDialogPromocion(String urlImagen, String titulo, int idPromocion, int idUsuario, Runnable onClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_promocion, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        // The dialog is shown before its window background is set, so the transparent background
        // applies to a window that already exists.
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ImageView imgPromo = dialogView.findViewById(R.id.imgPromocion);
        // Picasso loads the image asynchronously into the dialog view, so the dialog may appear
        // before its image does.
        Picasso.get().load(urlImagen).into(imgPromo);

        ImageButton btnCerrar = dialogView.findViewById(R.id.btnCerrarPromo);
        // Only this button records the view and advances the chain. The dialog keeps AlertDialog's
        // default cancelable behaviour, so closing it with Back or an outside tap does neither.
        btnCerrar.setOnClickListener(v -> {
            dialog.dismiss();
            registrarVistaPromocion(idPromocion, idUsuario);
            if (onClose != null) onClose.run(); // continuar con la siguiente promoción
        });
    }

    /**
     * The result is only logged. A failed request does not affect the chain, which has already
     * moved on.
     */
    private void registrarVistaPromocion(int idPromocion, int idUsuario) {
        String url = "https://cardgame.example/api/promocion_marcar_vista.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("PromoVista", "✅ Vista registrada para promo " + idPromocion + ": " + response);
                },
                error -> {
                    Log.e("PromoVista", "❌ Error marcando vista: " + error.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(idUsuario));
                params.put("id_promocion", String.valueOf(idPromocion));
                Log.d("PromoVista", "📤 Enviando -> id_usuario: " + idUsuario + ", id_promocion: " + idPromocion);
                return params;
            }
        };
        ColaPeticiones.obtener(this).add(request);
    }

    private void actualizarUI(ModeloUsuario usuario) {
        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(usuario.getNicknamepoke());
        pozoUsuario.setText(usuario.getPozo_total() + " \uD83D\uDCB0");

        // The same percentage drives both the progress bar and the label, so they always agree.
        int porcentaje = calcularPorcentaje(usuario.getPuntos_categoria());
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

        actualizarAvatar(avatarUsuario, usuario.getImagen_perfil());
    }

    /**
     * Names containing "especial" are loaded remotely with Glide, showing avatar1 while loading.
     * Other names are looked up as drawables after removing ".png": for example "avatar3.png"
     * becomes "avatar3". getIdentifier returns 0 for an unknown name, and that case falls back to
     * avatar1.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
        if (nombreAvatar.contains("especial")) {
            // Construir URL completa para imágenes especiales
            String urlAvatar = "https://cardgame.example/avatars/" + nombreAvatar;
            Glide.with(this)
                    .load(urlAvatar)
                    .placeholder(R.drawable.avatar1) // Imagen mientras carga
                    .into(avatarUsuario);
        } else {
            // Construir nombre de recurso para avatares locales
            String resourceName = nombreAvatar.endsWith(".png") ?
                    nombreAvatar.replace(".png", "") : nombreAvatar;

            int idAvatar = getResources().getIdentifier(
                    resourceName,
                    "drawable",
                    getPackageName()
            );

            // Verificar si existe el recurso
            if (idAvatar != 0) {
                avatarUsuario.setImageResource(idAvatar);
            } else {
                // Cargar avatar por defecto
                avatarUsuario.setImageResource(R.drawable.avatar1);
            }
        }
    }


    /**
     * Draws the header from stored preferences, with defaults "Usuario", 0, "Novato" and "avatar1"
     * for missing keys. The avatar is always resolved as a local drawable, with no remote branch.
     */
    private void cargarDesdeSharedPreferences() {
        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);
        String categoria = prefs.getString("categoria", "Novato");
        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1");

        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(nickname);
        pozoUsuario.setText(pozoTotal + " \uD83D\uDCB0");

        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(categoria.toUpperCase());

        if (imagenPerfil.endsWith(".png")) {
            imagenPerfil = imagenPerfil.replace(".png", "");
        }
        int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
        avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
    }

    /**
     * Maps points to progress within three bands, 0–9, 10–59 and 60–100, with anything above 100
     * giving 100. Examples: 5 → 5/9 → 55; 35 → 25/49 → 51; 80 → 20/40 → 50; 10 and 60 both restart
     * at 0. Casting to int truncates rather than rounds.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos <= 9) return (int) ((puntos / 9.0f) * 100);
        else if (puntos <= 59) return (int) (((puntos - 10) / 49.0f) * 100);
        else if (puntos <= 100) return (int) (((puntos - 60) / 40.0f) * 100);
        else return 100;
    }

    private void cargarNotificacionesNoLeidas(int id_usuario, boolean conSonido) {
        String url = "https://cardgame.example/obtener_notificaciones_no_leidas.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing "success" or "no_leidas" key throws. It is only logged, and
                        // the badge and stored count stay unchanged.
                        if (json.getBoolean("success")) {
                            int cantidad = json.getInt("no_leidas");

                            // Stored so onResume can show the last known count when the throttle
                            // blocks a request.
                            prefs.edit().putInt("notis_no_leidas", cantidad).apply();

                            TextView badge = findViewById(R.id.badgeNotificaciones);
                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);
                            } else {
                                badge.setVisibility(View.GONE);
                            }

                            if (conSonido && cantidad > 0) {
                                // Inside the lambda, this is the activity, which is passed to the
                                // helper as its context.
                                NotificacionesHelper.mostrarNotificacion(this, cantidad);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("JSONError", "Error procesando JSON: " + e.getMessage());
                    }
                },
                error -> Log.e("VolleyError", "Error en Volley: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        ColaPeticiones.obtener(this).add(request);
    }
}
