/*
 * Sends HTTP requests through one lazily created, shared OkHttp client and returns the status code
 * and body bytes in a Response. A caller sets a URL, an optional JSON payload and optional session
 * credentials on Builder, then calls build(). build() checks the URL, adds an authorization header
 * when both username and session id are set, posts the payload when there is one, reads the whole
 * body as UTF-8 and logs a summary through Log2. Failures are reported in httpCode rather than
 * thrown: 999 for a bad URL, and 0 when the body cannot be read or the call throws.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Log2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MWAPIBridge {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every build() call; getHttpClient() creates it on first use and clear() drops it.
     */
    private static OkHttpClient HTTP_CLIENT;

    /**
     * The next request creates a fresh client, while requests already running keep the instance
     * they obtained.
     */
    public static void clear() {
        synchronized (MWAPIBridge.class) {
            HTTP_CLIENT = null;
        }
    }

    /**
     * The outer null test skips locking once the client exists, and the inner test stops two
     * threads that both saw null from each creating a client.
     */
    private static OkHttpClient getHttpClient() {
        if (HTTP_CLIENT == null) {
            synchronized (MWAPIBridge.class) {
                if (HTTP_CLIENT == null) {
                    HTTP_CLIENT = new OkHttpClient();
                }
            }
        }
        return HTTP_CLIENT;
    }

    /**
     * Null, and any string java.net.URL rejects (such as one with no scheme or an unknown scheme),
     * counts as invalid.
     */
    private static boolean isValidUrl(@Nullable String url) {
        if (url == null) return false;
        try { //validate
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private static String toLogString(@Nullable String url, @Nullable Response response) {
        StringBuilder sb = new StringBuilder();
        // Level 0 turns this log off, so an empty string is returned and no formatting work is
        // done.
        if (Log2.minLevel == 0) return "";
        try {
            String responseCode = response == null ? "NULL" : String.valueOf(response.httpCode);
            String data = (response == null || response.data == null) ? null : new String(response.data, Charset.forName("UTF-8"));

            sb.append("======================================\n");
            sb.append("| query URL: ").append(url).append("\n");
            sb.append("| query HTTP response code: ").append(responseCode).append("\n");

            // The body is pretty-printed as a JSON object, or else as a JSON array, with a
            // one-space indent; text that is neither stays as received.
            if (data != null) {
                try {
                    data = new JSONObject(data).toString(1);
                } catch (Throwable t) {
                    try {
                        data = new JSONArray(data).toString(1);
                    } catch (Throwable t2) {
                    }
                }
            }

            sb.append("| query HTTP response body:");

            if (data == null) {
                sb.append("NULL");
            } else if (Log2.minLevel == 2) { //log full content
                sb.append(data);
            } else {
                // For example, a 40-character body is cut to its first 32 characters followed by
                // "...".
                sb.append((data.length() > 32) ? (data.subSequence(0, 32) + "...") : data);
            }
            sb.append("\n");
        } catch (Throwable t) {
            sb.append("| query log exception : ").append(t.getMessage()).append("\n");
        }
        sb.append("======================================\n");
        return sb.toString();
    }

    // returns the responseString from the InputStream (using UTF-8) or null if the stream is null or a read fails
    @Nullable
    private static String writeString(InputStream input) {
        if (input != null) {
            ByteArrayOutputStream total = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            try {
                // Stops at end of stream (-1) and also on a 0-byte read. After a read error, null
                // is returned.
                while ((length =  input.read(buffer)) > 0) {
                    total.write(buffer, 0, length);
                }
            } catch (Throwable t) {
                Log2.log(Log2.LogCategory.WS_API_CALLS, "parseString exception: "+t.toString());
                return null;
            }
            // decode once so multi-byte characters split across reads stay intact
            return new String(total.toByteArray(), Charset.forName("UTF-8"));
        }
        return null;
    }

    public static class Builder {

        private String mUrl;
        private byte[] mData;
        private String mSessionId;
        private String mUsername;

        @NonNull
        public Response build() {
            final Response response = new Response();

            if (!isValidUrl(mUrl)) {
                response.httpCode = 999;
                return response; //invalid URL
            }

            Request.Builder requestBuilder = new Request.Builder();
            try {
                // OkHttp accepts only http and https, so a URL that passed isValidUrl, such as an
                // ftp one, can still end here with code 999.
                requestBuilder.url(mUrl);
            } catch (IllegalArgumentException e) {
                response.httpCode = 999;
                return response; //invalid URL
            }
            // One part without the other sends no credentials at all.
            if (mSessionId != null && mUsername != null) {
                requestBuilder.header("Authorization", "MWSessionAuth "+"rea:"+mUsername+":"+mSessionId);
            }
            if (mData != null) {
                // With no payload, OkHttp's default GET is sent.
                requestBuilder.post(RequestBody.create(MEDIA_TYPE_JSON, mData));
            }

            try {
                okhttp3.Response responseResult = getHttpClient().newCall(requestBuilder.build()).execute();
                response.httpCode = responseResult.code();
                final ResponseBody body = responseResult.body();
                if (body != null) {
                    String responseString = writeString(body.byteStream());
                    if (responseString != null) {
                        response.data = responseString.getBytes(Charset.forName("UTF-8"));
                    } else {
                        // A body that cannot be read resets httpCode to 0 even when the server
                        // answered, so a success code never comes with missing data.
                        response.httpCode = 0;
                    }
                    body.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every request that was sent is logged, including failed ones; the two invalid-URL
            // returns above skip this.
            Log2.log(Log2.LogCategory.WS_API_SESSION_CALLS, toLogString(mUrl, response));
            return response;
        }

        public Builder credentials(@NonNull MWAPICredentials credentials) {
            // Both values are copied now, so later changes to the credentials object do not affect
            // this builder.
            return sessionId(credentials.getSessionId()).username(credentials.getUser());
        }

        public Builder data(@Nullable byte[] data) {
            mData = data;
            return this;
        }

        Builder sessionId(@NonNull String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder url(@NonNull String url) {
            mUrl = url;
            return this;
        }

        public Builder username(@NonNull String username) {
            mUsername = username;
            return this;
        }

    }

    public static class Response {

        /**
         * Null when no body was read.
         */
        public byte[] data;
        public int httpCode;

        /**
         * Only build() creates instances.
         */
        private Response() {
        }

    }

}
