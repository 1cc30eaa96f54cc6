/*
 * Serves made-up daily forecasts on a local port for the nearest of six built-in cities, in the
 * openweathermap JSON shape but thinner: each day has only dt, temp.min/max in Kelvin and one
 * weather entry with icon and description, whereas the real service also gives other temperatures,
 * pressure, humidity and wind.
 */
package com.evdeno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the openweathermap daily forecast service (GET .../forecast/daily?lat=..&lon=..)
 * that RefreshWeather calls: an HTTP server on 127.0.0.1 (ephemeral port). It answers for the
 * nearest of its own few cities: "cod", city.name and a list of days (cnt, default 7) with dt,
 * temp.max/min in Kelvin (from the city's mean temperature, the season at its latitude and the
 * day) and weather[0].icon/description. A missing or out-of-range lat/lon gets cod 400.
 * Use: WeatherServer s = WeatherServer.start(); s.url(); s.stop().
 */
public class WeatherServer {

    // name, lat, lon, mean temperature (°C), seasonal swing (°C), wet days in 7
    private static final Object[][] CITIES = {
            {"Shenzhen", 22.54, 114.06, 23.0, 6.0, 3},
            {"Beijing", 39.90, 116.40, 12.5, 15.0, 1},
            {"London", 51.51, -0.13, 11.0, 7.0, 3},
            {"New York", 40.71, -74.01, 13.0, 12.0, 2},
            {"Moscow", 55.76, 37.62, 6.0, 14.0, 2},
            {"Sydney", -33.87, 151.21, 18.0, 5.0, 2},
    };
    private static final String[][] DRY = {{"01d", "clear sky"}, {"02d", "few clouds"},
            {"03d", "scattered clouds"}, {"04d", "broken clouds"}};
    private static final String[][] WET = {{"10d", "light rain"}, {"09d", "shower rain"}, {"11d", "thunderstorm"}};
    private static final String[] SNOW = {"13d", "snow"};

    private final HttpServer mServer;

    private WeatherServer(HttpServer server) {
        mServer = server;
    }

    public static WeatherServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // No appid key is read, so requests without one are answered, whereas the real
                // service refuses them with 401.
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String body;
                int status = 200;
                try {
                    double lat = Double.parseDouble(q.get("lat"));
                    double lon = Double.parseDouble(q.get("lon"));
                    if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                        throw new IllegalArgumentException();
                    }
                    int cnt = q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 7;
                    body = forecast(lat, lon, Math.max(1, Math.min(cnt, 16)));
                } catch (RuntimeException e) {
                    status = 400;
                    body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
                }
                byte[] out = body.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        return new WeatherServer(server);
    }

    // The endpoint that RefreshWeather's setting takes; any path answers the same.
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/data/2.5/forecast/daily";
    }

    public void stop() {
        mServer.stop(0);
    }

    static String forecast(double lat, double lon, int cnt) {
        int cityNo = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < CITIES.length; i++) {
            double dLat = lat - (Double) CITIES[i][1];
            double dLon = (lon - (Double) CITIES[i][2]) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                cityNo = i;
            }
        }
        Object[] city = CITIES[cityNo];
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"cod\":\"200\",\"city\":{\"name\":\"").append(city[0]).append("\"},\"list\":[");
        for (int i = 0; i < cnt; i++) {
            int doy = day.get(Calendar.DAY_OF_YEAR);
            // 北半球七月最热, 南半球一月最热
            double season = Math.cos(2 * Math.PI * (doy - 200) / 365.0) * ((Double) city[1] < 0 ? -1 : 1);
            double mean = (Double) city[3] + (Double) city[4] * season + (doy * 7 + cityNo * 3) % 5 - 2;
            double max = mean + 4 + doy % 3;
            double min = mean - 4 - (doy + 1) % 3;
            boolean wet = (doy + cityNo) % 7 < (Integer) city[5];
            String[] w = !wet ? DRY[(doy + cityNo) % DRY.length] : max < 1 ? SNOW : WET[(doy + cityNo) % WET.length];
            sb.append(i == 0 ? "" : ",").append("{\"dt\":").append(day.getTimeInMillis() / 1000)
                    .append(",\"temp\":{\"min\":").append(k(min)).append(",\"max\":").append(k(max))
                    .append("},\"weather\":[{\"description\":\"").append(w[1])
                    .append("\",\"icon\":\"").append(w[0]).append("\"}]}");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sb.append("]}").toString();
    }

    private static String k(double celsius) {
        return String.format(Locale.US, "%.2f", celsius + 273.15);
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }
}
