package com.cymelio.screenapp.model;

/**
 * Envelope of every API answer: a success flag and the payload.
 */
public class BaseResponseEntity<T> {
    private boolean success;
    private T responsedata;

    public boolean isSuccess() {
        return success;
    }

    public T getResponsedata() {
        return responsedata;
    }
}
