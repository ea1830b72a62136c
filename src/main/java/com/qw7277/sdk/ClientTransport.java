/*
 * Sends a Volley request through an AndroidHttpClient and turns the answer into a Response.
 * execute merges the headers, uses the request timeout for both connecting and reading, and
 * attaches a body only for methods that carry one. The response stream is handed back unread, for
 * the caller to consume.
 */
package com.qw7277.sdk;

import android.net.http.AndroidHttpClient;

import com.android.volley.Request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HttpTransport over AndroidHttpClient, for API levels before 9.
 */
public class ClientTransport implements HttpTransport {
    public final AndroidHttpClient client;

    public ClientTransport(AndroidHttpClient client) {
        this.client = client;
    }

    @Override
    public Response execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        // Request headers are copied first, so additionalHeaders win on a shared name and the
        // request's own map is left untouched; names match case-sensitively here, so
        // "Content-Type" and "content-type" would both be sent.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        int timeoutMs = request.getTimeoutMs();
        RequestBuilder builder = RequestBuilder.create(request.getMethodName()).setUri(request.url)
                .setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        String method = request.getMethodName();
        // GET, DELETE and every other method send no entity even when getBody returns data, and a
        // null body sends none either.
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
            byte[] body = request.getBody();
            if (body != null) {
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType(request.getBodyContentType());
                builder.setEntity(entity);
            }
        }
        HttpResponse response = client.execute(builder.build());
        List<HttpHeader> responseHeaders = new ArrayList<>();
        for (Header header : response.getAllHeaders()) {
            responseHeaders.add(new HttpHeader(header.getName(), header.getValue()));
        }
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // An answer without an entity, as for a 204, gives length 0 and a null stream.
        if (entity == null) {
            return new Response(status, responseHeaders, 0, null);
        }
        long length = entity.getContentLength();
        // The round-trip cast lets an unknown length of -1 through unchanged, while 3,000,000,000
        // wraps to a negative int, differs from the long and is rejected.
        if ((int) length != length) {
            throw new IOException("Response too large: " + length);
        }
        return new Response(status, responseHeaders, (int) length, entity.getContent());
    }
}
