/*
 * Runs one shared backend process for the whole test JVM, launched from a Java source file with
 * the same JDK that runs the tests. It is driven by line-based commands over its stdin and stdout.
 * Each command writes one line and reads exactly one reply line. The methods are synchronized so
 * replies stay paired with their commands.
 */
package com.example.pokettcgjava;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM as a child process and talks to
 * it through its standard input: "reiniciar" restores the seed data, "estado" dumps the state.
 */
final class Backend {

    private static Process proceso;
    private static BufferedReader salida;
    private static PrintStream entrada;

    private Backend() {
    }

    static synchronized void iniciar() throws Exception {
        // Second and later calls return at once, so every test shares one process.
        if (proceso != null) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        proceso = new ProcessBuilder(java, "-Dbackend.dir=" + System.getProperty("backend.dir"),
                "stubs/backend/BackendStandIn.java")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        // The child is destroyed when the JVM exits; no other code here stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(proceso::destroy));
        salida = new BufferedReader(new InputStreamReader(proceso.getInputStream(), StandardCharsets.UTF_8));
        entrada = new PrintStream(proceso.getOutputStream(), true, "UTF-8");
        // Blocks until the process prints its first line. Any other first line, or end of stream
        // (null), fails the start.
        if (!"listo".equals(salida.readLine())) throw new IllegalStateException("el backend no arrancó");
    }

    static synchronized void reiniciar() throws Exception {
        iniciar();
        entrada.println("reiniciar");
        // The reply line is read and discarded, only to wait until the reset is done.
        salida.readLine();
    }

    /**
     * Unlike reiniciar, this does not start the process, so a prior start is required. PruebaApp's
     * setup provides it.
     */
    static synchronized JSONObject estado() throws Exception {
        entrada.println("estado");
        return new JSONObject(salida.readLine());
    }
}
