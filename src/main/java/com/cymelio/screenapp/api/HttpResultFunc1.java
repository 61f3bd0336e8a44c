/*
 * An Rx map step that unwraps a BaseResponseEntity. A response not marked successful is thrown as
 * an OkHttpException, which Rx routes to onError; otherwise only the payload goes on.
 */
package com.cymelio.screenapp.api;

import com.cymelio.screenapp.api.okhttp.OkHttpException;
import com.cymelio.screenapp.model.BaseResponseEntity;

import rx.functions.Func1;

public class HttpResultFunc1<T> implements Func1<BaseResponseEntity<T>, T> {

    @Override
    public T call(BaseResponseEntity<T> tBaseResponseEntity) {

        if (!tBaseResponseEntity.isSuccess()) {
            throw new OkHttpException("error code");
        }
        return tBaseResponseEntity.getResponsedata();
    }
}
