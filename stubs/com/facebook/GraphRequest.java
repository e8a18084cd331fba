/* Stand-in for the Facebook SDK's GraphRequest "me" request: Facebook is not reachable, so the answer
   (on the main thread) is the account the login carried in the AccessToken, limited to the "fields" asked. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                FacebookRequestError error = null;
                if (accessToken == null) {
                    error = new FacebookRequestError("An active access token must be used to query information about the current user.");
                } else {
                    Map<String, String> account = new HashMap<>();
                    account.put("id", accessToken.userId);
                    account.put("first_name", accessToken.firstName);
                    account.put("last_name", accessToken.lastName);
                    try {
                        // Only id, first_name and last_name can be answered here. Any other field
                        // asked for, such as email, is left out of the result without an error.
                        for (String field : parameters.getString("fields", "id").split(",")) {
                            String value = account.get(field.trim());
                            if (value != null) {
                                me.put(field.trim(), value);
                            }
                        }
                    } catch (JSONException e) {
                        error = new FacebookRequestError(e.getMessage());
                    }
                }
                callback.onCompleted(me, new GraphResponse(error));
            }
        });
    }
}
