/*
 * Stand-in for Firebase's instance id (com.google.firebase.iid): the device's token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
