/*
 * Links the app's Android resources at build time. main unpacks each library AAR into class and
 * resource directories. It then runs aapt once over the app and library resources to write
 * resources.ap_ and the library R sources, and patches both. intercambiarEnApk rewrites each
 * archive entry: resources.arsc goes through tabla, paquete and entradas, and compiled XML goes
 * through xml. Every resource ID they meet passes through cambiar, which trades types 0x01 and
 * 0x02 of package 0x7f. The R sources get the same swap as text, after the app's R.java is
 * deleted.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Paso de compilación (fase generate-sources de Maven): desempaqueta las AAR, enlaza los recursos
 * de la app y de las librerías con aapt v1 en resources.ap_ y genera las clases R de las librerías.
 *
 * R.java de la app (escrito a mano) pone anim en el tipo 0x01, pero aapt v1 exige attr en 0x01.
 * Por eso public.xml fija anim en 0x7f02 y, tras enlazar, este paso intercambia los tipos 0x01 y
 * 0x02 en resources.arsc, en cada XML compilado del APK y en las clases R generadas.
 *
 * Uso: java EnlazarRecursos.java basedir recursosDir framework-res.apk classesDir testClassesDir
 */
public class EnlazarRecursos {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path recursos = Paths.get(args[1]);
        String framework = args[2];
        Path clases = Paths.get(args[3]);
        Path clasesTest = Paths.get(args[4]);

        Path gen = recursos.resolve("gen");
        // Both directories are cleared first so resources and R classes from AARs that are no
        // longer present do not linger.
        borrar(gen);
        borrar(recursos.resolve("res"));
        Files.createDirectories(gen);

        // The app's res directory is the first -S, and aapt lets earlier -S directories win, so
        // app resources override library ones; --non-constant-id makes the generated R fields
        // non-final.
        List<String> comando = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--non-constant-id",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> paquetes = new ArrayList<>();

        // Sorted file-name order keeps the -S order stable between builds, and also which
        // duplicate class file wins.
        for (Path aar : listar(recursos.resolve("aars/main"))) {
            String nombre = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extraerJar(zip.getInputStream(e), clases);
                    } else if (n.startsWith("res/")) {
                        // n keeps its res/ prefix, so files land in res/<aar name>/res, the same
                        // directory that is passed to aapt as -S below.
                        Path destino = recursos.resolve("res").resolve(nombre).resolve(n);
                        Files.createDirectories(destino.getParent());
                        byte[] datos = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) {
                            datos = reescribirRecurso(n, new String(datos, StandardCharsets.UTF_8))
                                    .getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(destino, datos);
                    }
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                // A library gets an R class only when it has both a non-empty R.txt and a
                // manifest; its package is added once to --extra-packages.
                if (rTxt != null && rTxt.getSize() != 0 && manifest != null) {
                    String texto = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(texto);
                    if (m.find() && !paquetes.contains(m.group(1))) paquetes.add(m.group(1));
                }
            }
            Path res = recursos.resolve("res").resolve(nombre).resolve("res");
            if (Files.isDirectory(res)) {
                comando.add("-S");
                comando.add(res.toString());
            }
        }
        for (Path aar : listar(recursos.resolve("aars/test"))) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) extraerJar(zip.getInputStream(e), clasesTest);
            }
        }

        Path apk = recursos.resolve("resources.ap_");
        comando.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-I", framework,
                "--extra-packages", String.join(":", paquetes),
                "-J", gen.toString(), "-F", apk.toString()));
        // A non-zero aapt exit stops the build before anything is patched.
        Process p = new ProcessBuilder(comando).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt falló");

        // La R de la app es el R.java del proyecto, no la que genera aapt.
        Files.delete(gen.resolve("com/example/pokettcgjava/R.java"));
        intercambiarEnApk(apk);
        try (Stream<Path> fuentes = Files.walk(gen)) {
            for (Path f : fuentes.filter(x -> x.toString().endsWith(".java")).collect(Collectors.toList())) {
                // One replaceAll maps each match once: 0x7f010004 becomes 0x7f020004 and
                // 0x7f020004 becomes 0x7f010004, where two sequential replaces would merge both
                // into one type.
                Matcher m = Pattern.compile("0x7f0([12])").matcher(Files.readString(f));
                Files.writeString(f, m.replaceAll(r -> r.group(1).equals("1") ? "0x7f02" : "0x7f01"));
            }
        }
    }

    /** Reescrituras que aapt v1 necesita en los recursos de las AAR (escritos para aapt2). */
    static String reescribirRecurso(String ruta, String xml) {
        // In values files a self-closing <id name="x"/> becomes an id item, and format attributes
        // are dropped from <attr> tags that name an android: attribute; quoteReplacement keeps any
        // $ or backslash in the tag literal.
        if (ruta.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(xml);
            return m.replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        }
        // Elsewhere every "@id/ becomes "@+id/, for example @id/titulo to @+id/titulo, so aapt
        // creates ids that no values file declares.
        return xml.replace("\"@id/", "\"@+id/");
    }

    static List<Path> listar(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(x -> x.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void extraerJar(InputStream jar, Path destino) throws IOException {
        // Each .class entry is written under destino by its path inside the jar, overwriting any
        // existing file; module-info.class is skipped.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().endsWith("module-info.class")) continue;
            Path f = destino.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.write(f, zin.readAllBytes());
        }
    }

    static void borrar(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every file before its parent directory, which must be empty
            // before it can be deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // ---- Intercambio de los tipos 0x01 y 0x02 del paquete 0x7f ----

    static int cambiar(int id) {
        // The type is the middle byte: 0x7f010005 becomes 0x7f020005 and back again, while
        // 0x7f030005 or any ID outside package 0x7f is returned unchanged.
        if ((id >>> 24) != 0x7f) return id;
        int tipo = (id >> 16) & 0xff;
        if (tipo == 1) return (id & 0xff00ffff) | 0x00020000;
        if (tipo == 2) return (id & 0xff00ffff) | 0x00010000;
        return id;
    }

    /** Corrige un Res_value (8 bytes) si es una referencia. */
    static void valor(ByteBuffer b, int pos) {
        // The data type sits at offset 3 and the data at offset 4; only the reference and
        // attribute kinds, plain and dynamic, hold a resource ID.
        int tipoDato = b.get(pos + 3) & 0xff;
        if (tipoDato == 0x01 || tipoDato == 0x02 || tipoDato == 0x07 || tipoDato == 0x08) {
            b.putInt(pos + 4, cambiar(b.getInt(pos + 4)));
        }
    }

    static void entero(ByteBuffer b, int pos) {
        b.putInt(pos, cambiar(b.getInt(pos)));
    }

    static void intercambiarEnApk(Path apk) throws IOException {
        Path tmp = apk.resolveSibling("resources.tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] datos = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(datos).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    tabla(b);
                } else if (e.getName().endsWith(".xml") && datos.length > 8 && b.getShort(0) == 0x0003) {
                    xml(b);
                }
                ZipEntry nueva = new ZipEntry(e.getName());
                nueva.setMethod(e.getMethod());
                // ZipOutputStream needs the size and CRC before a STORED entry is written;
                // deflated entries are measured while they are written.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(datos);
                    nueva.setSize(datos.length);
                    nueva.setCompressedSize(datos.length);
                    nueva.setCrc(crc.getValue());
                }
                out.putNextEntry(nueva);
                out.write(datos);
                out.closeEntry();
            }
        }
        // The temporary archive replaces the APK only after every entry has been written.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void tabla(ByteBuffer b) {
        // Walks the top-level chunks after the table header, patching only the package chunk whose
        // id is 0x7f.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int tipo = b.getShort(pos) & 0xffff;
            int tam = b.getInt(pos + 4);
            if (tipo == 0x0200 && b.getInt(pos + 8) == 0x7f) paquete(b, pos);
            pos += tam;
        }
    }

    static void paquete(ByteBuffer b, int inicio) {
        // Nombres de tipo: el índice i corresponde al tipo i + 1; se intercambian los dos primeros.
        int pool = inicio + b.getInt(inicio + 8 + 4 + 256);
        int offsets = pool + (b.getShort(pool + 2) & 0xffff);
        int primero = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 4));
        b.putInt(offsets + 4, primero);

        int pos = inicio + (b.getShort(inicio + 2) & 0xffff);
        int fin = inicio + b.getInt(inicio + 4);
        while (pos < fin) {
            int tipo = b.getShort(pos) & 0xffff;
            int tam = b.getInt(pos + 4);
            // Type spec and type chunks both store the type id at offset 8; 3 - id maps 1 to 2 and
            // 2 to 1.
            if (tipo == 0x0202 || tipo == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 2) b.put(pos + 8, (byte) (3 - id));
            }
            if (tipo == 0x0201) entradas(b, pos);
            pos += tam;
        }
    }

    static void entradas(ByteBuffer b, int chunk) {
        // The entry count is at offset 12 and entries start at offset 16; the offset array follows
        // the header, and -1 marks an entry missing from this configuration.
        int cuenta = b.getInt(chunk + 12);
        int inicioEntradas = chunk + b.getInt(chunk + 16);
        int offsets = chunk + (b.getShort(chunk + 2) & 0xffff);
        for (int i = 0; i < cuenta; i++) {
            int off = b.getInt(offsets + 4 * i);
            if (off == -1) continue;
            int e = inicioEntradas + off;
            int tamEntrada = b.getShort(e) & 0xffff;
            int flags = b.getShort(e + 2) & 0xffff;
            // A map entry, such as a style, has its parent ID at offset 8 and its map count at 12,
            // followed by 12-byte maps of an attribute ID plus a Res_value; a simple entry is one
            // Res_value right after its header.
            if ((flags & 0x0001) != 0) {
                entero(b, e + 8);
                int n = b.getInt(e + 12);
                int m = e + tamEntrada;
                for (int j = 0; j < n; j++, m += 12) {
                    entero(b, m);
                    valor(b, m + 4);
                }
            } else {
                valor(b, e + tamEntrada);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int tipo = b.getShort(pos) & 0xffff;
            int cabecera = b.getShort(pos + 2) & 0xffff;
            int tam = b.getInt(pos + 4);
            // The resource map is an array of attribute IDs. Start-element attributes keep their
            // typed value 12 bytes in, and a CDATA node keeps it 4 bytes into its extension.
            if (tipo == 0x0180) {
                for (int i = pos + cabecera; i < pos + tam; i += 4) entero(b, i);
            } else if (tipo == 0x0102) {
                int ext = pos + cabecera;
                // The attribute extension holds the first attribute's offset, each attribute's
                // size and their count, at offsets 8, 10 and 12.
                int inicioAtr = ext + (b.getShort(ext + 8) & 0xffff);
                int tamAtr = b.getShort(ext + 10) & 0xffff;
                int cuenta = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < cuenta; i++) valor(b, inicioAtr + i * tamAtr + 12);
            } else if (tipo == 0x0104) {
                valor(b, pos + cabecera + 4);
            }
            pos += tam;
        }
    }
}
