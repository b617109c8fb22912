/*
 * getMessage() keeps the whole body, while the public status and message fields hold the parsed
 * code and msg.
 */
package cn.calmebex.yoyolib.ui.http.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * An HTTP 400 answer, thrown from the client's interceptor. The body is the cloud's envelope
 * {code, msg}: status and message are taken from it, or 400 and the body text when it is not JSON.
 */
public class HttpStatusException extends IOException {
    public int status = 400;
    public String message;

    public HttpStatusException(String responseBody) {
        super(responseBody);
        message = responseBody;
        try {
            JSONObject json = new JSONObject(responseBody);
            // optInt falls back to 400 when code is missing or not a number. A plain-text body
            // ends in the catch and keeps 400 and the full text.
            status = json.optInt("code", status);
            message = json.optString("msg", responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
