/*
 * Stand-in for the app's log servers, which can't be had here: listens on 127.0.0.1 at the port
 * that the upload addresses in strings.xml name, prints each body it is sent with its path, and
 * answers 200. Start it with `java -cp target/classes logserver.LogServer [port]`.
 */
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LogServer {

    public static final int PORT = 18080;

    public static HttpServer start(int port, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out.println(exchange.getRequestURI().getPath() + " " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, System.out);
    }
}
