/*
 * Stand-in for the Aliyun OSS service, which cannot be reached from here: a small HTTP server
 * keeping path-style objects (/bucket/key) as files in a folder.
 */
package oss.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** PUT saves the body, GET returns it with its Content-Length, 404 when missing. */
public class OSSServer {
    private final HttpServer mServer;
    private final File mRoot;

    /** Starts on a free loopback port, storing objects under root. */
    public OSSServer(File root) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The endpoint to give the OSS client, e.g. http://127.0.0.1:PORT. */
    public String getEndpoint() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(mRoot, exchange.getRequestURI().getPath()).getCanonicalFile();
            String method = exchange.getRequestMethod();
            if (!file.getPath().startsWith(mRoot.getPath() + File.separator)) {
                exchange.sendResponseHeaders(400, -1);
            } else if (method.equals("PUT")) {
                file.getParentFile().mkdirs();
                try (InputStream in = exchange.getRequestBody()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                exchange.sendResponseHeaders(200, -1);
            } else if (method.equals("GET") && file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                // DELETE, HEAD and other methods also end here as NoSuchKey, though OSS supports
                // them.
                byte[] error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>no such object</Message></Error>"
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders(404, error.length);
                exchange.getResponseBody().write(error);
            }
        } finally {
            exchange.close();
        }
    }
}
