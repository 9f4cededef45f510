/*
 * Stand-in for Firebase's push message: the data of a push as string pairs.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String clave : bundle.keySet()) {
            Object valor = bundle.get(clave);
            if (valor instanceof String) data.put(clave, (String) valor);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
