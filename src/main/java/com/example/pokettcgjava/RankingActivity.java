/*
 * Shows the ranking screen: the user's header card, the general ranking table, the user's
 * tournament history and a panel for a tournament in progress. Data comes from the user cache,
 * SharedPreferences "usuario" and HTTP calls queued through Retrofit and Volley, whose callbacks
 * run on the main thread. Each callback fills views directly. The ranking and the history keep
 * JSON copies in SharedPreferences and reuse them while they are fresh. The in-progress panel
 * opens a dialog that lists the rounds, asks the server for the current opponent and runs a round
 * countdown. That countdown keeps its remaining time in a map so the dialog can be reopened and
 * resume. A local broadcast refreshes the unread-notification badge while the activity is alive.
 */
package com.example.pokettcgjava;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ranking tab of the bottom navigation; on first creation, user data, history, ranking,
 * in-progress tournament and unread notifications are all loaded in parallel.
 */
public class RankingActivity extends AppCompatActivity {

    /**
     * SharedPreferences file "usuario", assigned at the start of onCreate; its key "id_usuario"
     * gates every per-user request, and -1 means no session.
     */
    private SharedPreferences prefs;
    private int idOponenteVisible = -1;
    private Handler handler = new Handler();
    private Runnable notiRunnable;
    /**
     * Remaining countdown milliseconds keyed by "<tournament title>_<round>", written on every
     * timer tick so a reopened dialog continues from the last tick instead of the server value.
     */
    private final Map<String, Long> tiemposRestantes = new HashMap<>();
    /**
     * The single running round countdown; any earlier one is cancelled before a new one starts,
     * and it is cancelled in onDestroy.
     */
    private CountDownTimer cronometroRonda;
    /**
     * Receiver registered only when a user id exists, so it stays null otherwise and onDestroy
     * checks for that.
     */
    private BroadcastReceiver notiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        ImageView fondoCabecera = findViewById(R.id.fondoCabecera);
        View layoutCabeceraContenido = findViewById(R.id.layoutCabeceraContenido);

        UIUtils.ajustarAlturaFondo(fondoCabecera, layoutCabeceraContenido);

        BottomNavigationView nav = findViewById(R.id.nav_inferior);
        nav.setSelectedItemId(R.id.nav_ranking);

        // Selecting another tab starts that activity and finishes this one, so tabs do not pile up
        // on the back stack.
        nav.setOnItemSelectedListener(item -> {
            Class<?> destino = null;

            int id = item.getItemId();
            if (id == R.id.nav_dashboard) {
                destino = DashboardActivity.class;
            } else if (id == R.id.nav_torneos) {
                destino = TorneosActivity.class;
            } else if (id == R.id.nav_premios) {
                destino = PremiosActivity.class;
            } else if (id == R.id.nav_ranking) {
                // Already on this tab; returning true keeps the item selected without relaunching
                // the screen.
                return true;
            } else if (id == R.id.nav_perfil) {
                destino = PerfilActivity.class;
            }

            if (destino != null) {
                startActivity(new Intent(this, destino));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }

            // An unknown item id reaches here and returning false leaves the selection unchanged.
            return false;
        });

        // Ir a notificaciones
        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> {
            startActivity(new Intent(RankingActivity.this, NotificacionesActivity.class));
        });

        // Botón de cerrar sesión
        View btnCerrarS = findViewById(R.id.btnCerrarS);
        btnCerrarS.setOnClickListener(v -> {
            SesionHelper.cerrarSesion(this); // para borrar la sesión
        });


        // Cargar datos desde caché si están disponibles
        ModeloUsuario usuarioCache = UsuarioCacheManager.obtenerUsuario(this);
        // The cached user, when present, fills the header without a network call; the server is
        // asked only when the cache is empty.
        if (usuarioCache != null) {
            actualizarUI(usuarioCache);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }

        int id_usuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);
        if (id_usuario != -1) {
            cargarHistorialTorneos(id_usuario);

            // The 15 passed here is the same freshness window that cargarRankingGeneral uses with
            // the "ranking_cache_time" key; the time is stamped right after the request is queued,
            // not when it answers.
            if (SyncManager.debeSincronizar(this, "ranking_cache_time", 15)) {
                cargarRankingGeneral();
                SyncManager.actualizarTiempoSincronizacion(this, "ranking_cache_time");
            }

            // The tournament panel and the notification badge are fetched on every creation, with
            // no cache in front of them.
            verificarTorneoEnProgreso(id_usuario);

            cargarNotificacionesNoLeidas(id_usuario, false);

            // Reacts only to broadcasts whose "tipo" extra is "actualizar_dashboard"; those
            // refetch the unread count with sound enabled, unlike the silent first load.
            notiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String tipo = intent.getStringExtra("tipo");
                    if ("actualizar_dashboard".equals(tipo)) {
                        cargarNotificacionesNoLeidas(id_usuario,true);

                    }
                }
            };

            // A local broadcast, so only senders in this app process reach it; it must be
            // unregistered in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    notiReceiver,
                    new IntentFilter("ACTUALIZAR_DASHBOARD")
            );
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cronometroRonda != null) cronometroRonda.cancel();
        // Unregistering an already created receiver keeps it from outliving the activity and
        // touching destroyed views.
        if (notiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notiReceiver);
        }
    }




    /**
     * Puts plain text on the system clipboard under the given label and confirms with a toast that
     * shows both; used by the room id and key fields of the tournament dialog.
     */
    private void copiarAlPortapapeles(String label, String texto) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, texto);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, label + " copiado: " + texto, Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the user from the API when no cached copy exists; without a stored id it only shows
     * a toast and sends nothing.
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
                // Success requires an HTTP 2xx status, a parsed body and the body's own success
                // flag; anything else, including a 2xx with success false, shows the same error
                // toast.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();

                    // Actualizar SharedPreferences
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
                    // Profile fields are mirrored into preferences first, then the object goes to
                    // the user cache so the next onCreate takes the cached branch, and only then
                    // is the UI drawn.
                    editor.apply();

                    // Guardar en caché
                    UsuarioCacheManager.guardarUsuario(RankingActivity.this, usuario);
                    // Actualizar la UI
                    actualizarUI(usuario);
                } else {
                    Toast.makeText(RankingActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(RankingActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the header card from a user object; the progress bar and the percent label both use
     * calcularPorcentaje, so they always agree.
     */
    private void actualizarUI(ModeloUsuario usuario) {
        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(usuario.getNicknamepoke());
        // The pot is shown as the raw integer followed by an emoji, with no number formatting.
        pozoUsuario.setText(usuario.getPozo_total() + " \ud83d\udcb0");

        int puntos = usuario.getPuntos_categoria();
        int porcentaje = calcularPorcentaje(puntos);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

        String imagenNombre = usuario.getImagen_perfil();
        actualizarAvatar(avatarUsuario, imagenNombre);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so a fresh screen calls the ranking load twice; the cache check
        // inside decides whether either call reaches the network.
        cargarRankingGeneral();
        // The badge first shows the count stored under "notis_no_leidas";
        // cargarNotificacionesNoLeidas later sets the badge from the server value without storing
        // it.
        int notis = getSharedPreferences("usuario", MODE_PRIVATE).getInt("notis_no_leidas", 0);
        TextView badgeView = findViewById(R.id.badgeNotificaciones);
        if (badgeView != null) {
            if (notis > 0) {
                badgeView.setText(String.valueOf(notis));
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Avatar names that contain "especial" are loaded from the server with Glide, with avatar1
     * shown until the download finishes; all others are bundled drawables.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String imagenNombre) {
        if (imagenNombre.contains("especial")) {
            String url = "https://backend.example/avatars/" + imagenNombre;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1)
                    .into(avatarUsuario);
        } else {
            // Resource lookups take a bare name, so the extension is dropped: "avatar3.png"
            // becomes "avatar3".
            if (imagenNombre.endsWith(".png")) {
                imagenNombre = imagenNombre.replace(".png", "");
            }
            // getIdentifier returns 0 when no drawable has that name, and avatar1 is used in that
            // case.
            int imgId = getResources().getIdentifier(imagenNombre, "drawable", getPackageName());
            avatarUsuario.setImageResource(imgId != 0 ? imgId : R.drawable.avatar1);
        }
    }

    /**
     * Header row with a light purple background; its three cells use the bold style of crearCelda.
     */
    private void agregarEncabezado(TableLayout tabla, String c1, String c2, String c3) {
        TableRow fila = new TableRow(this);
        fila.setBackgroundColor(Color.parseColor("#ccccff"));

        fila.addView(crearCelda(c1, true));
        fila.addView(crearCelda(c2, true));
        fila.addView(crearCelda(c3, true));

        tabla.addView(fila);
    }

    private void agregarFila(TableLayout tabla, String c1, String c2, String c3) {
        TableRow fila = new TableRow(this);
        fila.addView(crearCelda(c1, false));
        fila.addView(crearCelda(c2, false));
        fila.addView(crearCelda(c3, false));
        tabla.addView(fila);
    }

    /**
     * Shared cell factory for both tables: headers are 16sp bold, data cells 14sp normal, all
     * black, centered, with 8 px padding on each side.
     */
    private TextView crearCelda(String texto, boolean negrita) {
        TextView celda = new TextView(this);
        celda.setText(texto);
        celda.setTextColor(Color.BLACK);
        celda.setPadding(8, 8, 8, 8);
        celda.setTextSize(negrita ? 16 : 14);
        celda.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        celda.setTypeface(null, negrita ? Typeface.BOLD : Typeface.NORMAL);
        return celda;
    }

    private void cargarDatosUsuario() {
        int id_usuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);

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

                    TextView nombreUsuario = findViewById(R.id.nombreUsuario);
                    TextView pozoUsuario = findViewById(R.id.pozoUsuario);
                    ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
                    TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
                    TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
                    ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

                    nombreUsuario.setText(usuario.getNicknamepoke());
                    pozoUsuario.setText(usuario.getPozo_total() + " \ud83d\udcb0");

                    int puntos = usuario.getPuntos_categoria();
                    int porcentaje = calcularPorcentaje(puntos);
                    barraCategoria.setProgress(porcentaje);
                    porcentajeTexto.setText(porcentaje + "%");
                    etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

                    String imagenNombre = usuario.getImagen_perfil();
                    if (imagenNombre.endsWith(".png")) {
                        imagenNombre = imagenNombre.substring(0, imagenNombre.length() - 4);
                    }
                    int imgId = getResources().getIdentifier(imagenNombre, "drawable", getPackageName());
                    if (imgId != 0) {
                        avatarUsuario.setImageResource(imgId);
                    } else {
                        avatarUsuario.setImageResource(R.drawable.avatar1);
                    }

                } else {
                    Toast.makeText(RankingActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                    Log.e("PremiosError", "Respuesta incorrecta: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(RankingActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
                Log.e("PremiosError", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Maps category points to a 0–100 progress in three bands, each rescaled on its own: 0–9 over
     * 9, 10–59 over 49, 60–100 over 40, truncated toward zero.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos >= 0 && puntos <= 9) {
            // 5 points gives 5/9 = 0.555…, so 55; 9 points gives exactly 100.
            return (int) (((float) puntos / 9) * 100);
        } else if (puntos >= 10 && puntos <= 59) {
            // 35 points gives (35−10)/49 = 0.5102…, so 51; 10 points restarts the bar at 0.
            return (int) (((float) (puntos - 10) / 49) * 100);
        } else if (puntos >= 60 && puntos <= 100) {
            // 80 points gives (80−60)/40 = 0.5, so 50; 100 points gives 100.
            return (int) (((float) (puntos - 60) / 40) * 100);
        } else {
            // Any value outside 0–100, negatives included, shows a full bar.
            return 100;
        }
    }




    /**
     * Loads the user's tournament history. A cached JSON copy younger than 15 minutes is shown
     * without a request; otherwise the server is queried with a POST.
     */
    private void cargarHistorialTorneos(int id_usuario) {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        long cacheTime = prefs.getLong("historial_cache_time", 0);
        String cached = prefs.getString("historial_cache", null);
        long now = System.currentTimeMillis();

        // 15 * 60 * 1000 = 900000 ms; both the cached text and its timestamp must exist, since a
        // missing time reads as 0 and is always stale.
        if (cached != null && now - cacheTime < 15 * 60 * 1000) {
            try {
                JSONArray historialArray = new JSONArray(cached);
                mostrarHistorialDesdeJson(historialArray);
                Log.d("RANKING", "Historial desde caché");
                return;
            } catch (Exception e) {
                // A cache that fails to parse is not removed; control falls through to the network
                // request, whose answer overwrites it.
                Log.e("RANKING", "Cache corrupto historial", e);
            }
        }

        String url = "https://backend.example/obtener_historial_usuario.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // When the server reports failure nothing is drawn or cached, and the
                        // table keeps whatever it showed before.
                        if (json.getBoolean("success")) {
                            JSONArray historialArray = json.getJSONArray("historial");
                            // The array is stored as a string together with the time of this
                            // response; that time is what the 15-minute check above compares
                            // against.
                            prefs.edit()
                                    .putString("historial_cache", historialArray.toString())
                                    .putLong("historial_cache_time", System.currentTimeMillis())
                                    .apply();
                            mostrarHistorialDesdeJson(historialArray);
                        }
                    } catch (Exception e) {
                        Log.e("RANKING", "Error historial JSON", e);
                    }
                },
                error -> Log.e("RANKING", "Error conexión historial", error)
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;

            }
        };

        // The request goes on the app's shared Volley queue; the user id is sent as a form field
        // through getParams.
        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * Rebuilds the history table from scratch: it clears old rows and adds the header, then one
     * row per entry with title, result and date.
     */
    private void mostrarHistorialDesdeJson(JSONArray historialArray) {
        TableLayout tabla = findViewById(R.id.seccionHistorial);
        tabla.removeAllViews();
        agregarEncabezado(tabla, "Torneo", "Resultado", "Fecha");
        // An entry that lacks any of the three fields throws inside the try, and only that row is
        // skipped.
        for (int i = 0; i < historialArray.length(); i++) {
            try {
                JSONObject t = historialArray.getJSONObject(i);
                agregarFila(tabla, t.getString("titulo"), t.getString("resultado"), t.getString("fecha"));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Draws the general ranking from its cached copy while SyncManager says the 15-minute window
     * for "ranking_cache_time" has not expired; otherwise it asks the server.
     */
    private void cargarRankingGeneral() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        // Verificar caché con SyncManager
        if (!SyncManager.debeSincronizar(this, "ranking_cache_time", 15)) {
            // A fresh timestamp with no cached text, or text that fails to parse, still falls
            // through to the network request.
            String cached = prefs.getString("ranking_cache", null);
            if (cached != null) {
                try {
                    JSONArray rankingArray = new JSONArray(cached);
                    mostrarRankingDesdeJson(rankingArray);
                    Log.d("RANKING", "\u2705 Ranking desde caché");
                    return;
                } catch (Exception e) {
                    Log.e("RANKING", "\u274c Cache corrupto ranking", e);
                }
            }
        }

        // Si el caché no sirve o expiró, consulta al servidor
        Log.d("RANKING", "\u23f3 Consultando ranking desde servidor...");
        // This endpoint is a GET without parameters, so every user receives the same list.
        String url = "https://backend.example/obtener_ranking_general.php";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("success")) {
                    JSONArray rankingArray = json.getJSONArray("ranking");
                    // Writes the cache string and the same "ranking_cache_time" key that
                    // SyncManager checks, so a successful fetch restarts the window.
                    prefs.edit()
                            .putString("ranking_cache", rankingArray.toString())
                            .putLong("ranking_cache_time", System.currentTimeMillis())
                            .apply();

                    mostrarRankingDesdeJson(rankingArray);
                }
            } catch (Exception e) {
                Log.e("RANKING", "\u274c Error JSON ranking", e);
            }
        }, error -> Log.e("RANKING", "\u274c Error conexión ranking", error));

        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * The position column comes from the array index, so the server's order is the ranking order:
     * the first element shows "1.".
     */
    private void mostrarRankingDesdeJson(JSONArray rankingArray) {
        TableLayout tabla = findViewById(R.id.seccionRanking);
        tabla.removeAllViews();
        agregarEncabezado(tabla, "Pos.", "Jugador", "Puntos");

        for (int i = 0; i < rankingArray.length(); i++) {
            try {
                JSONObject u = rankingArray.getJSONObject(i);
                // A malformed element is skipped but its index still counts, so with index 1
                // broken the rows read "1." and then "3.".
                agregarFila(tabla, (i + 1) + ".", u.getString("nicknamepoke"), u.getInt("puntos_categoria") + " pts");
            } catch (Exception ignored) {}
        }
    }


    /**
     * Asks the server whether the user has a running tournament, then shows or hides the panel and
     * binds its button to the detail dialog.
     */
    private void verificarTorneoEnProgreso(int id_usuario) {
        String url = "https://backend.example/obtener_torneo_en_progreso.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");

                        LinearLayout contenedor = findViewById(R.id.seccionTorneoProgreso);
                        Button boton = findViewById(R.id.botonIrAlTorneo);
                        TextView nombreTorneo = findViewById(R.id.textoNombreTorneo);
                        TextView datosTorneo = findViewById(R.id.textoDatosTorneo);

                        // The button captures this response's title, round, opponent, time and
                        // rounds, so the dialog shows these values until the activity fetches
                        // again.
                        if (success) {
                            JSONObject torneo = json.getJSONObject("torneo");
                            String titulo = torneo.getString("titulo");
                            int totalRondas = torneo.getInt("rondas_totales");
                            int rondaActual = torneo.getInt("ronda_actual");
                            String oponenteActual = torneo.getString("oponente_actual");
                            // Every key read here is required; any missing one throws into the
                            // catch below, which shows a toast and leaves the panel as it was.
                            long tiempoRestanteMs = torneo.getLong("tiempo_restante_ms");

                            JSONArray rondas = torneo.getJSONArray("rondas");

                            contenedor.setVisibility(View.VISIBLE);
                            nombreTorneo.setText("\ud83c\udfc5 Torneo en progreso: " + titulo);
                            datosTorneo.setText("Rondas: " + rondaActual + " / " + totalRondas);

                            boton.setOnClickListener(v -> {
                                mostrarDialogoInfoTorneo(titulo, totalRondas, rondaActual, oponenteActual, tiempoRestanteMs, rondas);
                            });


                        } else {
                            // A false success hides the whole panel, so no stale tournament stays
                            // on screen.
                            contenedor.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("TorneoProgreso", "Error parseando JSON: " + e.getMessage());
                        Toast.makeText(this, "Error al procesar torneo", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("TorneoProgreso", "Error conexión: " + error.toString());
                    Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * Builds and shows the tournament dialog. It shows the tournament summary and one card per
     * round, and sets up room id and key copying for the user's current round. For a round
     * "en_curso" it fetches the opponent's profile, then starts the round countdown.
     */
    private void mostrarDialogoInfoTorneo(String tituloTorneo, int totalRondas, int rondaActual,
                                          String oponente, long tiempoRestanteMs, JSONArray rondas) {
        String TAG = "TorneoUI";
        String TAG_DATOS = "TorneoDATA";
        String TAG_OPP = "TorneoOPP";
        String TAG_RONDAS = "TorneoRONDAS";

        Log.d(TAG_DATOS, "==> mostrarDialogoInfoTorneo");
        Log.d(TAG_DATOS, "Titulo: " + tituloTorneo + " | totalRondas=" + totalRondas + " | rondaActual=" + rondaActual);
        Log.d(TAG_DATOS, "JSON rondas length=" + (rondas != null ? rondas.length() : -1));


        // Inflated with a null parent because the AlertDialog supplies the container.
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_info_torneo, null);
        // Not cancelable, so back presses and outside touches are ignored and only btnCerrar
        // dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                .setView(viewDialog)
                .setCancelable(false)
                .create();
        dialog.show();

        // Sizing happens after show(), once the window exists; 90% of a 1080 px wide screen gives
        // 972 px. The transparent background lets the layout's own drawable show at the corners.
        if (dialog.getWindow() != null) {
            int ancho = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            dialog.getWindow().setLayout(ancho, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView txtTitulo = viewDialog.findViewById(R.id.tituloTorneo);
        TextView txtRondas = viewDialog.findViewById(R.id.numeroRondas);
        TextView txtRondaActual = viewDialog.findViewById(R.id.rondaActual);
        TextView txtOponente = viewDialog.findViewById(R.id.oponenteActual);
        TextView txtCronometro = viewDialog.findViewById(R.id.cronometroRonda);
        Button btnResultado = viewDialog.findViewById(R.id.btnResultados);
        Button btnCerrar = viewDialog.findViewById(R.id.btnCerrarDialogo);
        LinearLayout listaRondas = viewDialog.findViewById(R.id.listaRondas);
        LinearLayout bloqueIdSala = viewDialog.findViewById(R.id.contenedorIdSala);
        LinearLayout bloqueClaveSala = viewDialog.findViewById(R.id.contenedorClaveSala);
        LinearLayout bloqueNickOpp = viewDialog.findViewById(R.id.contenedorNickname);
        LinearLayout bloqueIdPokeOpp = viewDialog.findViewById(R.id.contenedorIdPoke);
        LinearLayout bloquePuntosOpp = viewDialog.findViewById(R.id.contenedorPuntos);
        TextView txtNickOpp = viewDialog.findViewById(R.id.txtNicknameOponente);
        TextView txtIdPokeOpp = viewDialog.findViewById(R.id.txtIdPokeOponente);
        TextView txtPuntosOpp = viewDialog.findViewById(R.id.txtPuntosCategoriaOponente);
        Button btnWhatsappOpp = viewDialog.findViewById(R.id.btnWhatsappOponente);

        // UI inicial
        txtTitulo.setText(tituloTorneo);
        txtRondas.setText("Total de Rondas: " + totalRondas);
        txtRondaActual.setText("Ronda Actual: " + rondaActual);
        // A null or empty opponent name shows "Desconocido".
        txtOponente.setText("Oponente: " + ((oponente != null && !oponente.isEmpty()) ? oponente : "Desconocido"));

        Log.d(TAG, "UI inicial seteada. Oponente visible en título: " + oponente);

        btnCerrar.setOnClickListener(v -> {
            Log.d(TAG, "Cerrando diálogo por botón.");
            dialog.dismiss();
        });


        // Opens a WhatsApp link to the fixed admin number with a prefilled report that names the
        // tournament, the round and the opponent.
        btnResultado.setOnClickListener(v -> {
            String numeroAdmin = "593990000000";
            String mensaje = "Hola, quiero reportar el resultado del torneo:\n\n" +
                    "\ud83c\udfc6 Torneo: " + tituloTorneo + "\n" +
                    "\ud83d\udccb Ronda actual: " + rondaActual + " de " + totalRondas + "\n" +
                    "\ud83e\udd3c\u200d\u2642\ufe0f Oponente: " + oponente + "\n\n" +
                    "Mi resultado fue: (gané/perdí/empate)";

            try {
                // URL-encoding turns spaces into "+" and emojis into UTF-8 percent escapes so the
                // text survives as one query value; if encoding fails the raw text is still used.
                mensaje = URLEncoder.encode(mensaje, "UTF-8");
            } catch (Exception e) {
                Log.e(TAG, "Error URL-encode mensaje WhatsApp", e);
            }

            String urlWhatsapp = "https://wa.me/" + numeroAdmin + "?text=" + mensaje;
            Log.d(TAG, "Abriendo WhatsApp admin: " + urlWhatsapp);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWhatsapp));
            startActivity(intent);
        });

        // Oponente de la ronda en curso del usuario; -1 si no hay ninguna
        int idOponenteEnCurso = -1;
        // One try covers the whole loop, so a round missing "numero_ronda" stops the loop there,
        // and the cards already added stay.
        try {
            int idUsuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);
            Log.d(TAG_DATOS, "id_usuario (prefs)=" + idUsuario);

            // A null rondas array gives a bound of 0, so no cards are built.
            for (int i = 0; i < (rondas != null ? rondas.length() : 0); i++) {
                JSONObject r = rondas.getJSONObject(i);
                Log.d(TAG_RONDAS, "Ronda[" + i + "] JSON=" + r.toString());

                int rondaNum = r.getInt("numero_ronda");
                String nombreOpp = r.optString("nombre_oponente", "(sin nombre)");
                String estado = r.optString("estado", "(sin estado)");
                int idOppRonda = r.optInt("id_oponente", -1);
                // A JSON null or a missing winner both become 0, and 0 is read below as a draw.
                int idGanador = r.isNull("id_ganador") ? 0 : r.optInt("id_ganador", 0);
                int idUsuarioRonda = r.optInt("id_usuario", -1);

                Log.d(TAG_RONDAS, "-> numero=" + rondaNum + " estado=" + estado + " idJugador=" + idUsuarioRonda + " idOponente=" + idOppRonda + " idGanador=" + idGanador);

                // The user's own round is the row whose number equals the current round and whose
                // player id equals the stored user id; the room fields and the current opponent
                // come only from that row.
                if (rondaNum == rondaActual && idUsuarioRonda == idUsuario) {
                    Log.d(TAG_RONDAS, "Es mi ronda actual.");

                    // "---" marks a missing room value; if either one is missing, both room blocks
                    // are hidden.
                    String idSala = r.optString("id_sala", "---");
                    String claveSala = r.optString("clave_sala", "---");

                    TextView txtIdSala = viewDialog.findViewById(R.id.txtIdSala);
                    TextView txtClaveSala = viewDialog.findViewById(R.id.txtClaveSala);

                    // Copying strips the label set below by splitting at the colon: "Clave: 4821"
                    // copies "4821".
                    txtIdSala.setOnClickListener(v -> {
                        String texto = txtIdSala.getText().toString();
                        String id = texto.contains(":") ? texto.split(":")[1].trim() : texto;
                        copiarAlPortapapeles("ID Sala", id);
                        Log.d(TAG, "Copiado ID Sala: " + id);
                    });

                    txtClaveSala.setOnClickListener(v -> {
                        String texto = txtClaveSala.getText().toString();
                        String clave = texto.contains(":") ? texto.split(":")[1].trim() : texto;
                        copiarAlPortapapeles("Clave", clave);
                        Log.d(TAG, "Copiada Clave Sala: " + clave);
                    });

                    // The raw values are also kept as view tags, and the visible text carries the
                    // label that the copy listeners remove.
                    if (idSala.equals("---") || claveSala.equals("---")) {
                        bloqueIdSala.setVisibility(View.GONE);
                        bloqueClaveSala.setVisibility(View.GONE);
                    } else {
                        txtIdSala.setText("ID Sala: " + idSala);
                        txtIdSala.setTag(idSala);
                        txtClaveSala.setText("Clave: " + claveSala);
                        txtClaveSala.setTag(claveSala);
                        bloqueIdSala.setVisibility(View.VISIBLE);
                        bloqueClaveSala.setVisibility(View.VISIBLE);
                    }

                    // Only a round in state "en_curso" sets the opponent to query; a finished or
                    // pending current round leaves it at -1, so no opponent request is sent.
                    if ("en_curso".equals(estado)) {
                        idOponenteEnCurso = idOppRonda;
                        Log.d(TAG_OPP, "Asignado idOponenteEnCurso=" + idOponenteEnCurso + " (estado en_curso).");
                    } else {
                        Log.d(TAG_OPP, "No asigno oponente (estado=" + estado + ").");
                    }
                }

                // === Tarjeta visual para cada ronda ===
                LinearLayout tarjeta = new LinearLayout(this);
                // Every round gets a card, including the user's own, in the order the array gives.
                tarjeta.setOrientation(LinearLayout.VERTICAL);
                tarjeta.setBackgroundResource(R.drawable.fondo_dialogo_redondeado);
                tarjeta.setPadding(20, 20, 20, 20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 20);
                tarjeta.setLayoutParams(lp);

                TextView txtTituloRonda = new TextView(this);
                txtTituloRonda.setText("Ronda " + rondaNum + ": " + nombreOpp);
                txtTituloRonda.setTextSize(16);
                txtTituloRonda.setTextColor(Color.BLACK);
                txtTituloRonda.setGravity(Gravity.CENTER_HORIZONTAL);
                txtTituloRonda.setTypeface(null, Typeface.BOLD);

                TextView txtResultado = new TextView(this);
                txtResultado.setTextSize(14);
                txtResultado.setGravity(Gravity.CENTER_HORIZONTAL);

                // For a finished round the winner id decides the text: 0 gives a draw, the user's
                // id a win, the row's opponent id a loss, and any other id an unknown result.
                if ("finalizada".equals(estado)) {
                    if (idGanador == 0) {
                        txtResultado.setText("Empate");
                        txtResultado.setTextColor(Color.GRAY);
                    } else if (idGanador == idUsuario) {
                        txtResultado.setText("Ganaste");
                        txtResultado.setTextColor(Color.parseColor("#2E7D32"));
                    } else if (idGanador == idOppRonda) {
                        txtResultado.setText("Perdiste");
                        txtResultado.setTextColor(Color.parseColor("#C62828"));
                    } else {
                        txtResultado.setText("Resultado desconocido");
                        txtResultado.setTextColor(Color.DKGRAY);
                    }
                } else if ("en_curso".equals(estado)) {
                    txtResultado.setText("En curso...");
                    txtResultado.setTextColor(Color.parseColor("#2196F3"));
                } else {
                    txtResultado.setText("Pendiente...");
                    txtResultado.setTextColor(Color.parseColor("#FF9800"));
                }

                tarjeta.addView(txtTituloRonda);
                tarjeta.addView(txtResultado);
                listaRondas.addView(tarjeta);

                Log.d(TAG_RONDAS, "Añadida tarjeta de ronda " + rondaNum + " con estado=" + estado);
            }

        } catch (Exception e) {
            Log.e(TAG_RONDAS, "Error cargando rondas", e);
        }

        // The opponent profile is requested only when the loop found the user's round in progress.
        if (idOponenteEnCurso == -1) {
            Log.w(TAG_OPP, "No se encontró ronda 'en_curso' para este usuario. No se consulta info del oponente.");
        } else {
            // The variable above is reassigned in the loop, so it is not effectively final and the
            // anonymous getParams cannot capture it; this final copy can be captured.
            int idOponenteConsulta = idOponenteEnCurso;
            String urlOpp = "https://backend.example/obtener_datos_oponente.php";
            Log.d(TAG_OPP, "Consultando oponente id=" + idOponenteConsulta + " -> " + urlOpp);

            StringRequest reqOpp = new StringRequest(Request.Method.POST, urlOpp,
                    resp -> {
                        Log.d(TAG_OPP, "Respuesta oponente: " + resp);
                        try {
                            JSONObject jo = new JSONObject(resp);
                            boolean success = jo.optBoolean("success", false);
                            Log.d(TAG_OPP, "success=" + success);

                            // A failed lookup returns early and leaves the opponent views and the
                            // WhatsApp button as the layout defines them.
                            if (!success) return;

                            JSONObject user = jo.getJSONObject("usuario");
                            String nick = user.optString("nicknamepoke", "---");
                            String idpoke = user.optString("id_poke", "---");
                            int pts = user.optInt("puntos_categoria", 0);
                            String whatsappRaw = user.optString("whatsapp", "");

                            // The title is matched, without regard to case, against two game
                            // names; for those tournaments the opponent's nickname, id and points
                            // blocks and the WhatsApp button are hidden.
                            boolean esTorneoSala = tituloTorneo.toLowerCase().contains("free fire") ||
                                    tituloTorneo.toLowerCase().contains("call of duty");

                            Log.d(TAG_OPP, "esSala=" + esTorneoSala + " | nick=" + nick + " | idPoke=" + idpoke + " | puntos=" + pts + " | whatsappRaw=" + whatsappRaw);

                            if (!esTorneoSala) {
                                txtNickOpp.setText("Nickname: " + nick);
                                txtIdPokeOpp.setText("ID Poké: " + idpoke);
                                txtPuntosOpp.setText("Puntos: " + pts);

                                txtNickOpp.setVisibility(View.VISIBLE);
                                txtIdPokeOpp.setVisibility(View.VISIBLE);
                                txtPuntosOpp.setVisibility(View.VISIBLE);
                                btnWhatsappOpp.setVisibility(View.VISIBLE);
                            } else {
                                bloqueNickOpp.setVisibility(View.GONE);
                                bloqueIdPokeOpp.setVisibility(View.GONE);
                                bloquePuntosOpp.setVisibility(View.GONE);
                                btnWhatsappOpp.setVisibility(View.GONE);
                            }

                            // Keeps only digits, so "099-123 456" becomes "099123456"; the link
                            // below then puts the fixed digits 593 in front.
                            String numero = whatsappRaw.replaceAll("[^0-9]", "");
                            Log.d(TAG_OPP, "whatsapp normalizado=" + numero);

                            if (!numero.isEmpty()) {
                                String msg = "¡Hola! Soy tu oponente en el torneo '" + tituloTorneo + "'. ¿Listo para jugar?";
                                // The listener captures this encoded link, and the button works
                                // only while it is visible, that is, for tournaments that are not
                                // room-based.
                                String url = "https://wa.me/593" + numero + "?text=" + URLEncoder.encode(msg, "UTF-8");
                                Log.d(TAG_OPP, "URL WhatsApp oponente=" + url);

                                btnWhatsappOpp.setEnabled(true);
                                btnWhatsappOpp.setOnClickListener(v -> {
                                    Log.d(TAG_OPP, "Abriendo WhatsApp oponente...");
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                });
                            } else {
                                Log.w(TAG_OPP, "Oponente sin número válido. Botón deshabilitado.");
                                // With no digits left the button stays visible but disabled.
                                btnWhatsappOpp.setEnabled(false);
                            }

                        } catch (Exception e) {
                            Log.e(TAG_OPP, "Error parseando JSON oponente", e);
                        }
                    },
                    error -> Log.e(TAG_OPP, "Error conexión oponente", error)
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> p = new HashMap<>();
                    // The key is "id_usuario", but its value is the opponent's id.
                    p.put("id_usuario", String.valueOf(idOponenteConsulta));
                    Log.d(TAG_OPP, "POST params=" + p);
                    return p;
                }
            };

            ColaPeticiones.obtener(this).add(reqOpp);
        }

        // Example key: title "Copa" in round 2 gives "Copa_2"; a new round or another tournament
        // starts again from the server time.
        String keyTiempo = tituloTorneo + "_" + rondaActual;
        // A value saved by an earlier tick replaces the server's remaining time, so reopening the
        // dialog continues from where the last timer was.
        long tiempoInicial = tiemposRestantes.getOrDefault(keyTiempo, tiempoRestanteMs);


        Log.d("TorneoCRONO", "Iniciando CountDownTimer key=" + keyTiempo + " tiempoMs=" + tiempoInicial);

        // Cancelling first leaves only one timer writing to the map and to a dialog's text.
        if (cronometroRonda != null) cronometroRonda.cancel();
        // Ticks every 1000 ms; the first tick comes right after start(), so the display fills at
        // once.
        cronometroRonda = new CountDownTimer(tiempoInicial, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tiemposRestantes.put(keyTiempo, millisUntilFinished);
                // 125000 ms becomes 125 s, which shows as "02:05"; minutes can go above 59, for
                // example "75:00".
                String tiempo = String.format("%02d:%02d",
                        (int) (millisUntilFinished / 1000) / 60,
                        (int) (millisUntilFinished / 1000) % 60);
                txtCronometro.setText(tiempo);
                Log.v("TorneoCRONO", "tick " + keyTiempo + " -> " + tiempo);
            }

            @Override
            public void onFinish() {
                // The finished entry is removed from the map, so a later dialog for the same key
                // starts again from the server value.
                txtCronometro.setText("00:00");
                txtCronometro.setTextColor(Color.GRAY);
                tiemposRestantes.remove(keyTiempo);
                Log.d("TorneoCRONO", "Timer FIN key=" + keyTiempo);
                Toast.makeText(RankingActivity.this, "¡Tiempo de la ronda agotado!", Toast.LENGTH_SHORT).show();
            }
        }.start();


        Log.d(TAG_DATOS, "<== mostrarDialogoInfoTorneo FIN");
    }


    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }




    private void cargarDesdeSharedPreferences() {
        String nicknamepoke = prefs.getString("nicknamepoke", "Usuario");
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

        nombreUsuario.setText(nicknamepoke);
        pozoUsuario.setText(pozoTotal + " \ud83d\udcb0");

        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(categoria.toUpperCase());

        if (imagenPerfil.endsWith(".png")) {
            imagenPerfil = imagenPerfil.replace(".png", "");
        }

        int imgId = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
        avatarUsuario.setImageResource(imgId != 0 ? imgId : R.drawable.avatar1);
    }


    /**
     * Fetches the unread-notification count and sets the badge; only calls made with conSonido set
     * also post a system notification, and only when the count is above zero.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario, boolean conSonido) {
        String url = "https://backend.example/obtener_notificaciones_no_leidas.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A false success leaves the badge unchanged, and so does a parse or
                        // network error.
                        boolean success = json.getBoolean("success");

                        if (success) {
                            int cantidad = json.getInt("no_leidas");

                            TextView badge = findViewById(R.id.badgeNotificaciones);
                            // A count of zero or less hides the badge.
                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);
                                if (conSonido) {
                                    NotificacionesHelper.mostrarNotificacion(RankingActivity.this, cantidad);
                                }
                            } else {
                                badge.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Notificaciones", "Error al procesar notificaciones: " + e.getMessage());
                    }
                },
                error -> Log.e("Notificaciones", "Error conexión: " + error.toString())
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        // Sent as a POST on the shared queue; the answer updates the badge only, not the stored
        // "notis_no_leidas" count.
        ColaPeticiones.obtener(this).add(request);
    }


}
