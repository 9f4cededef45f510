/*
 * Validates a registration form on the device and, if every check passes, posts it as a form body
 * through the queue returned by ColaPeticiones.obtener. A click runs validarYRegistrar, which
 * stops at the first failing check with a toast; otherwise it disables the button, arms a
 * 30-second re-enable timer on temporizador, and sends the request. The response handler matches
 * substrings in the raw text: success opens a non-cancelable dialog whose button moves to
 * SignUpActivity, while the known failures and unknown replies re-enable the button at once.
 */
package com.example.pokettcgjava;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {
    private Button btnRegistrar;
    private EditText editAnioNacimiento;
    private EditText editApellido;
    private EditText editConfirmarPassword;
    private EditText editEmail;
    private EditText editIDPoke;
    private EditText editNickname;
    private EditText editNombre;
    private EditText editPassword;
    private EditText editWhatsapp;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity. The delayed rehabilitarBoton therefore runs on that same thread, where the
     * button can be touched.
     */
    private final Handler temporizador = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.editNombre = findViewById(R.id.editNombre);
        this.editApellido = findViewById(R.id.editApellido);
        this.editNickname = findViewById(R.id.editNickname);
        this.editEmail = findViewById(R.id.editEmail);
        this.editWhatsapp = findViewById(R.id.editWhatsapp);
        this.editIDPoke = findViewById(R.id.editIDPoke);
        this.editPassword = findViewById(R.id.editPassword);
        this.editConfirmarPassword = findViewById(R.id.editConfirmarPassword);
        this.editAnioNacimiento = findViewById(R.id.editAnioNacimiento);
        this.btnRegistrar = findViewById(R.id.btnRegistrar);
        this.btnRegistrar.setOnClickListener(this::onRegistrarClick);
    }

    private void onRegistrarClick(View v) {
        validarYRegistrar();
    }

    /**
     * The confirmation field is not sent; only the eight values below go in the body.
     */
    private void registrarUsuarioEnServidor() {
        final String url = "https://registro-app.example/register.php";
        // A POST, so the map from getParams is sent as the form body.
        StringRequest request = new StringRequest(Request.Method.POST, url, this::onRespuestaRegistro, this::onErrorRegistro) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the text is read from the fields
                // at that moment rather than copied from the values validarYRegistrar checked.
                Map<String, String> params = new HashMap<>();
                params.put("nombre", RegisterActivity.this.editNombre.getText().toString().trim());
                params.put("apellido", RegisterActivity.this.editApellido.getText().toString().trim());
                params.put("nicknamepoke", RegisterActivity.this.editNickname.getText().toString().trim());
                params.put("email", RegisterActivity.this.editEmail.getText().toString().trim());
                params.put("password", RegisterActivity.this.editPassword.getText().toString().trim());
                params.put("whatsapp", RegisterActivity.this.editWhatsapp.getText().toString().trim());
                params.put("id_poke", RegisterActivity.this.editIDPoke.getText().toString().trim());
                params.put("anio_nacimiento", RegisterActivity.this.editAnioNacimiento.getText().toString().trim());
                return params;
            }
        };
        ColaPeticiones.obtener(this).add(request);
    }

    private void onRespuestaRegistro(String response) {
        Log.d("RegisterDebug", "Respuesta del servidor: " + response);
        // The check looks at raw text, not parsed JSON. A body of {"success":true} matches, but
        // {"success": true} with a space does not and ends in the unknown-error branch. Success is
        // tested first, so it wins even if the body also contains an error key.
        if (response.contains("\"success\":true")) {
            Toast.makeText(this, "Registro exitoso. Verifica tu correo", Toast.LENGTH_LONG).show();
            mostrarAlertaConfirmacionCorreo();
        } else if (response.contains("correo_existente")) {
            Toast.makeText(this, "El correo ya está registrado", Toast.LENGTH_LONG).show();
            // On known failures the button is restored at once, without waiting for the timer.
            rehabilitarBoton();
        } else if (response.contains("whatsapp_existente")) {
            Toast.makeText(this, "El número de WhatsApp ya está registrado", Toast.LENGTH_LONG).show();
            rehabilitarBoton();
        } else {
            Toast.makeText(this, "Error desconocido en el registro", Toast.LENGTH_LONG).show();
            rehabilitarBoton();
        }
    }

    /**
     * Unlike the failure branches, the button is not re-enabled here. It stays dimmed until the
     * 30-second timer fires.
     */
    private void onErrorRegistro(VolleyError error) {
        Log.e("RegisterDebug", "Error en la petición: " + error.toString());
        Toast.makeText(this, "Error del servidor", Toast.LENGTH_LONG).show();
    }

    private void mostrarAlertaConfirmacionCorreo() {
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so
        // "Entendido" is the only way forward.
        new AlertDialog.Builder(this).setTitle("Verifica tu correo electrónico").setMessage("Gracias por registrarte en Poket TCG Online.\n\n📧 Revisa tu bandeja de entrada o la carpeta de spam. Te debe llegar un correo de confirmación.\n\n✔️ Una vez confirmada tu cuenta, ya podrás iniciar sesión.").setCancelable(false).setPositiveButton("Entendido", this::onConfirmacionAceptada).show();
    }

    private void onConfirmacionAceptada(DialogInterface dialog, int which) {
        // finish() removes the registration screen from the back stack, so Back from
        // SignUpActivity does not return to the filled form.
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
        finish();
    }

    private void validarYRegistrar() {
        String nombre = this.editNombre.getText().toString().trim();
        String apellido = this.editApellido.getText().toString().trim();
        String nickname = this.editNickname.getText().toString().trim();
        String email = this.editEmail.getText().toString().trim();
        String whatsapp = this.editWhatsapp.getText().toString().trim();
        String idPoke = this.editIDPoke.getText().toString().trim();
        String anioNacimiento = this.editAnioNacimiento.getText().toString().trim();
        String password = this.editPassword.getText().toString().trim();
        String confirmar = this.editConfirmarPassword.getText().toString().trim();
        // All nine fields are compared after trim, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(nombre) || TextUtils.isEmpty(apellido) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(email) || TextUtils.isEmpty(whatsapp) || TextUtils.isEmpty(idPoke) || TextUtils.isEmpty(anioNacimiento) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmar)) {
            Toast.makeText(this, "Por favor completa todos los campos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Correo electrónico no válido", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts exactly ten digits with a leading zero: "0991234567" passes, while "991234567"
        // (nine digits) and "+593991234567" both fail.
        if (!whatsapp.matches("^0\\d{9}$")) {
            Toast.makeText(this, "El número de WhatsApp debe tener 10 dígitos y empezar con 0", Toast.LENGTH_SHORT).show();
            return;
        }
        // The accepted range is 1900 to the current year, both inclusive.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        try {
            // Examples: "1899" is rejected as out of range, the current year is accepted, and
            // "19a0" throws NumberFormatException and reaches the catch.
            int anio = Integer.parseInt(anioNacimiento);
            if (anio < 1900 || anio > currentYear) {
                Toast.makeText(this, "Año de nacimiento inválido", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "El año debe ser un número válido", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values were trimmed above, so "abc " and "abc" count as equal. The trimmed password
        // is also what getParams sends.
        if (!password.equals(confirmar)) {
            Toast.makeText(this, "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button before the request goes out keeps a second tap from sending a
        // duplicate registration while the first is pending.
        this.btnRegistrar.setEnabled(false);
        this.btnRegistrar.setAlpha(0.5f);
        // Re-enable the button after 30 seconds; a timer left by an earlier submission is dropped.
        this.temporizador.removeCallbacksAndMessages(null);
        this.temporizador.postDelayed(this::rehabilitarBoton, 30000L);
        registrarUsuarioEnServidor();
    }

    /**
     * Reached from the timer and from each failure branch of onRespuestaRegistro. Running it twice
     * leaves the same state, so a late timer after an early reset does no harm.
     */
    private void rehabilitarBoton() {
        this.btnRegistrar.setEnabled(true);
        this.btnRegistrar.setAlpha(1.0f);
    }
}
