/*
 * Shows buttons bound through view binding, each opening a fixed social network link in whatever
 * app handles it, plus one button that closes the screen.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pokettcgjava.databinding.ActivityRedesBinding;

/** Links to the social networks. */
public class RedesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRedesBinding binding = ActivityRedesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each button sends an ACTION_VIEW intent for its URL, so the system picks a browser or
        // the network's own app.
        binding.btnDiscord.setOnClickListener(v -> abrirEnlace("https://discord.example/poket"));
        binding.btnInstagram.setOnClickListener(v -> abrirEnlace("https://instagram.example/poket"));
        binding.btnTikTok.setOnClickListener(v -> abrirEnlace("https://tiktok.example/@poket"));
        binding.btnWhatsApp.setOnClickListener(v -> abrirEnlace("https://wa.me/15550000000"));
        // finish returns to the screen that opened this one.
        binding.btnVolverRedes.setOnClickListener(v -> finish());
    }

    // The catch covers devices with no app able to open the link.
    private void abrirEnlace(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir el enlace", Toast.LENGTH_SHORT).show();
        }
    }
}
