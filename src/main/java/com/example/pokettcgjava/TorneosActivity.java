/*
 * Shows the tournament list screen. It loads tournaments from a 15-minute preference cache or from
 * the API, filters them by game, date window, state and the user's category, and renders one card
 * per match into contenedorTorneos. Tapping a card's price button first asks the server whether
 * the user is already registered, and only then opens a registration dialog with account copying,
 * a browser payment page, a chat link and a receipt upload. The picked receipt URI and the dialog
 * are kept in fields so that onActivityResult and the multipart submission in enviarInscripcion
 * can both reach them. A local broadcast and direct requests keep the unread-notification badge
 * current.
 */
package com.example.pokettcgjava;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network callbacks in this activity update views directly, relying on Volley and Retrofit on
 * Android delivering responses on the main thread.
 */
public class TorneosActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult uses to recognise the receipt image picker result started
     * from the registration form's upload button.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    /**
     * Request code checked in onActivityResult for a payment result; a result carrying the boolean
     * extra pago_exitoso set to true sends the user to the dashboard and finishes this screen.
     */
    private static final int REQUEST_PAGO = 2001;
    /**
     * Parent layout that receives one card view per visible tournament; every render clears it
     * first, so cards never pile up across filter changes.
     */
    LinearLayout contenedorTorneos;
    Spinner filtroTitulo;
    /**
     * Receipt image chosen through the picker. It is set in onActivityResult, reset each time a
     * registration form opens, required by the register button for paid tournaments, and read by
     * the multipart body builder when the request is sent.
     */
    Uri uriComprobanteSeleccionado;
    /**
     * The registration dialog currently or last shown. The payment button dismisses it before
     * leaving the app, the picker result looks up its preview image inside it, and a successful
     * registration dismisses it.
     */
    AlertDialog dialogInscripcion;

    private String categoriaUsuario = "";
    /**
     * Register button of the latest registration dialog, kept as a field so the Volley response
     * and error handlers can enable it again after a failed submission.
     */
    private Button btnInscribirse;
    /**
     * When true, onResume shows a payment success toast, clears the flag and refreshes tournaments
     * from the API.
     */
    private boolean pagoExitosoPendiente = false;

    private String juegoSeleccionado = "Todos";
    /**
     * Date window applied by aplicarFiltros; starting at HOY means the first render shows only
     * today's tournaments.
     */
    private FiltroFecha filtroFechaActual = FiltroFecha.HOY;
    /**
     * Tournament ids registered during this activity instance. It is filled only after a
     * successful submission and checked by mostrarFormularioInscripcion to refuse a second form,
     * so it starts empty again whenever the activity is recreated.
     */
    private List<Integer> torneosInscritos = new ArrayList<>();
    /**
     * Full unfiltered tournament list, replaced by cache reads and API responses; the filters read
     * from it and build a separate list instead of removing entries.
     */
    private List<Torneo> listaTorneos = new ArrayList<>();
    /**
     * Listener for local ACTUALIZAR_DASHBOARD broadcasts; registered in onCreate and unregistered
     * in onDestroy with the same instance.
     */
    private BroadcastReceiver notiReceiver;

    /**
     * Date windows: HOY is today only, SEMANA is today plus the next six days, and ANTERIORES is
     * every day before today, all measured in the Guayaquil time zone.
     */
    private enum FiltroFecha {
        HOY, SEMANA, ANTERIORES
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views and listeners are wired first, then the header data sets
        // categoriaUsuario, and only then is the tournament list shown from cache or the API.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torneos);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        contenedorTorneos = findViewById(R.id.contenedorTorneos);
        filtroTitulo = findViewById(R.id.filtroTitulo);

        // The spinner labels double as filter values. The same array feeds the adapter and the
        // selection listener's index lookup, and aplicarFiltros compares the chosen label, trimmed
        // and lower-cased, with each tournament's game text, so a label must match the server's
        // game text apart from case and outer spaces.
        String[] opciones = {"Todos", "Pokemon TCG Live", "Pokemon TCG Poket", "One Piece", "eFootball", "Free Fire", "Call of Duty", "Yugioh Master Duel", "Fortnite", "League of Legends"};



        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filtroTitulo.setAdapter(adapter);

        ToggleButton btnHoy = findViewById(R.id.btnHoy);
        ToggleButton btnSemana = findViewById(R.id.btnSemana);
        ToggleButton btnAnteriores = findViewById(R.id.btnAnteriores);

        // The three toggles act as a single-choice group. Each click sets the window and then
        // checks only its own button, because a plain ToggleButton click would flip its own state
        // and leave the others as they were.
        btnHoy.setOnClickListener(v -> {
            filtroFechaActual = FiltroFecha.HOY;
            btnHoy.setChecked(true);
            btnSemana.setChecked(false);
            btnAnteriores.setChecked(false);
            aplicarFiltros();
        });
        btnSemana.setOnClickListener(v -> {
            filtroFechaActual = FiltroFecha.SEMANA;
            btnHoy.setChecked(false);
            btnSemana.setChecked(true);
            btnAnteriores.setChecked(false);
            aplicarFiltros();
        });
        btnAnteriores.setOnClickListener(v -> {
            filtroFechaActual = FiltroFecha.ANTERIORES;
            btnHoy.setChecked(false);
            btnSemana.setChecked(false);
            btnAnteriores.setChecked(true);
            aplicarFiltros();
        });

        filtroTitulo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same opciones array given to the adapter, so the label read
                // here is the one the user saw.
                juegoSeleccionado = opciones[position];
                aplicarFiltros();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        BottomNavigationView bottomNav = findViewById(R.id.nav_inferior);
        bottomNav.setSelectedItemId(R.id.nav_torneos);
        // Only the dashboard destination finishes this activity; the other screens are started on
        // top of it, and re-selecting the tournaments item just returns true to keep it
        // highlighted.
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_dashboard) {
                startActivity(new Intent(this, DashboardActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish(); // cerrar TorneosActivity
                return true;
            } else if (itemId == R.id.nav_torneos) {
                return true;
            } else if (itemId == R.id.nav_premios) {
                startActivity(new Intent(this, PremiosActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            } else if (itemId == R.id.nav_ranking) {
                startActivity(new Intent(this, RankingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            } else if (itemId == R.id.nav_perfil) {
                startActivity(new Intent(this, PerfilActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
            // Returning false for an unknown item tells the navigation view not to select it.
            return false;
        });


        ImageView iconoNoti = findViewById(R.id.iconoNotificaciones);
        iconoNoti.setOnClickListener(v -> {
            startActivity(new Intent(this, NotificacionesActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out); // transición suave
        });

        Button btnCerrarSesion = findViewById(R.id.btnCerrarS);
        btnCerrarSesion.setOnClickListener(v -> SesionHelper.cerrarSesion(this));


        // Runs before the tournament list is shown because it sets categoriaUsuario, which
        // mostrarTorneos needs to decide which cards to build.
        cargarDatosDesdeSharedPreferences();

        SharedPreferences prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);

        // Cache age check: a stored time of 0 (never saved) makes the difference huge, so a first
        // launch always calls the server. The window is 15 * 60 * 1000 = 900000 ms, so a cache
        // saved 10 minutes ago (600000 ms) is used and one saved 20 minutes ago is not.
        long ultima = prefs.getLong("torneos_cache_time", 0);
        long ahora = System.currentTimeMillis();

        // Verificar si el cache es válido (15 minutos = 900000 ms)
        if (ahora - ultima < 15 * 60 * 1000) {
            String json = prefs.getString("torneos_cache", null);
            if (json != null) {
                // TypeToken keeps the generic List<Torneo> type so Gson builds Torneo objects
                // rather than plain maps.
                Type listType = new TypeToken<List<Torneo>>() {
                }.getType();
                listaTorneos = new Gson().fromJson(json, listType);
                // Syncs the game filter with the spinner's current label before filtering, so the
                // cached list is filtered by what the spinner displays.
                juegoSeleccionado = filtroTitulo.getSelectedItem().toString();
                aplicarFiltros();
                Log.d("TORNEOS_CACHE", "\u2705 Torneos cargados desde cache");
            } else {
                Log.d("TORNEOS_CACHE", "\u26a0 Cache vac\u00edo, llamando al servidor");
                cargarTorneos();
            }
        } else {
            Log.d("TORNEOS_CACHE", "\u23f3 Cache expirado, cargando desde servidor");
            cargarTorneos();
        }

        // The badge request needs a stored user; -1 is the default returned when no id was saved.
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario != -1) {
            cargarNotificacionesNoLeidas(id_usuario);
        }

        // Registrar receiver para notificaciones en vivo
        notiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose tipo extra equals actualizar_dashboard trigger a reload,
                // and the user id is read again from preferences at delivery time instead of
                // reusing the value from onCreate.
                String tipo = intent.getStringExtra("tipo");
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificacionesNoLeidas(id_usuario);
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app with
        // that action reach it; onDestroy must unregister this same instance.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(notiReceiver, new IntentFilter("ACTUALIZAR_DASHBOARD"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notiReceiver);
    }

    private void mostrarWebViewDePago(String url) {
        // Loads the given URL in a WebView with JavaScript enabled inside a cancelable dialog, so
        // back or an outside tap closes it.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(webView)
                .setCancelable(true)
                .create();

        dialog.show();
    }

    /**
     * Builds the visible list from listaTorneos in two stages, game match and then the date window
     * relative to today, and hands the result to mostrarTorneos, which applies the state and
     * category checks.
     */
    private void aplicarFiltros() {
        List<Torneo> torneosFiltrados = new ArrayList<>();
        // A fixed zone keeps today the same whatever time zone the device is set to.
        LocalDate hoy = LocalDate.now(ZoneId.of("America/Guayaquil"));

        Log.d("APLICAR_FILTROS", "Juego seleccionado: " + juegoSeleccionado);
        Log.d("APLICAR_FILTROS", "Filtro de fecha actual: " + filtroFechaActual.name());

        for (Torneo torneo : listaTorneos) {
            Log.d("FILTRO_LOOP", "Torneo: " + torneo.getTitulo() + ", Juego: " + torneo.getJuego() + ", Fecha: " + torneo.getFecha());

            // === Filtro por juego ===
            String juegoTorneo = torneo.getJuego() != null ? torneo.getJuego().trim().toLowerCase() : "";
            String juegoFiltro = juegoSeleccionado.trim().toLowerCase();

            // For example, choosing eFootball gives efootball, which matches a tournament whose
            // game is stored as " EFootball " once it is trimmed and lower-cased.
            if (!juegoFiltro.equals("todos") && !juegoTorneo.equals(juegoFiltro)) {
                Log.d("FILTRO_DESCARTADO", "\u2718 Juego no coincide. Torneo: " + torneo.getTitulo());
                continue;
            }

            // === Verificación de fecha ===
            LocalDate fechaTorneo;

            // LocalDate.parse accepts only ISO yyyy-MM-dd text; anything else, null included,
            // throws, and the tournament is skipped instead of breaking the whole list.
            try {
                fechaTorneo = LocalDate.parse(torneo.getFecha());
            } catch (Exception e) {
                Log.e("FILTRO_ERROR", "\u274c Error al parsear fecha del torneo: " + torneo.getTitulo() + ", fecha = " + torneo.getFecha());
                continue;
            }

            boolean coincideFecha = false;
            switch (filtroFechaActual) {
                case HOY:
                    coincideFecha = fechaTorneo.equals(hoy);
                    break;
                case SEMANA:
                    // Inclusive on both ends: with hoy as day D, dates D through D+6 pass, seven
                    // days in all, while D+7 and anything earlier than D are dropped.
                    coincideFecha = !fechaTorneo.isBefore(hoy) && !fechaTorneo.isAfter(hoy.plusDays(6));
                    break;
                case ANTERIORES:
                    // Today itself is excluded, so HOY and ANTERIORES never show the same
                    // tournament, while SEMANA includes today's.
                    coincideFecha = fechaTorneo.isBefore(hoy);
                    break;
            }

            if (!coincideFecha) {
                Log.d("FILTRO_DESCARTADO", "\u2718 Fecha fuera del rango. Torneo: " + torneo.getTitulo());
                continue;
            }

            // Si pasó los filtros, lo agregamos
            Log.d("FILTRO_OK", "\u2714 Torneo agregado: " + torneo.getTitulo());
            torneosFiltrados.add(torneo);
        }

        Log.d("APLICAR_FILTROS", "Torneos filtrados: " + torneosFiltrados.size());
        // The filtered list is passed on; mostrarTorneos may still hide entries, so the logged
        // count can exceed the number of cards.
        mostrarTorneos(torneosFiltrados);
    }

    private void mostrarTorneos(List<Torneo> torneos) {
        contenedorTorneos.removeAllViews();

        for (Torneo torneo : torneos) {
            // The state comparison ignores case, so Activo and ACTIVO also pass.
            if (!torneo.getEstado().equalsIgnoreCase("activo")) continue;
            if (!(torneo.getCategoria().equalsIgnoreCase(categoriaUsuario) || torneo.getCategoria().equalsIgnoreCase("Todos")))
                continue;

            // Inflated with the container as parent but not attached, so the item's layout params
            // are honoured; addView at the end attaches it.
            View item = getLayoutInflater().inflate(R.layout.item_torneo, contenedorTorneos, false);

            TextView txtTitulo = item.findViewById(R.id.tituloTorneo);
            TextView txtHora = item.findViewById(R.id.textHora);
            TextView txtFecha = item.findViewById(R.id.textFecha);
            TextView txtCategoria = item.findViewById(R.id.textCategoria);
            TextView txtTipo = item.findViewById(R.id.textTipo);
            TextView txtDescripcion = item.findViewById(R.id.textDescripcion);
            TextView txtInscritos = item.findViewById(R.id.textInscritos);
            TextView txtDiaLabel = item.findViewById(R.id.textDiaLabel);
            ImageView iconoTorneo = item.findViewById(R.id.iconoTorneo);
            Button btnInscribir = item.findViewById(R.id.btnInscribirse);

            txtTitulo.setText(torneo.getTitulo());
            txtHora.setText("Hora: " + torneo.getHora());
            txtFecha.setText("Fecha: " + torneo.getFecha());
            txtCategoria.setText("Categor\u00eda: " + torneo.getCategoria());
            txtTipo.setText("Tipo: " + torneo.getTipo_juego());
            txtDescripcion.setText(torneo.getDescripcion());
            txtInscritos.setText(String.valueOf(torneo.getInscritosConfirmados()));

            try {
                // Re-parses the date with SimpleDateFormat only to get a weekday name; the pattern
                // is the same yyyy-MM-dd form that aplicarFiltros already accepted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date fechaTorneo = sdf.parse(torneo.getFecha());

                // The Spanish locale gives lower-case names such as miércoles; the code
                // upper-cases the first letter and lower-cases the rest, so the card shows
                // Miércoles.
                SimpleDateFormat sdfDia = new SimpleDateFormat("EEEE", new Locale("es", "ES"));
                String diaSemana = sdfDia.format(fechaTorneo);

                // Capitalizar primera letra
                String diaCapitalizado = diaSemana.substring(0, 1).toUpperCase() + diaSemana.substring(1).toLowerCase();

                // Mostrar directamente en el TextView
                txtDiaLabel.setText(diaCapitalizado);

                Log.d("DIA_SEMANA", "Fecha: " + torneo.getFecha() + " \u2192 D\u00eda completo: " + diaCapitalizado);

            } catch (ParseException e) {
                Log.e("DIA_SEMANA", "Error al convertir fecha: " + torneo.getFecha(), e);
                // A date the parser rejects still gets a card, labelled with the generic Día.
                txtDiaLabel.setText("D\u00eda");
            }

            // === Cargar imagen del torneo con Picasso ===
            String urlImagen = torneo.getIconoUrl();
            if (urlImagen != null && !urlImagen.isEmpty()) {
                String urlCompleta = urlImagen.startsWith("http") ? urlImagen : "https://torneos.example/" + urlImagen;
                Picasso.get()
                        .load(urlCompleta)
                        .placeholder(R.drawable.ic_torneo)
                        .error(R.drawable.ic_torneo)
                        .into(iconoTorneo);
            } else {
                iconoTorneo.setImageResource(R.drawable.ic_pokeball); // imagen local por defecto
            }

            // The button label is the price, built by concatenating a dollar sign with getValor.
            btnInscribir.setText("$" + torneo.getValor());
            // The tap does not open the form directly; it first asks the server whether the user
            // is already registered.
            btnInscribir.setOnClickListener(v -> verificarInscripcionAntesDeMostrar(torneo));

            contenedorTorneos.addView(item);
        }
    }


    /**
     * Fills the header from the usuario preferences, falling back to defaults for missing keys,
     * and stores the category in categoriaUsuario for later filtering.
     */
    private void cargarDatosDesdeSharedPreferences() {
        SharedPreferences prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);

        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);

        String categoria = prefs.getString("categoria", "Novato");
        categoriaUsuario = categoria;

        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1.png");

        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(nickname);
        pozoUsuario.setText(pozoTotal + " \ud83d\udcb0");

        // calcularPorcentaje turns the raw points into progress inside the current category band,
        // used both for the bar and the percent text.
        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(categoria.toUpperCase());

        // Avatar names containing especial are fetched from the server's avatars folder with
        // Glide; any other name is looked up as a bundled drawable.
        if (imagenPerfil.contains("especial")) {
            String url = "https://torneos.example/avatars/" + imagenPerfil;
            Glide.with(this).load(url).placeholder(R.drawable.avatar1).into(avatarUsuario);
        } else {
            // Drawable names have no extension, so avatar3.png becomes avatar3; getIdentifier
            // returns 0 when no such drawable exists, which falls back to avatar1.
            if (imagenPerfil.endsWith(".png"))
                imagenPerfil = imagenPerfil.substring(0, imagenPerfil.length() - 4);
            int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }

    @Override
    protected void onResume() {
        // Every resume shows the cached list at once and then asks the API for a fresh one; the
        // network result only re-renders and rewrites the cache when it differs from what is
        // shown.
        super.onResume();

        // Mostrar mensaje de pago si hay pendiente
        if (pagoExitosoPendiente) {
            Toast.makeText(this, "\u2705 Pago completado con \u00e9xito", Toast.LENGTH_SHORT).show();
            pagoExitosoPendiente = false;
            actualizarTorneosDesdeAPI();
        }

        // Cargar desde cache siempre de inmediato
        SharedPreferences prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        // Unlike onCreate, the cache age is not checked here, so even an expired cache is shown
        // while the refresh runs.
        String json = prefs.getString("torneos_cache", null);
        if (json != null) {
            Type listType = new TypeToken<List<Torneo>>() {
            }.getType();
            listaTorneos = new Gson().fromJson(json, listType);
            juegoSeleccionado = filtroTitulo.getSelectedItem().toString();
            aplicarFiltros();

            // The badge is restored from the notis_no_leidas preference, and only when a
            // tournament cache exists.
            int cantidad = prefs.getInt("notis_no_leidas", 0);
            TextView badge = findViewById(R.id.badgeNotificaciones);
            if (badge != null) {
                if (cantidad > 0) {
                    badge.setText(String.valueOf(cantidad));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
            Log.d("TORNEOS_CACHE", "\u2705 Mostrando cach\u00e9");
        }
        actualizarTorneosDesdeAPI();
    }

    /**
     * Refreshes listaTorneos from the API and leaves the current list alone on any failure; unlike
     * cargarTorneos it accepts any successful body with a non-null list and does not check the
     * body's success flag.
     */
    private void actualizarTorneosDesdeAPI() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<TorneosResponse> call = apiService.obtenerTorneos();

        call.enqueue(new Callback<TorneosResponse>() {
            @Override
            public void onResponse(Call<TorneosResponse> call, Response<TorneosResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getTorneos() != null) {
                    List<Torneo> torneosActualizados = response.body().getTorneos();

                    // Solo actualiza si hay cambios reales
                    if (!torneosActualizados.equals(listaTorneos)) {
                        // List.equals compares element by element using Torneo's equals, so the
                        // list is re-rendered and recached only when that comparison finds a
                        // difference; identical data keeps the old cache timestamp.
                        listaTorneos = torneosActualizados;
                        juegoSeleccionado = filtroTitulo.getSelectedItem().toString();
                        aplicarFiltros();

                        // Guardar caché
                        SharedPreferences.Editor editor = getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();
                        String json = new Gson().toJson(torneosActualizados);
                        editor.putString("torneos_cache", json);
                        // Saving the time together with the JSON restarts the 15-minute validity
                        // window that onCreate checks.
                        editor.putLong("torneos_cache_time", System.currentTimeMillis());
                        editor.apply();

                        Log.d("TORNEOS_CACHE", "\ud83d\udd04 Torneos actualizados y cach\u00e9 guardado");
                    } else {
                        Log.d("TORNEOS_CACHE", "\u2705 Torneos sin cambios, cach\u00e9 conservado");
                    }
                } else {
                    Log.e("TORNEOS_CACHE", "\u26a0\ufe0f Respuesta vac\u00eda o no v\u00e1lida");
                }
            }

            @Override
            public void onFailure(Call<TorneosResponse> call, Throwable t) {
                // A failed refresh only logs; the screen keeps whatever the cache showed.
                Log.e("TORNEOS_CACHE", "\u274c Error al obtener torneos: " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Full load used when the cache is missing or stale and after a successful registration. It
     * requires the body's success flag, refills listaTorneos, re-renders, and saves both the list
     * and the time; any failure shows a toast.
     */
    private void cargarTorneos() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<TorneosResponse> call = apiService.obtenerTorneos();

        call.enqueue(new Callback<TorneosResponse>() {
            @Override
            public void onResponse(Call<TorneosResponse> call, Response<TorneosResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // The list is refilled in place rather than replaced by a new object.
                    listaTorneos.clear();
                    listaTorneos.addAll(response.body().getTorneos());
                    juegoSeleccionado = filtroTitulo.getSelectedItem().toString();
                    aplicarFiltros();

                    // Guardar caché y timestamp
                    SharedPreferences.Editor editor = getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();
                    String jsonTorneos = new Gson().toJson(response.body().getTorneos());
                    editor.putString("torneos_cache", jsonTorneos);
                    editor.putLong("torneos_cache_time", System.currentTimeMillis());
                    editor.apply();
                    Log.d("TORNEOS_CACHE", "\u2705 Torneos guardados en cache");
                } else {
                    Toast.makeText(TorneosActivity.this, "Error al cargar torneos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TorneosResponse> call, Throwable t) {
                Toast.makeText(TorneosActivity.this, "Fallo de conexi\u00f3n al cargar torneos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void filtrarTorneos(String filtro) {
        contenedorTorneos.removeAllViews();

        for (Torneo torneo : listaTorneos) {
            if (!torneo.getEstado().equalsIgnoreCase("activo")) continue;
            if (!(filtro.equals("Todos") || torneo.getTitulo().equalsIgnoreCase(filtro))) continue;
            if (!(torneo.getCategoria().equalsIgnoreCase(categoriaUsuario) ||
                    torneo.getCategoria().equalsIgnoreCase("Todos"))) continue;

            View item = getLayoutInflater().inflate(R.layout.item_torneo, contenedorTorneos, false);

            TextView txtTitulo = item.findViewById(R.id.tituloTorneo);
            TextView txtHora = item.findViewById(R.id.textHora);
            TextView txtFecha = item.findViewById(R.id.textFecha);
            TextView txtCategoria = item.findViewById(R.id.textCategoria);
            TextView txtTipo = item.findViewById(R.id.textTipo);
            TextView txtDescripcion = item.findViewById(R.id.textDescripcion);
            ImageView iconoTorneo = item.findViewById(R.id.iconoTorneo);
            Button btnInscribir = item.findViewById(R.id.btnInscribirse);
            TextView txtInscritos = item.findViewById(R.id.textInscritos);
            TextView txtDiaLabel = item.findViewById(R.id.textDiaLabel);

            txtTitulo.setText(torneo.getTitulo());
            txtHora.setText("Hora: " + torneo.getHora());
            txtFecha.setText("Fecha: " + torneo.getFecha());
            txtCategoria.setText("Categor\u00eda: " + torneo.getCategoria());
            txtTipo.setText("Tipo: " + torneo.getTipo_juego());
            txtDescripcion.setText(torneo.getDescripcion());

            try {
                Log.d("DIA_SEMANA", "\u2192 Fecha cruda recibida: " + torneo.getFecha());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date fechaTorneo = sdf.parse(torneo.getFecha());
                Log.d("DIA_SEMANA", "\u2714 Fecha parseada correctamente: " + fechaTorneo.toString());

                SimpleDateFormat sdfDia = new SimpleDateFormat("EEEE", new Locale("es", "ES"));
                String diaSemana = sdfDia.format(fechaTorneo);
                Log.d("DIA_SEMANA", "\u2714 D\u00eda de la semana generado: " + diaSemana);

                // Here only the first letter is changed; the rest keeps the case the formatter
                // produced.
                String diaCapitalizado = diaSemana.substring(0, 1).toUpperCase() + diaSemana.substring(1);
                txtDiaLabel.setText(diaCapitalizado);
                Log.d("DIA_SEMANA", "\u2714 D\u00eda mostrado en UI: " + diaCapitalizado);

            } catch (ParseException e) {
                Log.e("DIA_SEMANA", "\u274c Error al convertir fecha: " + torneo.getFecha(), e);
                txtDiaLabel.setText("D\u00eda");
            }

            txtInscritos.setText(String.valueOf(torneo.getInscritosConfirmados()));

            // === Cargar imagen del torneo con Picasso ===
            String urlImagen = torneo.getIconoUrl();
            Log.d("CARGA_ICONO_TORNEO", "Torneo: " + torneo.getTitulo() + " | URL imagen cruda: " + urlImagen);
            if (urlImagen != null && !urlImagen.isEmpty()) {
                String urlCompleta = urlImagen.startsWith("http") ?
                        urlImagen : "https://torneos.example/" + urlImagen;

                Log.d("CARGA_ICONO_TORNEO", "URL completa a cargar: " + urlCompleta);

                Picasso.get()
                        .load(urlCompleta)
                        .placeholder(R.drawable.ic_torneo)
                        .error(R.drawable.ic_torneo)
                        .into(iconoTorneo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.d("CARGA_ICONO_TORNEO", "Imagen cargada exitosamente: " + urlCompleta);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e("CARGA_ICONO_TORNEO", "Error al cargar imagen: " + e.getMessage());
                            }
                        });
            } else {
                Log.w("CARGA_ICONO_TORNEO", "No hay imagen disponible, usando por defecto.");
                iconoTorneo.setImageResource(R.drawable.ic_pokeball);
            }

            btnInscribir.setText("$" + torneo.getValor());
            btnInscribir.setOnClickListener(v -> verificarInscripcionAntesDeMostrar(torneo));

            contenedorTorneos.addView(item);
            Log.d("CARGAR_TORNEOS", "Torneo agregado: " + torneo.getTitulo() + " (ID: " + torneo.getId() + ")");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);

        // A VIEW intent reaching the running activity is handled by recreate(), which runs
        // onCreate again so the cache check, header and badge all reload.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.d("Torneos", "Regres\u00f3 desde esquema poketapp://torneos, recargando...");
            recreate(); // recarga toda la actividad
        }
    }

    /**
     * Copies the given text as a plain-text clip labelled Cuenta bancaria and confirms with a
     * toast.
     */
    private void copiarAlPortapapeles(String texto) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Cuenta bancaria", texto);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "N\u00famero copiado al portapapeles", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the registration dialog for one tournament: it prefills read-only name and nickname
     * from preferences and wires the receipt picker, browser payment, register and chat buttons.
     * Nothing is sent until the register button passes its checks.
     */
    private void mostrarFormularioInscripcion(Torneo torneoSeleccionado) {
        Log.d("TORNEOS_ACTIVITY", "Abriendo formulario de inscripci\u00f3n para torneo ID: " + torneoSeleccionado.getId());

        // Validar si ya está inscrito
        if (torneosInscritos.contains(torneoSeleccionado.getId())) {
            // Quick local guard using ids registered during this activity instance; the server
            // check in verificarInscripcionAntesDeMostrar already ran before this point.
            Toast.makeText(this, "Ya est\u00e1s inscrito en este torneo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // El comprobante de un formulario anterior no vale para este torneo
        uriComprobanteSeleccionado = null;

        // Inflated with a null parent because the AlertDialog supplies the window this view will
        // live in.
        View formView = LayoutInflater.from(this).inflate(R.layout.dialog_inscripcion, null);
        EditText etNombre = formView.findViewById(R.id.etNombre);
        EditText etNickname = formView.findViewById(R.id.etNickname);
        Button btnSubir = formView.findViewById(R.id.btnSubirComprobante);
        ImageView imgPreview = formView.findViewById(R.id.imgPreview);
        // Stored in the field rather than a local so enviarInscripcion's handlers can re-enable
        // this dialog's button.
        btnInscribirse = formView.findViewById(R.id.btnInscribirse);
        Button btnWhatsapp = formView.findViewById(R.id.btnWhatsapp);
        Button btnPaypal = formView.findViewById(R.id.btnPaypaloTarjeta);

        // Cuentas bancarias: al tocarlas se copia el número
        TextView txtCuentaPichincha = formView.findViewById(R.id.txtCuentaPichincha);
        TextView txtCuentaGuayaquil = formView.findViewById(R.id.txtCuentaGuayaquil);
        TextView txtCuentaProdubanco = formView.findViewById(R.id.txtCuentaProdubanco);

        // Each account label copies its own fixed string to the clipboard on tap.
        txtCuentaPichincha.setOnClickListener(v -> copiarAlPortapapeles("1234567890 AH"));
        txtCuentaGuayaquil.setOnClickListener(v -> copiarAlPortapapeles("12345678 AH"));
        txtCuentaProdubanco.setOnClickListener(v -> copiarAlPortapapeles("12345678901 AH"));

        // Cargar datos desde SharedPreferences
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        String nombre = prefs.getString("nombre", "");
        String apellido = prefs.getString("apellido", "");
        String nickname = prefs.getString("nicknamepoke", "");
        String idPoke = prefs.getString("id_poke", "");
        String whatsapp = prefs.getString("whatsapp", "");
        // -1 marks a missing user; the register button refuses to proceed with it.
        int idUsuario = prefs.getInt("id_usuario", -1);

        // Configurar campos
        etNombre.setText(nombre);
        etNickname.setText(nickname);
        // Name and nickname are display only; the submission sends ids, not these fields.
        etNombre.setEnabled(false);
        etNickname.setEnabled(false);

        // Botón subir comprobante
        btnSubir.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The result arrives in onActivityResult under REQUEST_IMAGE_PICK; the chooser offers
            // only image MIME types.
            startActivityForResult(Intent.createChooser(intent, "Selecciona un comprobante"), REQUEST_IMAGE_PICK);
        });

        // Botón PayPal
        btnPaypal.setOnClickListener(v -> {
            Log.d("DEBUG", "Bot\u00f3n de PayPal clickeado");

            // Desactivar botón temporalmente
            btnPaypal.setEnabled(false);

            // Reactivar el botón después de 5 segundos
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                btnPaypal.setEnabled(true);
                Log.d("DEBUG", "Bot\u00f3n de PayPal reactivado despu\u00e9s de 5 segundos");
            }, 5000);

            // Validar torneo seleccionado
            if (torneoSeleccionado == null) {
                Log.e("ERROR", "torneoSeleccionado es null");
                Toast.makeText(this, "Error: No se ha seleccionado un torneo.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Obtener monto original
            double monto = torneoSeleccionado.getValor();
            Log.d("DEBUG", "Monto original del torneo: " + monto);

            // Si el torneo es gratis, no se inicia el pago
            if (monto <= 0) {
                // A price of 0 or less stops here with a toast, so no payment page opens for free
                // tournaments.
                Toast.makeText(this, "Este torneo es gratuito, no requiere pago.", Toast.LENGTH_SHORT).show();
                Log.d("DEBUG", "Torneo gratuito, no se inicia proceso de pago");
                return;
            }

            // Cálculo con comisión
            double tarifaFija = 0.30;
            double porcentajeComision = 0.054;
            // Grosses up the price so that after a 5.4% fee and a 0.30 fixed fee the net equals
            // the price: for 10, (10 + 0.30) / 0.946 = 10.888..., sent as 10.89; 10.89 minus 5.4%
            // is about 10.30, and minus 0.30 about 10.
            double montoConComision = (monto + tarifaFija) / (1 - porcentajeComision);
            // Locale.US forces a dot as decimal separator, so the amount reads the same in the URL
            // on devices set to comma locales.
            String montoFormateado = String.format(Locale.US, "%.2f", montoConComision);
            Log.d("DEBUG", "Monto con comisi\u00f3n calculado: " + montoFormateado);

            // Obtener ID del torneo
            int idTorneo = torneoSeleccionado.getId();
            Log.d("DEBUG", "ID del torneo: " + idTorneo);
            Log.d("DEBUG", "ID del usuario: " + idUsuario);

            // Construir la URL de pago
            String url = "https://torneos.example/pago.html?monto=" + montoFormateado +
                    "&id_usuario=" + idUsuario +
                    "&id_torneo=" + idTorneo;
            // The amount, user id and tournament id travel as query parameters of the payment
            // page.
            Log.d("DEBUG", "URL de pago generada: " + url);

            // Cerrar diálogo previo si estaba abierto
            if (dialogInscripcion != null && dialogInscripcion.isShowing()) {
                // Closing the form before leaving for the browser means the user comes back to the
                // list rather than to this form.
                dialogInscripcion.dismiss();
                Log.d("DEBUG", "Di\u00e1logo de inscripci\u00f3n cerrado");
            } else {
                Log.d("DEBUG", "No hab\u00eda di\u00e1logo para cerrar");
            }

            // Abrir la URL en el navegador
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Opens the external browser; no result from it comes back to this activity.
            startActivity(browserIntent);
            Log.d("DEBUG", "Actividad de pago iniciada");
        });

        // Botón inscribirse
        btnInscribirse.setOnClickListener(v -> {
            if (idUsuario == -1) {
                Toast.makeText(this, "Error: usuario no encontrado", Toast.LENGTH_SHORT).show();
                return;
            }

            // Paid tournaments need a picked receipt before submitting; a price of 0 or less can
            // register without one.
            if (torneoSeleccionado.getValor() > 0 && uriComprobanteSeleccionado == null) {
                Toast.makeText(this, "Por favor, sube el comprobante antes de inscribirte.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Desactivar para prevenir duplicados
            btnInscribirse.setEnabled(false);

            // The button stays disabled until a response arrives; enviarInscripcion re-enables it
            // on failure, and success dismisses the dialog.
            enviarInscripcion(idUsuario, torneoSeleccionado.getId());
        });

        // Ocultar/mostrar comprobante según si es gratuito o no
        if (torneoSeleccionado.getValor() == 0) {
            // Receipt controls are hidden only when the price is exactly 0.
            btnSubir.setVisibility(View.GONE);
            imgPreview.setVisibility(View.GONE);
        } else {
            btnSubir.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.VISIBLE);
        }

        // Botón WhatsApp
        btnWhatsapp.setOnClickListener(v -> {
            // Builds a prefilled chat message with the tournament title and the user's stored
            // details, URL-encoded into the text query parameter of the chat link.
            String mensaje = "Hola, quiero inscribirme al torneo: " + torneoSeleccionado.getTitulo() +
                    "\nNombre: " + nombre +
                    "\nApellido: " + apellido +
                    "\nNickname: " + nickname +
                    "\nID Pok\u00e9mon: " + idPoke +
                    "\nWhatsApp: " + whatsapp;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/593000000000?text=" + Uri.encode(mensaje)));
            startActivity(intent);
        });

        // Mostrar diálogo
        dialogInscripcion = new AlertDialog.Builder(this)
                .setView(formView)
                .setCancelable(true)
                .create();
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        dialogInscripcion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogInscripcion.show();
    }


    /**
     * Sends user id, tournament id and an optional receipt image as a multipart POST through the
     * ColaPeticiones queue. A reply counts as success only when its JSON has success true;
     * anything else, including unparsable text or a network error, shows an error toast and
     * re-enables the register button. On success it dismisses the dialog, records the tournament
     * id locally and reloads the list from the server.
     */
    private void enviarInscripcion(int idUsuario, int idTorneo) {
        String url = "https://torneos.example/inscribir_usuario.php";

        // Log con valores antes de enviar
        Log.d("ENVIAR_INSCRIPCION", "Iniciando inscripci\u00f3n...");
        Log.d("ENVIAR_INSCRIPCION", "ID Usuario: " + idUsuario);
        Log.d("ENVIAR_INSCRIPCION", "ID Torneo: " + idTorneo);
        Log.d("ENVIAR_INSCRIPCION", "Uri Comprobante: " +
                (uriComprobanteSeleccionado != null ? uriComprobanteSeleccionado.toString() : "NO SELECCIONADO"));

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                url,
                response -> {
                    // The raw bytes are decoded with the platform default charset, which on
                    // Android is UTF-8.
                    String responseText = new String(response.data);
                    Log.d("ENVIAR_INSCRIPCION", "Respuesta del servidor: " + responseText);
                    boolean exito = false;
                    try {
                        // optBoolean returns false when the key is missing or not a boolean, so a
                        // reply without success is treated as a failure.
                        exito = new JSONObject(responseText).optBoolean("success", false);
                    } catch (JSONException e) {
                        Log.e("ENVIAR_INSCRIPCION", "Respuesta no v\u00e1lida: " + e.getMessage());
                    }
                    if (!exito) {
                        Toast.makeText(TorneosActivity.this, "Error al enviar inscripci\u00f3n", Toast.LENGTH_SHORT).show();
                        btnInscribirse.setEnabled(true);
                        return;
                    }
                    Toast.makeText(TorneosActivity.this, "\u00a1Inscripci\u00f3n exitosa!", Toast.LENGTH_SHORT).show();
                    if (dialogInscripcion != null) dialogInscripcion.dismiss();
                    torneosInscritos.add(idTorneo);
                    // Reloads from the server so the list and its cache are refreshed after the
                    // new registration.
                    cargarTorneos();
                },
                error -> {
                    Log.e("ENVIAR_INSCRIPCION", "Error al enviar inscripci\u00f3n: " + error.toString());
                    // networkResponse is null for timeouts and connection errors, so the body is
                    // logged only when the server actually answered.
                    if (error.networkResponse != null) {
                        Log.e("ENVIAR_INSCRIPCION", "Error NetworkResponse: " +
                                new String(error.networkResponse.data));
                    }
                    Toast.makeText(TorneosActivity.this, "Error al enviar inscripci\u00f3n", Toast.LENGTH_SHORT).show();
                    btnInscribirse.setEnabled(true);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Text fields of the multipart body; the receipt, if any, is added separately by
                // getByteData.
                params.put("id_usuario", String.valueOf(idUsuario));
                params.put("id_torneo", String.valueOf(idTorneo));

                // Log extra de los parámetros que se enviarán
                Log.d("ENVIAR_INSCRIPCION", "Par\u00e1metros enviados: " + params.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, DataPart> params = new HashMap<>();

                // Reads the whole picked image into memory in 1024-byte chunks; the part is always
                // named comprobante.jpg with type image/jpeg, whatever format the user picked.
                if (uriComprobanteSeleccionado != null) {
                    // try-with-resources closes the stream whether or not reading succeeds.
                    try (InputStream inputStream = getContentResolver().openInputStream(uriComprobanteSeleccionado)) {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];

                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }

                        byte[] imagenData = byteBuffer.toByteArray();
                        params.put("comprobante", new DataPart("comprobante.jpg", imagenData, "image/jpeg"));

                        Log.d("ENVIAR_INSCRIPCION", "Comprobante agregado, tama\u00f1o: " + imagenData.length + " bytes");
                    } catch (Exception e) {
                        Log.e("ENVIAR_INSCRIPCION", "Error leyendo imagen: " + e.getMessage());
                        // Rethrown as AuthFailureError because that is the only checked exception
                        // this override may declare.
                        throw new AuthFailureError("Error leyendo imagen", e);
                    }
                } else {
                    Log.d("ENVIAR_INSCRIPCION", "No se seleccion\u00f3 comprobante.");
                }

                // With no receipt the map is empty, so the request carries only the text fields.
                return params;
            }
        };

        ColaPeticiones.obtener(this).add(multipartRequest);
    }

    /**
     * Asks the server whether this user is already registered for the tournament; the form opens
     * only when the reply has success true and inscrito false. A missing inscrito, success false,
     * an unparsable body or a network error each end with a toast and no form.
     */
    private void verificarInscripcionAntesDeMostrar(Torneo torneoSeleccionado) {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int idUsuario = prefs.getInt("id_usuario", -1);

        // Without a stored user id no request is sent at all.
        if (idUsuario == -1) {
            Toast.makeText(this, "Error: usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://torneos.example/verificar_inscripcion.php";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    Log.d("TORNEOS_ACTIVITY", "Respuesta cruda del servidor: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean success = jsonObject.optBoolean("success", false);

                        Log.d("TORNEOS_ACTIVITY", "Valor de success: " + success);

                        if (success) {
                            if (jsonObject.has("inscrito")) {
                                // getBoolean throws if the value is not a boolean, which the catch
                                // below reports as a format error.
                                boolean inscrito = jsonObject.getBoolean("inscrito");

                                Log.d("TORNEOS_ACTIVITY", "Valor de inscrito: " + inscrito);

                                if (inscrito) {
                                    Toast.makeText(TorneosActivity.this, "Ya est\u00e1s inscrito en este torneo.", Toast.LENGTH_SHORT).show();
                                } else {
                                    mostrarFormularioInscripcion(torneoSeleccionado);
                                }
                            } else {
                                Log.e("TORNEOS_ACTIVITY", "El campo 'inscrito' no vino en la respuesta.");
                                Toast.makeText(TorneosActivity.this, "Error: falta informaci\u00f3n del servidor.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TorneosActivity.this, "Error al verificar inscripci\u00f3n.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TORNEOS_ACTIVITY", "Error parseando respuesta: " + e.getMessage());
                        Toast.makeText(TorneosActivity.this, "Error de formato en respuesta.", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Log.e("TORNEOS_ACTIVITY", "Error de conexi\u00f3n al verificar inscripci\u00f3n: " + error.toString());
                    Toast.makeText(TorneosActivity.this, "Error de conexi\u00f3n al verificar inscripci\u00f3n.", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(idUsuario));
                // The tournament id is read from the captured object when Volley builds the body.
                params.put("id_torneo", String.valueOf(torneoSeleccionado.getId()));
                Log.d("TORNEOS_ACTIVITY", "Par\u00e1metros enviados para verificaci\u00f3n: " + params.toString());
                return params;
            }
        };

        ColaPeticiones.obtener(this).add(request);
    }

    /**
     * Maps category points to a 0 to 100 progress value within three bands, each scaled from its
     * own start: 0 to 9 over 9, 10 to 59 over 49 after subtracting 10, and 60 to 100 over 40 after
     * subtracting 60; the int cast truncates.
     */
    private int calcularPorcentaje(int puntos) {
        // For example 5 gives 5/9*100 = 55.5..., shown as 55; 35 gives 25/49*100 = 51.0..., shown
        // as 51; 80 gives 20/40*100 = 50. Negative points and anything above 100 fall to the last
        // branch and return 100, and 9 gives 100 while 10 restarts at 0.
        if (puntos >= 0 && puntos <= 9)
            return (int) ((puntos / 9.0f) * 100);
        else if (puntos >= 10 && puntos <= 59)
            return (int) (((puntos - 10) / 49.0f) * 100);
        else if (puntos >= 60 && puntos <= 100)
            return (int) (((puntos - 60) / 40.0f) * 100);
        else
            return 100;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: picker results store and preview the receipt, payment
        // results may move to the dashboard, and anything else is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ON_ACTIVITY_RESULT", "requestCode: " + requestCode + ", resultCode: " + resultCode);

        if (requestCode == REQUEST_IMAGE_PICK) {
            Log.d("ON_ACTIVITY_RESULT", "\u2192 Imagen: REQUEST_IMAGE_PICK");

            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // Stored for both the register check and the multipart body; the preview is set
                // only if the dialog exists and still holds the image view.
                uriComprobanteSeleccionado = data.getData();
                Log.d("ON_ACTIVITY_RESULT", "\u2714\ufe0f Uri comprobante: " + uriComprobanteSeleccionado.toString());

                Toast.makeText(this, "Comprobante seleccionado correctamente", Toast.LENGTH_SHORT).show();

                if (dialogInscripcion != null) {
                    // Dialog.findViewById searches the dialog's content, which is the inflated
                    // registration form.
                    ImageView imgPreview = dialogInscripcion.findViewById(R.id.imgPreview);
                    if (imgPreview != null) {
                        imgPreview.setImageURI(uriComprobanteSeleccionado);
                        Log.d("ON_ACTIVITY_RESULT", "\u2714\ufe0f Imagen previsualizada");
                    }
                }

            } else {
                Log.w("ON_ACTIVITY_RESULT", "\u26a0\ufe0f Selecci\u00f3n cancelada o sin URI");
                Toast.makeText(this, "No se seleccion\u00f3 ning\u00fan comprobante.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_PAGO) {
            Log.d("ON_ACTIVITY_RESULT", "\u2192 Pago: REQUEST_PAGO");

            // A payment result counts only when resultCode is OK and the pago_exitoso extra is
            // true; then the user goes to the dashboard and this activity finishes.
            if (resultCode == RESULT_OK && data != null) {
                boolean pagoExitoso = data.getBooleanExtra("pago_exitoso", false);
                Log.d("ON_ACTIVITY_RESULT", "pagoExitoso = " + pagoExitoso);

                if (pagoExitoso) {
                    Toast.makeText(this, "\u2705 Inscripci\u00f3n confirmada", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("ON_ACTIVITY_RESULT", "\u274c Pago no confirmado (flag falso)");
                }

            } else {
                Log.d("ON_ACTIVITY_RESULT", "\u26d4 Pago cancelado o sin datos");
            }
        } else {
            Log.d("ON_ACTIVITY_RESULT", "\u21aa\ufe0f requestCode no manejado aqu\u00ed: " + requestCode);
        }
    }

    /**
     * Posts the user id and, when the reply has success true, shows the no_leidas count on the
     * badge or hides the badge for zero. Missing keys make getBoolean or getInt throw, which is
     * caught and printed, leaving the badge unchanged; network errors are only printed.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario) {
        String url = "https://torneos.example/obtener_notificaciones_no_leidas.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");
                        if (success) {
                            int cantidad = json.getInt("no_leidas");
                            TextView badge = findViewById(R.id.badgeNotificaciones);
                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);
                            } else {
                                badge.setVisibility(View.GONE);
                            }
                            Log.d("NOTI_TORNEO", "Notificaciones no le\u00eddas: " + cantidad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                Throwable::printStackTrace
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        // Uses the queue from ColaPeticiones, like the other Volley requests in this activity.
        RequestQueue queue = ColaPeticiones.obtener(this);
        queue.add(request);
    }

}
