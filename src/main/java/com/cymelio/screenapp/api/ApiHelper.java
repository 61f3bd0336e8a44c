/*
 * Builds one shared client lazily and sends both requests through the same private pipeline. Each
 * public method takes a Subscriber made by the caller, maps the service Observable down to its
 * payload and hands it to toSubscribe. No request runs until that subscribe call, and the caller
 * keeps the Subscriber, so it can unsubscribe.
 */
package com.cymelio.screenapp.api;

import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.model.UpdateInfoEntity;
import com.cymelio.screenapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The API client. Its Retrofit takes Constants.base_url when the helper is first made; answers are
 * unwrapped by HttpResultFunc1, fetched off the main thread and delivered on it.
 */
public class ApiHelper {
    private static ApiHelper instance;
    private final ScreenApi screenApi;

    private ApiHelper() {
        screenApi = new Retrofit.Builder()
                .baseUrl(Constants.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ScreenApi.class);
    }

    /**
     * synchronized makes two threads that call this first at the same time share one helper
     * instead of building two Retrofit clients.
     */
    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public void getScreen(Subscriber<ArrayList<ScreenEntity>> subscriber) {
        toSubscribe(screenApi.getScreenApi()
                .map(new HttpResultFunc1<List<ScreenEntity>>())
                .map(new Func1<List<ScreenEntity>, ArrayList<ScreenEntity>>() {
                    @Override
                    public ArrayList<ScreenEntity> call(List<ScreenEntity> screenEntities) {
                        // A null list from the unwrap step stays null and does not become an empty
                        // list. Otherwise the copy produces the ArrayList type the Subscriber is
                        // declared with.
                        return screenEntities == null ? null : new ArrayList<>(screenEntities);
                    }
                }), subscriber);
    }

    public void getUpdateInfo(Subscriber<UpdateInfoEntity> subscriber) {
        toSubscribe(screenApi.getUpdateInfo().map(new HttpResultFunc1<UpdateInfoEntity>()), subscriber);
    }

    /**
     * subscribeOn moves the upstream HTTP call onto io, while observeOn switches only the
     * callbacks to the main thread, so subscriber code may touch views.
     */
    private <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
