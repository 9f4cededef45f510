/*
 * Holds one tournament record whose fields map to JSON keys through Gson's @SerializedName, so
 * Gson can fill an instance straight from a response body; the constructor builds the same record
 * by hand. Values are stored as given, with no validation, and are exposed only through getters.
 */
package com.example.pokettcgjava;

import com.google.gson.annotations.SerializedName;

public class Torneo {

    @SerializedName("id_torneo")
    private int id;

    @SerializedName("titulo")
    private String titulo;

    @SerializedName("categoria")
    private String categoria;

    @SerializedName("tipo_juego")
    private String tipo_juego;

    @SerializedName("descripcion")
    private String descripcion;

    @SerializedName("hora")
    private String hora;

    @SerializedName("valor")
    private double valor;

    @SerializedName("fecha")
    private String fecha;

    @SerializedName("estado")
    private String estado;

    @SerializedName("icono_url")
    private String icono_url;

    /**
     * The constructor never sets this field, so it stays 0 on hand-built instances; it only gets a
     * value when Gson reads "inscritos_confirmados".
     */
    @SerializedName("inscritos_confirmados")
    private int inscritosConfirmados;
    public int getInscritosConfirmados() { return inscritosConfirmados; }

    /**
     * Ten of the eleven fields are copied unchanged; nulls and negative values are kept as passed.
     */
    public Torneo(int id, String titulo, String categoria, String tipo_juego, String descripcion,
                  String hora, double valor, String fecha, String estado, String icono_url) {
        this.id = id;
        this.titulo = titulo;
        this.categoria = categoria;
        this.tipo_juego = tipo_juego;
        this.descripcion = descripcion;
        this.hora = hora;
        this.valor = valor;
        this.fecha = fecha;
        this.estado = estado;
        this.icono_url = icono_url;
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getTipo_juego() {
        return tipo_juego;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getHora() {
        return hora;
    }

    public double getValor() {
        return valor;
    }

    public String getFecha() {
        return fecha;
    }

    public String getEstado() {
        return estado;
    }

    public String getIconoUrl() {
        return icono_url;
    }

    // Alias de getTitulo
    public String getJuego() {
        return titulo;
    }
}
