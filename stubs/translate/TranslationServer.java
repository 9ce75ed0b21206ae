package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the translation services the translator package calls at fixed public addresses
 * (api.mymemory.translated.net, totul.md and www.worldlingo.com, all over https), which can't be
 * had. It listens on 127.0.0.1 port 443 (binding it needs root); runs and tests point those
 * host names at it through the JVM's hosts file (-Djdk.net.hosts.file) and trust its certificate
 * (server.p12, for the three host names) through
 * -Djavax.net.ssl.trustStore; its TLS comes from the JVM's default provider, as the client's does
 * (under Robolectric, Conscrypt). It translates word by word from its word list (words.txt): each
 * word found in the source language's column becomes the target language's word, any other
 * text stays as it is. Each service answers in the form its translator parses.
 */
public final class TranslationServer {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");
    private final HttpsServer https;
    private final List<String> languages = new ArrayList<>();
    private final List<String[]> rows = new ArrayList<>();

    public TranslationServer() throws Exception {
        readWords();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TranslationServer.class.getResourceAsStream("server.p12")) {
            keys.load(in, "translate".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "translate".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/get", exchange -> answer(exchange, this::mymemory));
        https.createContext("/ajax.html", exchange -> answer(exchange, this::totul));
        https.createContext("/S000.1/api", exchange -> answer(exchange, this::worldlingo));
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    /** mymemory: GET q and langpair ("src|dst"); JSON whose responseData.translatedText is read. */
    private String mymemory(Map<String, String> form, HttpExchange exchange) throws Exception {
        String[] pair = String.valueOf(form.get("langpair")).split("\\|");
        String text = translate(form.get("q"), pair[0], pair.length > 1 ? pair[1] : "");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        return new JSONObject().put("responseData", new JSONObject().put("translatedText", text)).put("responseStatus", 200).toString();
    }

    /** totul: POST source, target, q, action=transl; the text in a serialized-string XML. */
    private String totul(Map<String, String> form, HttpExchange exchange) {
        String text = translate(form.get("q"), form.get("source"), form.get("target"));
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
                + text + "</string>";
    }

    /** worldlingo: POST wl_srclang, wl_trglang, wl_data; the status number 0, a new line, the text. */
    private String worldlingo(Map<String, String> form, HttpExchange exchange) {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        return "0\n" + translate(form.get("wl_data"), form.get("wl_srclang"), form.get("wl_trglang"));
    }

    private String translate(String text, String from, String to) {
        int source = languages.indexOf(from), target = languages.indexOf(to);
        StringBuffer out = new StringBuffer();
        Matcher matcher = WORD.matcher(text == null ? "" : text);
        while (matcher.find()) {
            String meaning = matcher.group();
            for (String[] row : rows) {
                if (source >= 0 && target >= 0 && meaning.equalsIgnoreCase(row[source]) && row[target] != null && !row[target].isEmpty()) {
                    meaning = row[target];
                    break;
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(meaning));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** words.txt: a line of language codes, then one line per meaning, its words split by "|". */
    private void readWords() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(TranslationServer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (languages.isEmpty()) languages.addAll(Arrays.asList(line.split("\\|")));
                else rows.add(Arrays.copyOf(line.split("\\|", -1), languages.size()));
            }
        }
    }

    private interface Service {
        String reply(Map<String, String> form, HttpExchange exchange) throws Exception;
    }

    private static void answer(HttpExchange exchange, Service service) throws IOException {
        byte[] body;
        int code = 200;
        try {
            Map<String, String> form = new HashMap<>();
            fields(exchange.getRequestURI().getRawQuery(), form);
            fields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            body = service.reply(form, exchange).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void fields(String text, Map<String, String> fields) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
