/*
 * Sends blocking HTTP GET and JSON POST requests and wraps the status code and body in an
 * HttpResponse. Both methods read the body from the input stream on 200 and from the error stream
 * otherwise, then call checkStatus. As a result, a returned response always has code 200, and any
 * other status reaches the caller as an IOException. Statuses 401 and 429 get their own
 * IOException subclasses, so callers can catch them separately.
 */
package app.cache;

import android.util.Log;

import app.io.StreamUtils;
import text.StringUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtility {

    public HttpUtility.HttpResponse get(String address) throws IOException {
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 20 seconds, which surfaces as an IOException.
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        // getResponseCode sends the request and blocks until the status line arrives.
        int responseCode = conn.getResponseCode();
        InputStream is = HttpURLConnection.HTTP_OK == responseCode ? conn.getInputStream() : conn.getErrorStream();
        String response = StreamUtils.readStream(is);
        HttpUtility.HttpResponse httpResponse = new HttpUtility.HttpResponse(responseCode, response);
        httpResponse.checkStatus();
        return httpResponse;
    }


    public HttpUtility.HttpResponse post(String address, String body) throws IOException {
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // With a null body nothing is written, and the POST goes out with no payload.
        if (null != body) {
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(body);
            writer.flush();
            writer.close();
            os.close();
        }

        // The status is read only after the body stream is closed, so the request is complete
        // before the wait for the reply begins.
        int responseCode = conn.getResponseCode();
        InputStream is = HttpURLConnection.HTTP_OK == responseCode ? conn.getInputStream() : conn.getErrorStream();
        String response = StreamUtils.readStream(is);
        HttpUtility.HttpResponse httpResponse = new HttpUtility.HttpResponse(responseCode, response);
        httpResponse.checkStatus();
        return httpResponse;
    }

    public class HttpResponse {
        public String body;
        public int code;

        public HttpResponse(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public void checkStatus() throws IOException {
            if (HttpURLConnection.HTTP_OK == this.code) {
                return;
            }
            // Example: 401 throws UnauthorizedException, 429 throws RateLimitException, and 500
            // throws a plain IOException with the message "500: <body>"; the first two log a
            // warning, the rest an error.
            if (HttpURLConnection.HTTP_UNAUTHORIZED == this.code) {
                String err = StringUtils.builder("NOK response(").append(this.code).append(" == HTTP_UNAUTHORIZED): ").append(this.body).toString();
                Log.w("HttpUtility", err);
                throw new HttpUtility.HttpResponse.UnauthorizedException(this.body);
            } else if (429 == this.code) {
                String err = StringUtils.builder("NOK response(").append(this.code).append("): ").append(this.body).toString();
                Log.w("HttpUtility", err);
                throw new RateLimitException(this.body);

            } else {
                String err = StringUtils.builder("NOK response(").append(this.code).append("): ").append(this.body).toString();
                Log.e("HttpUtility", err);
                throw new IOException(String.format("%d: %s", this.code, this.body));
            }
        }

        /**
         * Both exceptions are inner classes of HttpResponse and carry only the response body as
         * their message.
         */
        public class RateLimitException extends IOException {
            public RateLimitException(String message) {
                super(message);
            }
        }

        public class UnauthorizedException extends IOException {
            public UnauthorizedException(String message) {
                super(message);
            }
        }
    }
}
