package com.qw7277.sdk;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request to the SDK's server: the params go out signed and scrambled as a form, the JSON answer
 * comes back parsed into the given type.
 */
public class ApiRequest<T> extends Request<T> {
    public final Map<String, String> params;
    public final Class<T> type;
    public final NetResponse.Listener<T> listener;

    public ApiRequest(int method, String url, Map params, Class<T> type, NetResponse.Listener<T> listener,
                      NetResponse.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Sends only the common params and parses the answer as an ApiResponse; the wrapper is reached
     * through the listeners.
     */
    @SuppressWarnings("unchecked")
    public ApiRequest(ResultWrapper wrapper, int method, String url, NetResponse.Listener<T> listener,
                      NetResponse.ErrorListener errorListener) {
        this(method, url, null, (Class<T>) ApiResponse.class, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        return AppUtils.signParams(params);
    }

    @Override
    public NetResponse<T> parseNetworkResponse(HttpResult response) {
        try {
            String json = new String(response.data, charset(response.headers));
            T result = new Gson().fromJson(json, type);
            if (result == null) {
                return NetResponse.error(new VolleyError("empty response: " + url));
            }
            return NetResponse.success(result, AppUtils.parseCacheHeaders(response));
        } catch (JsonParseException | IllegalArgumentException e) {
            return NetResponse.error(new VolleyError("bad response: " + url, e));
        }
    }

    @Override
    public void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The charset named in Content-Type, UTF-8 when none is.
     */
    private static Charset charset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return Charset.forName(pair[1].trim());
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
