/*
 * Performs blocking HTTP GET and form-encoded POST requests with HttpURLConnection and leaves the
 * outcome in public fields instead of returning it. Each call resets failed and sets responseCode
 * and responseMessage once a status arrives. On HTTP 200 it also reads the body into responseText.
 * Callers read these fields afterwards, directly or through getResponseText and
 * getResponseMessage, before starting the next request. Network errors are caught and reported
 * only through failed.
 */
package app.net.http;

import android.annotation.SuppressLint;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class HttpRequest {

    /**
     * Assigned only on HTTP 200 and not cleared when a new call starts. After a failed or non-200
     * request it still holds the last successful body, or null if there was none.
     */
    public String responseText = null;
    /**
     * True when a network or I/O exception ended the last call. A non-200 status alone leaves it
     * false, so responseCode has to be checked as well.
     */
    public boolean failed = false;
    public String responseMessage = null;

    public String getResponseMessage() {
        // Falls back to "0" when no status line has been read, for example before any call or when
        // every call so far failed before a response arrived.
        if (responseMessage != null) {
            return responseMessage;
        } else {
            return "0";
        }
    }

    public StringBuffer responseBody;
    public InputStream inputStream;
    public HttpURLConnection connection;
    public int responseCode;


    /**
     * Encodes each name and value as UTF-8 form data and joins the pairs with &. The pairs follow
     * the HashMap's iteration order, not insertion order. For example, name "x y" with value "a&b"
     * gives "x+y=a%26b", and an empty map gives an empty string.
     */
    public final String buildQuery(HashMap<String, String> items) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (String name : items.keySet()) {

            String value = items.get(name);

            // The first pair gets no separator; every later pair is preceded by &.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(name, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        }

        return result.toString();
    }

    public void sendGet(String stringUrl) {

        // failed is reset at the start of each GET, so it reflects only this call.
        failed = false;
        // GET requests use a local connection and leave the shared connection field untouched
        HttpURLConnection connection = null;

        try {

            URL url = new URL(stringUrl);
            URLConnection urlConn = url.openConnection();

            urlConn.setRequestProperty("METHOD", "GET");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection = (HttpURLConnection) urlConn;

            // Waits up to 120000 ms, two minutes, to connect. No read timeout is set in this
            // method.
            connection.setConnectTimeout(120000);
            // getResponseCode sends the request and reads the status line, so connection errors
            // surface here.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();

            // Any other status leaves responseText unchanged and failed false.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                inputStream = connection.getInputStream();
                responseBody = new StringBuffer();

                byte[] buffer = new byte[1024];
                // The bytes are decoded once, at the end, so a character split between reads stays whole.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                while (true) {

                    // read returns how many bytes it filled, from 1 up to 1024, or -1 at end of
                    // stream. Only the filled part of the buffer is copied.
                    int i = inputStream.read(buffer);
                    if (-1 == i) {
                        break;
                    }
                    bytes.write(buffer, 0, i);
                }
                responseBody.append(bytes.toString("UTF-8"));

                responseText = responseBody.toString();
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            failed = true;
        } catch (SocketException socketPate) {
            socketPate.printStackTrace();
            failed = true;
        } catch (UnknownHostException hostExpe) {
            hostExpe.printStackTrace();
            failed = true;
        } catch (IOException e) {
            failed = true;
        } finally {
            // Disconnecting and closing the stream are in separate try blocks, so a failure in the
            // first still lets the second run.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void sendPost(String url, HashMap<String, String> requestParam) {

        failed = false;

        try {

            URL webservice = new URL(url);
            // Unlike sendGet, this stores the connection in the shared connection field.
            connection = (HttpURLConnection) webservice.openConnection();
            // The header and method must be set before getOutputStream below connects; setting
            // them afterwards throws IllegalStateException.
            connection.setRequestProperty("X_Head_er_US_Name", "YOUR_HEADER_SECRET");
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after 30000 ms, 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // setDoOutput(true) is what allows a request body to be written.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            OutputStream outPutStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outPutStream, "UTF-8"));
            // The body is the buildQuery string, such as a=1&b=2, written as UTF-8. Flushing and
            // closing finish the body before the status is requested.
            writer.write(buildQuery(requestParam));
            writer.flush();
            writer.close();
            outPutStream.close();
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                responseBody = new StringBuffer();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                while (true) {
                    int i = inputStream.read(buffer);
                    if (-1 == i) {
                        break;
                    }
                    bytes.write(buffer, 0, i);
                }
                responseBody.append(bytes.toString("UTF-8"));

                responseText = responseBody.toString();
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            failed = true;
        } catch (SocketException socketPate) {
            socketPate.printStackTrace();
            failed = true;
        } catch (UnknownHostException hostExpe) {
            hostExpe.printStackTrace();
            failed = true;
        } catch (IOException ioExpe) {
            ioExpe.printStackTrace();
            failed = true;
        } finally {
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception ex) {
                // do nothing
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
                // do nothing
            }
        }


    }

    /**
     * Returns null when no request on this instance has yet produced an HTTP 200 body.
     */
    public String getResponseText() {
        if (responseText != null) {
            return responseText;
        } else {
            return null;
        }
    }

}
