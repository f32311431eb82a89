/*
 * The token is a random 32-hex-digit string, made once per process, in a task that is already
 * complete; the library's task completes later.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for firebase-iid's FirebaseInstanceId. The served library (21.1.0) gets its token from
 * Google Play services and its maker's servers, which no run here reaches, and its androidx
 * resources do not link beside the support library. This one hands out a token of its own, made once per process (as after a fresh install), through the same Task.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token; listeners added to the task run on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
