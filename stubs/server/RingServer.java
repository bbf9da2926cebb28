// Stand-in for the ringtone server, on this machine: answers the app from the files in data/.
package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RingServer {

    public static void main(String[] args) throws IOException {
        start(new File("stubs/server/data"));
    }

    public static void start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("ringtones.port", 8765)), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                byte[] body = answer(exchange, data);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                exchange.getResponseBody().write(body == null ? new byte[0] : body);
            }
        });
        server.start();
    }

    private static byte[] answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(data, path.startsWith("/storage/") ? "ringtones/" + name : name + ".json");
        if (path.startsWith("/storage/")) {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (name.equals("country")) {
            Properties countries = new Properties();
            try (Reader reader = new FileReader(new File(data, "countries.properties"))) {
                countries.load(reader);
            }
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            return ("{\"country\": \"" + countries.getProperty(address, "ot") + "\"}").getBytes();
        }
        if (name.equals("search")) {
            file = new File(data, "settings.json");
        }
        if (!file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath())).replace("{host}", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        if (name.equals("search")) {
            String key = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceAll(".*&key=([^&]*).*", "$1"), "UTF-8");
            Set<String> found = new LinkedHashSet<>();
            Matcher ring = Pattern.compile("\\{\"id\"[^}]*\"name\": \"([^\"]*)\"[^}]*}").matcher(text);
            while (ring.find()) {
                if (ring.group(1).toLowerCase().contains(key.toLowerCase())) {
                    found.add(ring.group());
                }
            }
            text = "[" + String.join(",", found) + "]";
        }
        return text.getBytes();
    }
}
