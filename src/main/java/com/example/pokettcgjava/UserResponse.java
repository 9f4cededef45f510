/*
 * Read-only holder of the user-data answer, with a success flag and the user, exposed through
 * getters only.
 */
package com.example.pokettcgjava;

/** Answer of ApiService.getUserData. */
public class UserResponse {

    private boolean success;
    private ModeloUsuario usuario;

    public boolean isSuccess() {
        return success;
    }

    public ModeloUsuario getUsuario() {
        return usuario;
    }
}
