package com.google.firebase.iid;

/**
 * Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId): the token this app reads.
 */
public interface InstanceIdResult {
    String getToken();
}
