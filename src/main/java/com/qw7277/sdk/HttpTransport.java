package com.qw7277.sdk;

import com.android.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Sends one request and returns the server's raw answer.
 */
public interface HttpTransport {
    Response execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException;

    class Response {
        public final int statusCode;
        public final List<HttpHeader> headers;
        public final int contentLength;
        /**
         * Null when the answer has no body; closing it releases the connection.
         */
        public final InputStream content;

        public Response(int statusCode, List<HttpHeader> headers, int contentLength, InputStream content) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.contentLength = contentLength;
            this.content = content;
        }
    }
}
