/*
 * Plain holder with getters only. Gson sets the private fields by reflection, so a key missing
 * from the JSON leaves its String null and its int 0, and nothing here validates or converts the
 * values.
 */
package com.example.pokettcgjava;

/**
 * The user as the backend sends it. Gson fills the fields by their names, which match the JSON
 * keys.
 */
public class ModeloUsuario {

    private String nombre;
    private String apellido;
    private String id_poke;
    private String whatsapp;
    private String nicknamepoke;
    private int pozo_total;
    private int puntos_categoria;
    private String categoria;
    private String imagen_perfil;

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getId_poke() {
        return id_poke;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getNicknamepoke() {
        return nicknamepoke;
    }

    public int getPozo_total() {
        return pozo_total;
    }

    public int getPuntos_categoria() {
        return puntos_categoria;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getImagen_perfil() {
        return imagen_perfil;
    }
}
