// Replacement for Yahoo's public YQL weather endpoint, which is gone: a small server on this
// machine for runs of the app. It answers the app's query (q=<YQL query with text="(lat,lon)">
// and format=json) in the same JSON shape, with the temperature of the station nearest to that
// place, from a table that the person starting it names.
//
// Start (Java 11 or later runs the single file): java stubs/weather/WeatherServer.java PORT TABLE
// Table: a station a line, "name,latitude,longitude,temperature in Fahrenheit"; '#' starts a
// comment. stations.csv beside this file is an example.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    private static final Pattern PLACE = Pattern.compile("text=\"\\((-?[0-9.]+),\\s*(-?[0-9.]+)\\)\"");

    private static final List<String[]> stations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                stations.add(line.split("\\s*,\\s*"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherServer::answer);
        server.start();
        System.out.println("Weather service for " + stations.size() + " stations on http://127.0.0.1:"
                + server.getAddress().getPort() + "/v1/public/yql");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (parameter.startsWith("q=")) {
                query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
            }
        }
        Matcher place = PLACE.matcher(query);
        String[] nearest = null;
        if (place.find()) {
            double latitude = Double.parseDouble(place.group(1));
            double longitude = Double.parseDouble(place.group(2));
            double shortest = Double.MAX_VALUE;
            for (String[] station : stations) {
                double distance = distance(latitude, longitude,
                        Double.parseDouble(station[1]), Double.parseDouble(station[2]));
                if (distance < shortest) {
                    shortest = distance;
                    nearest = station;
                }
            }
        }
        String results = nearest == null ? "null"
                : "{\"channel\":{\"title\":\"Weather - " + nearest[0].replace("\"", "") + "\","
                + "\"item\":{\"condition\":{\"temp\":\"" + Integer.parseInt(nearest[3]) + "\"}}}}";
        byte[] body = ("{\"query\":{\"count\":" + (nearest == null ? 0 : 1) + ",\"created\":\""
                + Instant.now() + "\",\"lang\":\"en-US\",\"results\":" + results + "}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Central angle between two places (haversine), enough to rank stations by distance. */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }
}
