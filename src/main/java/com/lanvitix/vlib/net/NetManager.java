/*
 * Posts a vote as JSON over OkHttp and turns the answer into a Vote or an exception. The request
 * runs on OkHttp's own threads. Every outcome, whether a network failure, an error status or an
 * unreadable body, goes through deliver, which hands it to the caller's Callback on the main
 * thread. Error bodies are read by toException, which also accepts bodies that are not JSON.
 */
package com.lanvitix.vlib.net;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanvitix.vlib.Config;
import com.lanvitix.vlib.db.Vote;
import com.lanvitix.vlib.util.L;
import com.lanvitix.vlib.util.SystemUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the vote API at {@link Config#getVoteApiHost()}: a vote is the device's id and the
 * points, the answer is a {@link Vote} or an error of the shape {"type": ..., "message": ...}.
 */
public class NetManager {

    private static final String TAG = NetManager.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Application application;
    private final Config config;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Only fields marked with Gson's Expose annotation are read from the answer; any other Vote
     * field keeps its default.
     */
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetManager(Application application, Config config) {
        this.application = application;
        this.config = config;
    }

    /**
     * Sends a vote of the given points for the event now open. The answer carries the voted act
     * and event; the points are set on it here, as the API does not echo them.
     */
    public void vote(final int points, final Callback<Vote> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", SystemUtil.getUUID(application));
        body.addProperty("points", points);
        // The host is joined to the path as it is, so it must end with "/" for the URL to come out
        // as host/api/v1/vote.
        Request request = new Request.Builder()
                .url(config.getVoteApiHost() + "api/v1/vote")
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.w(TAG, "vote failed", e);
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads and consumes the body, so it is read once here and serves
                    // both the success and the error branch.
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        Vote vote = gson.fromJson(text, Vote.class);
                        vote.setPoints(points);
                        deliver(callback, vote, null);
                    } else {
                        deliver(callback, null, toException(response.code(), text));
                    }
                } catch (Exception e) {
                    // Unparseable JSON, or a failure inside the success branch, ends here and
                    // reaches the caller as onError.
                    L.w(TAG, "vote answer unreadable", e);
                    deliver(callback, null, e);
                } finally {
                    // Closing in finally frees the connection whichever branch was taken.
                    response.close();
                }
            }
        });
    }

    /** An error answer as NetException; a body that is no error JSON gives the code alone. */
    private NetException toException(int code, String text) {
        String type = null;
        String message = null;
        try {
            JsonObject error = gson.fromJson(text, JsonObject.class);
            if (error != null && error.has("type") && !error.get("type").isJsonNull()) {
                type = error.get("type").getAsString();
            }
            if (error != null && error.has("message") && !error.get("message").isJsonNull()) {
                message = error.get("message").getAsString();
            }
        } catch (RuntimeException e) {
            // A body such as an HTML error page lands here; the result then has the status alone,
            // e.g. type "" and a null message for a 502.
            L.w(TAG, "error answer is no JSON: " + text);
        }
        return new NetException(type, code, message);
    }

    private void deliver(final Callback<Vote> callback, final Vote vote, final Throwable error) {
        // Posting to the main looper keeps both callback calls on the UI thread and in order:
        // onSuccess or onError first, then onComplete.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(vote);
                } else {
                    callback.onError(error);
                }
                callback.onComplete();
            }
        });
    }
}
