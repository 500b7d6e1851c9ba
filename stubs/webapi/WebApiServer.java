// Stand-in for the music service's Web API, /v1/tracks/{id} only: an HTTPS server on
// 127.0.0.1:443 that serves each track's JSON from the catalogue file given as its argument (one
// track a line: the id, a space, the JSON), and 404 with an error body for an unknown id. Its key
// comes from -Djavax.net.ssl.keyStore; the build makes it. Compiled for tests and runs only.

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WebApiServer {

    private static final String TRACKS = "/v1/tracks/";

    public static void main(String[] args) throws Exception {
        Map<String, String> tracks = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] idAndJson = line.split(" ", 2);
            tracks.put(idAndJson[0], idAndJson[1]);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext(TRACKS, exchange -> {
            String body = tracks.get(exchange.getRequestURI().getPath().substring(TRACKS.length()));
            int status = body == null ? 404 : 200;
            if (body == null) {
                body = "{\"error\":{\"status\":404,\"message\":\"non existing id\"}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("ready");
    }
}
