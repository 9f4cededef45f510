/*
 * Fetches the prize list with one Volley GET through the shared queue. For each entry it inflates
 * an item_premio row into contenedorPremios, filling in the name, description, points and stock.
 */
package com.example.pokettcgjava;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/** The prizes the backend offers, with their points and stock. */
public class PremiosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premios);
        LinearLayout contenedorPremios = findViewById(R.id.contenedorPremios);

        String url = "https://backend.example/obtener_premios.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // With success false the container stays empty and no message is shown.
                        if (!json.getBoolean("success")) return;
                        JSONArray premios = json.getJSONArray("premios");
                        for (int i = 0; i < premios.length(); i++) {
                            JSONObject premio = premios.getJSONObject(i);
                            // attachToRoot is false, so the row gets the container's layout params
                            // but is added only by the addView below.
                            View item = getLayoutInflater().inflate(R.layout.item_premio, contenedorPremios, false);
                            ((TextView) item.findViewById(R.id.tituloPremio)).setText(premio.getString("nombre"));
                            ((TextView) item.findViewById(R.id.textDescripcionPremio)).setText(premio.getString("descripcion"));
                            ((TextView) item.findViewById(R.id.textPuntos)).setText(premio.getInt("puntos") + " pts");
                            ((TextView) item.findViewById(R.id.textStockPremio)).setText("Stock: " + premio.getInt("stock"));
                            contenedorPremios.addView(item);
                        }
                    } catch (Exception e) {
                        Log.e("Premios", "Error parseando JSON: " + e.getMessage());
                    }
                },
                error -> Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show());
        ColaPeticiones.obtener(this).add(request);
    }
}
