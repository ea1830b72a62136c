/*
 * Sends a Volley Request over HttpURLConnection and returns the status, headers and body stream as
 * a Response. execute may rewrite or block the URL first, then merges headers and writes a body
 * only for POST, PUT and PATCH. It returns either a Response with no body or one whose stream
 * disconnects the connection when closed. The keepOpen flag passes ownership of the connection to
 * that stream; on every other path, exceptions included, the finally block disconnects.
 */
package com.qw7277.sdk;

import com.android.volley.Request;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * An HttpTransport over HttpURLConnection.
 */
public class UrlConnectionTransport implements HttpTransport {
    public interface UrlRewriter {
        /**
         * The URL to use instead, or null to block the request.
         */
        String rewrite(String url);
    }

    /**
     * May be null, in which case the request's URL is used unchanged.
     */
    public final UrlRewriter urlRewriter;
    /**
     * Used only for HTTPS connections; when null the connection keeps its default socket factory.
     */
    public final SSLSocketFactory sslSocketFactory;

    public UrlConnectionTransport(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public Response execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        String url = request.url;
        if (urlRewriter != null) {
            url = urlRewriter.rewrite(url);
            if (url == null) {
                // The message quotes the URL as the request had it, before rewriting.
                throw new IOException("URL blocked by rewriter: " + request.url);
            }
        }
        // Copied so that putAll leaves the request's own map untouched; on a shared key
        // additionalHeaders wins, so request "Accept: a" plus additional "Accept: b" sends "b".
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Set only once the body stream takes over the connection; until then finally disconnects.
        boolean keepOpen = false;
        try {
            // Follows the process-wide redirect default rather than a per-request choice.
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            // The one request timeout bounds both connecting and each read.
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            String method = request.getMethodName();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any other method, GET included, never sends a body even when getBody returns one.
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    // A Content-Type header supplied by the caller wins; the body content type
                    // fills in only when no header has exactly that key.
                    if (!headers.containsKey("Content-Type")) {
                        connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    }
                    // try-with-resources closes the output stream once the body is written, before
                    // the response is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            // Reading the status completes the exchange; HttpURLConnection answers -1 when the
            // reply is not valid HTTP.
            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            List<HttpHeader> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // the null key holds the status line
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        responseHeaders.add(new HttpHeader(field.getKey(), value));
                    }
                }
            }
            // HEAD, 1xx, 204 and 304 replies carry no body, so for example a 304 gives a Response
            // of length 0 with a null stream.
            boolean hasBody = !method.equals("HEAD") && !(status >= 100 && status < 200) && status != HttpURLConnection.HTTP_NO_CONTENT
                    && status != HttpURLConnection.HTTP_NOT_MODIFIED;
            if (!hasBody) {
                return new Response(status, responseHeaders, 0, null);
            }
            InputStream in;
            // getInputStream throws for error statuses such as 404, so the error stream is read
            // instead and the server's error body still reaches the caller.
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            // getErrorStream can be null when there is no body to read.
            if (in == null) {
                return new Response(status, responseHeaders, 0, null);
            }
            // From here the caller owns the connection and must close the returned stream to
            // release it.
            keepOpen = true;
            // getContentLength gives -1 when the length is not known.
            return new Response(status, responseHeaders, connection.getContentLength(), new FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    // The stream is closed first, then the connection is dropped.
                    super.close();
                    connection.disconnect();
                }
            });
        } finally {
            if (!keepOpen) {
                connection.disconnect();
            }
        }
    }
}
