/*
 * Fetches a URL and streams the response body into a file at a given path, through one lazily
 * created shared instance. download() opens the connection with the overridden openConnection(),
 * which sets timeouts, and rejects any status but 200. It then copies the body in 1 KB blocks and
 * returns the file, or null on failure. Once opened, the connection is disconnected on every exit.
 */
package com.evrotro.app.modules.update.download;

import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.http.HttpConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file. Blocking, so call it from a background thread.
 */
public class FileDownloader extends HttpConnector {
    protected static final String TAG = "SW->" + FileDownloader.class.getSimpleName();

    private static FileDownloader instance;

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    @Override
    protected HttpURLConnection openConnection(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        // Both limits are 10000 ms; a stalled connect or read throws an IOException, which
        // download() turns into null.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * Returns the written file, or null when the server cannot be reached or does not answer 200.
     */
    public File download(String url, String destPath) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            // Any code but 200, such as 206 or 404, returns null before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FileLogger.error(TAG, "download failed: " + connection.getResponseCode());
                return null;
            }
            File file = new File(destPath);
            InputStream in = connection.getInputStream();
            // FileOutputStream creates the file at destPath or truncates an existing one.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Output is closed before input, and both close even when the copy throws.
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            FileLogger.error(TAG, "download failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
