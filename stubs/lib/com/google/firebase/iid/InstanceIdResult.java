/*
 * Offers only getToken, without the library's getId.
 */
package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's InstanceIdResult (see {@link FirebaseInstanceId}): the app
 * instance's push token.
 */
public interface InstanceIdResult {

    String getToken();
}
