package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's InstanceIdResult (see {@link FirebaseInstanceId}): the app
 * instance's id and its push token.
 */
public interface InstanceIdResult {

    String getId();

    String getToken();
}
