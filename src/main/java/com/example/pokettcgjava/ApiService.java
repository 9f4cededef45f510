package com.example.pokettcgjava;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Retrofit endpoints of the backend; ApiClient gives the base URL. */
public interface ApiService {

    @FormUrlEncoded
    @POST("obtener_usuario.php")
    Call<UserResponse> getUserData(@Field("id_usuario") int id_usuario);

    @GET("obtener_torneos.php")
    Call<TorneosResponse> obtenerTorneos();
}
