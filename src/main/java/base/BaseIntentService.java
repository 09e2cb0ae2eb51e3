/*
 * Base for IntentServices whose subclasses call postToApi on the worker thread. Each call builds
 * its own OkHttpClient with the app's SSL context and a 10-second limit on the whole call, sends
 * one text/plain POST synchronously, and only logs the outcome.
 */
package base;

import android.app.IntentService;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.call.decline.SslContextProvider;
import app.core.Logger;
import jp.renvinor.app.phone.RenvinorApplication;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IntentService that posts one piece of text to the API per intent.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    /**
     * Posts body as text to apiUrl(path). A null body is sent empty. Failures are only logged.
     */
    protected void postToApi(String path, String body) {
        // A new SSL provider and client are made on every call, so no connection pool is shared
        // between posts.
        SslContextProvider sslProvider = new SslContextProvider(this);
        // callTimeout limits the whole call, from connecting to reading the body, to 10000 ms.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(10000L, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslProvider.getSslContext().getSocketFactory(), sslProvider.getTrustManager())
                .build();
        Request request = new Request.Builder()
                .url(RenvinorApplication.UrlFactory.apiUrl(path))
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body == null ? "" : body))
                .addHeader("User-Agent", String.format("%s/%d(Android %s)", "Renvinor", 298, Build.VERSION.RELEASE))
                .build();
        // execute blocks the calling thread, so this must run on the IntentService worker thread.
        // try-with-resources closes the response and releases its connection. Every HTTP status,
        // error codes included, is only logged as verbose, and nothing is retried.
        try (Response response = client.newCall(request).execute()) {
            Logger.verbose(getClass().getSimpleName(), path + " -> " + response.code());
        } catch (IOException e) {
            // Only IOException is caught here; any other exception leaves postToApi.
            Logger.error(getClass().getSimpleName(), path + " failed: " + e.getMessage());
        }
    }
}
