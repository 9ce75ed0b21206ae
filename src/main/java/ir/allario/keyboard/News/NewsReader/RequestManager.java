/*
 * Keeps a single Volley queue, made on first use from Global.ctx, and sends string requests
 * through it. Each request overrides params, headers, content type and body: a non-null body goes
 * out as UTF-8 JSON, and otherwise Volley encodes the params as a form.
 */
package ir.allario.keyboard.News.NewsReader;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ir.allario.keyboard.latin.Global;

/**
 * One Volley queue for the app's requests. A request carries either form params or a raw JSON
 * body; the reply text goes to the callback.
 */
public final class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue;

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(VolleyError error);
    }

    private RequestManager() {
        queue = Volley.newRequestQueue(Global.ctx);
    }

    /**
     * Synchronized so that two threads calling at once still end up sharing one queue.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) instance = new RequestManager();
        return instance;
    }

    public void sendRequest(String url, int method, final String body, final Map<String, String> params,
                            final Map<String, String> headers, final ResponseCallback callback) {
        // The reply text goes to onSuccess and any Volley failure to onError, both delivered on
        // the main thread by Volley's default.
        queue.add(new StringRequest(method, url, callback::onSuccess, callback::onError) {
            @Override
            protected Map<String, String> getParams() {
                // Volley's default getBody reads these params, so they only reach the server when
                // body is null.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Null headers become an empty map.
                return headers != null ? headers : new HashMap<>();
            }

            @Override
            public String getBodyContentType() {
                // The JSON type goes only with the raw body, so a params request keeps Volley's
                // form content type.
                return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }
        });
    }
}
