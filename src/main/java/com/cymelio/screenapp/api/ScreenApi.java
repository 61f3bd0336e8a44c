/*
 * Retrofit service with two GET endpoints, relative to the client's base URL. Each returns an Rx
 * Observable of a BaseResponseEntity wrapping its payload.
 */
package com.cymelio.screenapp.api;

import com.cymelio.screenapp.model.BaseResponseEntity;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.model.UpdateInfoEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface ScreenApi {


    @GET("getVideos")
    Observable<BaseResponseEntity<List<ScreenEntity>>> getScreenApi();

    /**
     * max-age=0 tells any cache to revalidate instead of serving a stored update check.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("checkUpdate")
    Observable<BaseResponseEntity<UpdateInfoEntity>> getUpdateInfo();
}
