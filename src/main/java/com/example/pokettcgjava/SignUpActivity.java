/*
 * onCreate either forwards a stored session to the dashboard or shows the login form.
 * iniciarSesion posts the trimmed email and password through the shared Volley queue. A successful
 * reply stores only id_usuario in the "usuario" prefs, and later launches of this screen check
 * that value.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen and the app's start. A stored id_usuario skips it and goes straight to the
 * dashboard.
 */
public class SignUpActivity extends AppCompatActivity {

    private EditText editEmail;
    private EditText editPassword;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        if (prefs.getInt("id_usuario", -1) != -1) {
            abrirDashboard();
            // The return keeps a forwarded session from inflating the login layout or wiring its
            // views.
            return;
        }
        setContentView(R.layout.activity_sign_up);

        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView textIrARegistro = findViewById(R.id.textIrARegistro);

        btnLogin.setOnClickListener(v -> iniciarSesion());
        textIrARegistro.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
    }

    private void abrirDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        // finish removes the login screen from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }

    private void iniciarSesion() {
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        // Both fields are trimmed first, so whitespace-only input counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Ingresa tu correo y contraseña", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "https://registro-app.example/login.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing success key counts as failure; the server's mensaje is shown
                        // if present, otherwise a default message.
                        if (json.optBoolean("success", false)) {
                            int idUsuario = json.getJSONObject("usuario").getInt("id_usuario");
                            prefs.edit().putInt("id_usuario", idUsuario).apply();
                            abrirDashboard();
                        } else {
                            Toast.makeText(this, json.optString("mensaje", "Credenciales incorrectas"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Login", "Error parseando JSON: " + e.getMessage());
                        Toast.makeText(this, "Error de formato en respuesta", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show()) {
            // The credentials go as form fields of the POST body, using the values read when the
            // button was pressed.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        ColaPeticiones.obtener(this).add(request);
    }
}
