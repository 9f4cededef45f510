/*
 * Fills the profile screen from the "usuario" prefs alone, with no network call; missing values
 * fall back to "Usuario", "Novato", 0 points and avatar1.png.
 */
package com.example.pokettcgjava;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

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

        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1.png");
        ImageView avatarImagen = findViewById(R.id.avatarImagen);
        // Names containing "especial" are fetched remotely with Glide, showing avatar1 while
        // loading. Any other name is matched to a bundled drawable by dropping ".png", for example
        // avatar3.png to R.drawable.avatar3, and when getIdentifier returns 0 for no match,
        // avatar1 is used.
        if (imagenPerfil.contains("especial")) {
            String url = "https://cardgame.example/avatars/" + imagenPerfil;
            Glide.with(this).load(url).placeholder(R.drawable.avatar1).into(avatarImagen);
        } else {
            int idAvatar = getResources().getIdentifier(imagenPerfil.replace(".png", ""), "drawable", getPackageName());
            avatarImagen.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }
}
