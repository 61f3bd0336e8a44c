/*
 * Unchecked exception for HTTP failures, created from either a status code or a message.
 */
package com.cymelio.screenapp.api.okhttp;

public class OkHttpException extends RuntimeException {
    public OkHttpException(int code) {
        errorCode(code);
    }

    public OkHttpException(String message) {
        super(message);
    }

    private void errorCode(int code){
    }
}
