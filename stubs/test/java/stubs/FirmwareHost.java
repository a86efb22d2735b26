// Stand-in for the firmware web host (test scope), which cannot be had here: a small HTTP server
// on this machine that serves the files of a folder. The app's URLs stay as they are; the JVM's
// proxy setting sends its requests here.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirmwareHost {
    public final File folder;
    private final HttpServer server;

    public FirmwareHost() throws IOException {
        folder = Files.createTempDirectory("firmware-host").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Puts a file in the served folder. */
    public void put(String name, byte[] content) throws IOException {
        Files.write(new File(folder, name).toPath(), content);
    }

    /** Stops serving; requests through the proxy setting are then refused. */
    public void stop() {
        server.stop(0);
    }
}
