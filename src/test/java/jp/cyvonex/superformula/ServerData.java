package jp.cyvonex.superformula;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import stubs.StubServer;

/**
 * A data folder that a test writes, served by the replacement server (stubs/server) on this
 * machine. The hosts file in surefire's argLine points the app's host names here.
 */
public final class ServerData {

    private final Path root;

    public ServerData(Path root) {
        this.root = root;
    }

    /** Writes a text file at this path of the folder, e.g. "app.example/data/app/version". */
    public ServerData file(String path, String text) throws IOException {
        Path file = root.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Writes a small picture at this path of the folder. */
    public ServerData png(String path) throws IOException {
        Path file = root.resolve(path);
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return this;
    }

    /** Starts the server on the app's ports and has HTTPS trust its certificate. */
    public StubServer start() throws IOException {
        StubServer server = new StubServer(new StubServer.Config(root).feedDelayMillis(20)).start();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        return server;
    }
}
