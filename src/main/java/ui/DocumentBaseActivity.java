/*
 * Shows a plain-text document in a padded scroll view. onCreate builds the view first, then a
 * single-thread executor downloads the text from the server address that
 * RenvinorApplication.UrlFactory builds from getDocumentUrl(). The text, or a toast on failure, is
 * posted back to the UI thread through documentView. fetchText does a blocking HTTP request and
 * decodes the whole body as UTF-8, and it throws IOException for any status other than 200.
 */
package ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import app.core.Logger;
import jp.renvinor.app.phone.RenvinorApplication;

/**
 * Shows a plain-text document (terms, privacy notice, ...) fetched from getDocumentUrl(). It does
 * not extend the billing base, so it opens before the permissions are granted.
 */
public abstract class DocumentBaseActivity extends AppCompatActivity {
    protected abstract String getDocumentUrl();

    private TextView documentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        documentView = new TextView(this);
        // Converts 16 dp to pixels: at a density of 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        documentView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(documentView);
        setContentView(scrollView);

        // The lambda captures this local, so it has to be effectively final; the same value
        // appears in the error log line.
        final String url = RenvinorApplication.UrlFactory.serverUrl(getDocumentUrl());
        // Network access cannot run on the main thread. Each call to onCreate, including after a
        // configuration change, starts its own executor and download.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                final String text = fetchText(url);
                // Views may only be changed on the UI thread, so both the text and the error toast
                // are posted back with runOnUiThread.
                runOnUiThread(() -> documentView.setText(text));
            } catch (IOException e) {
                Logger.error("DocumentBaseActivity", "failed to load " + url + ": " + e);
                runOnUiThread(() -> Toast.makeText(this, "文書を読み込めませんでした", Toast.LENGTH_LONG).show());
            }
        });
    }

    private static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A status such as 404 becomes an IOException, so onCreate shows the toast and never
            // displays the body of an error page.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream. Decoding
                // waits until every byte is in, so a multi-byte UTF-8 character split across two
                // chunks still comes out whole.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs after a successful read and after either IOException, so the connection is
            // released on both paths.
            connection.disconnect();
        }
    }
}
