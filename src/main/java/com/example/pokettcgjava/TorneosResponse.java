/*
 * Read-only holder of the tournament-list answer, with a success flag and the list of tournaments,
 * exposed through getters only.
 */
package com.example.pokettcgjava;

import java.util.List;

/** Answer of ApiService.obtenerTorneos. */
public class TorneosResponse {

    private boolean success;
    private List<Torneo> torneos;

    public boolean isSuccess() {
        return success;
    }

    public List<Torneo> getTorneos() {
        return torneos;
    }
}
