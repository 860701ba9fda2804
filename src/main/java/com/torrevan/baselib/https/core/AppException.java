/*
 * Checked exception that Request.checkCancelled throws with the cancelled request's url.
 */
package com.torrevan.baselib.https.core;

/**
 * A request that was given up before its answer arrived.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
