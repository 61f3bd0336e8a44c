/*
 * Callback pair that receives either a request's result or its failure.
 */
package com.cymelio.screenapp.api;

public interface HttpOnNextListener<T> {

    void onError(Throwable e);

    void onNext(T t);
}
