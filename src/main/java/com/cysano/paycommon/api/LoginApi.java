/*
 * Retrofit declarations for the back end's login and VIP status calls, which both post a raw body,
 * and for reading a Weibo user's profile by token and uid; paths resolve against the base url
 * given to ApiClient.create.
 */
package com.cysano.paycommon.api;

import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {
    @POST("api/login")
    Observable<LoginBean> login(@Body RequestBody body);

    @POST("api/vipStatus")
    Observable<LoginBean> vipStatus(@Body RequestBody body);

    @GET("2/users/show.json")
    Observable<WbLoginInfoBean> getWeiboUserInfo(@Query("access_token") String token, @Query("uid") String uid);
}
