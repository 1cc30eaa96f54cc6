package com.evdeno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Stand-in for the web translation service that TranslateUtil calls
 * (GET ?client=gtx&dt=t&sl=..&tl=..&q=..): an HTTP server on 127.0.0.1 (ephemeral port) that
 * translates q from its own small dictionary (place names and a few words in English, Chinese
 * and German; sl "auto" finds the language) and answers [[["translated","source"]],null,"sl"].
 * Text it does not know comes back as it was.
 * Use: TranslateServer s = TranslateServer.start(); s.url(); s.stop().
 */
public class TranslateServer {

    private static final String[] LANGS = {"en", "zh", "de"};
    private static final String[][] WORDS = {
            {"Shenzhen", "深圳", "Shenzhen"},
            {"Beijing", "北京", "Peking"},
            {"Shanghai", "上海", "Schanghai"},
            {"Guangzhou", "广州", "Kanton"},
            {"London", "伦敦", "London"},
            {"New York", "纽约", "New York"},
            {"Moscow", "莫斯科", "Moskau"},
            {"Sydney", "悉尼", "Sydney"},
            {"Munich", "慕尼黑", "München"},
            {"Vienna", "维也纳", "Wien"},
            {"Hello", "你好", "Hallo"},
            {"Weather", "天气", "Wetter"},
    };

    private final HttpServer mServer;

    private TranslateServer(HttpServer server) {
        mServer = server;
    }

    public static TranslateServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = WeatherServer.query(ex.getRequestURI().getRawQuery());
                String text = q.containsKey("q") ? q.get("q") : "";
                String from = lang(q.get("sl"));
                String to = lang(q.get("tl"));
                String result = text;
                for (String[] row : WORDS) {
                    for (int i = 0; i < LANGS.length; i++) {
                        if ((from.equals("auto") || from.equals(LANGS[i])) && row[i].equalsIgnoreCase(text.trim())) {
                            from = LANGS[i];
                            for (int j = 0; j < LANGS.length; j++) {
                                if (LANGS[j].equals(to)) {
                                    result = row[j];
                                }
                            }
                        }
                    }
                }
                byte[] out = ("[[[\"" + esc(result) + "\",\"" + esc(text) + "\"]],null,\"" + esc(from) + "\"]").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        return new TranslateServer(server);
    }

    // The value for the app's "Url_Translate" setting; any path answers the same.
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/translate_a/single";
    }

    public void stop() {
        mServer.stop(0);
    }

    // "zh-CN" -> "zh"
    private static String lang(String code) {
        return code == null ? "auto" : code.split("-")[0].toLowerCase();
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
