package app.call.decline;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form-POSTs a number ("p") and optional options ("o") and returns the reply body, or null when
 * the server answers with an error status.
 */
public class HttpPoster {

    public static byte[] post(Context context, String token, String userAgent, String url, String number, String options) throws IOException {
        FormBody.Builder body = new FormBody.Builder().add("p", number);
        if (options != null) {
            body.add("o", options);
        }
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(body.build())
                .addHeader("User-Agent", userAgent);
        if (token != null) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        SslContextProvider sslProvider = new SslContextProvider(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(10000L, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslProvider.getSslContext().getSocketFactory(), sslProvider.getTrustManager())
                .build();
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body().bytes();
        }
    }
}
