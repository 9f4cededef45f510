package com.example.pokettcgjava;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The logged-in user as the other screens keep it in the "usuario" prefs. */
public class PerfilActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        ((TextView) findViewById(R.id.nickname)).setText(prefs.getString("nicknamepoke", "Usuario"));
        ((TextView) findViewById(R.id.categoria)).setText(prefs.getString("categoria", "Novato").toUpperCase());
        ((TextView) findViewById(R.id.puntos)).setText(prefs.getInt("puntos_categoria", 0) + " pts");

        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1.png").replace(".png", "");
        int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
        ImageView avatarImagen = findViewById(R.id.avatarImagen);
        avatarImagen.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
    }
}
