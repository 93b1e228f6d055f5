/*
 * A Volley request for a JSON object reply that sends requestBody as given to JsonRequest and
 * ignores any charset named in the reply headers.
 */
package com.talvazo.rosetta.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A JSON object request whose answer is always read as UTF-8. */
public class JsonObjectUTF8 extends JsonRequest<JSONObject> {

    public JsonObjectUTF8(int method, String url, String requestBody,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // Caching follows the reply's HTTP cache headers.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including an empty body or a reply that is not a JSON object, reaches
            // the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
