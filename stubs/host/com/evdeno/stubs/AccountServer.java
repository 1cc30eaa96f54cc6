package com.evdeno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account service the app's registration and login screens post to
 * (POST /api/app/0.1/auth/reg and /api/app/0.1/auth/login, form fields UserName and PWCode, the
 * password's MD5): an HTTP server on 127.0.0.1 (ephemeral port) that keeps the accounts it
 * registers and answers {"st":"ok"|"err","inf":"..."}: reg is refused for a name already taken,
 * login for an unknown name or a wrong PWCode.
 * Use: AccountServer s = AccountServer.start(); s.url() for the app's "Url_Account" setting;
 * s.accounts(); s.stop().
 */
public class AccountServer {

    private final HttpServer mServer;
    private final Map<String, String> mAccounts = new HashMap<String, String>();

    private AccountServer(HttpServer server) {
        mServer = server;
    }

    public static AccountServer start() throws IOException {
        final AccountServer s = new AccountServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.mServer.createContext("/api/app/0.1/auth/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String op = ex.getRequestURI().getPath().substring("/api/app/0.1/auth/".length());
                Map<String, String> f = WeatherServer.query(body(ex.getRequestBody()));
                String name = f.get("UserName"), pw = f.get("PWCode");
                String st = "err", inf;
                synchronized (s.mAccounts) {
                    if (name == null || name.isEmpty() || pw == null || pw.isEmpty()) {
                        inf = "UserName and PWCode are needed";
                    } else if (op.equals("reg")) {
                        if (s.mAccounts.containsKey(name)) {
                            inf = "user exists";
                        } else {
                            s.mAccounts.put(name, pw);
                            st = "ok";
                            inf = "registered";
                        }
                    } else if (op.equals("login")) {
                        if (pw.equals(s.mAccounts.get(name))) {
                            st = "ok";
                            inf = "logged in";
                        } else {
                            inf = "wrong user name or password";
                        }
                    } else {
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                    }
                }
                byte[] out = ("{\"st\":\"" + st + "\",\"inf\":\"" + inf + "\"}").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        s.mServer.start();
        return s;
    }

    private static String body(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    // The value for the app's "Url_Account" setting: the service's root.
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    // user name -> PWCode of each account registered
    public Map<String, String> accounts() {
        synchronized (mAccounts) {
            return new HashMap<String, String>(mAccounts);
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
