/*
 * Retrofit service for account, order and sync requests: login, recovery code and recovery,
 * registration with confirmation, order check, creation and promo, payments, user profile and
 * three sync calls. Every method sends an Accept header for JSON. Login, getCode, recovery,
 * register and confirm take only a request body. All other methods also pass the caller's token in
 * the Authorization header. Each returns a Call, so nothing is sent until that Call is executed or
 * enqueued.
 */
package com.priralor.kvadratm2.JSON.Interfaces;

import com.priralor.kvadratm2.JSON.Models.Code;
import com.priralor.kvadratm2.JSON.Models.Order;
import com.priralor.kvadratm2.JSON.Models.PaymentUser;
import com.priralor.kvadratm2.JSON.Models.Payments;
import com.priralor.kvadratm2.JSON.Models.Promo;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.JSON.Models.Sync.Materials;
import com.priralor.kvadratm2.JSON.Models.Sync.Projects;
import com.priralor.kvadratm2.JSON.Models.Sync.Works;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.Request.CheckPromo;
import com.priralor.kvadratm2.JSON.Request.CheckRequest;
import com.priralor.kvadratm2.JSON.Request.ConfirmRequest;
import com.priralor.kvadratm2.JSON.Request.LoginRequest;
import com.priralor.kvadratm2.JSON.Request.OrderRequest;
import com.priralor.kvadratm2.JSON.Request.RecoveryRequest;
import com.priralor.kvadratm2.JSON.Request.RegisterRequest;
import com.priralor.kvadratm2.JSON.Request.Sync.SyncsRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserInterface {

    /**
     * Login and getCode both take a LoginRequest body. Login answers with a User, while getCode
     * answers with only a Code status.
     */
    @Headers({"Accept: application/json"})
    @POST("login")
    Call<User> login(@Body LoginRequest body);

    @Headers({"Accept: application/json"})
    @POST("recovery/code")
    Call<Code> getCode(@Body LoginRequest body);

    @Headers({"Accept: application/json"})
    @POST("recovery")
    Call<User> recovery(@Body RecoveryRequest body);

    @Headers({"Accept: application/json"})
    @POST("register")
    Call<SMS> register(@Body RegisterRequest body);

    @Headers({"Accept: application/json"})
    @POST("confirm")
    Call<User> confirm(@Body ConfirmRequest body);

    /**
     * The apiToken string goes into the Authorization header as given, so any scheme prefix it
     * needs must already be part of it.
     */
    @Headers({"Accept: application/json"})
    @POST("orders/check")
    Call<PaymentUser> checkOrder(@Header("Authorization") String apiToken, @Body CheckRequest body);

    @Headers({"Accept: application/json"})
    @POST("orders/create")
    Call<Order> createOrder(@Header("Authorization") String apiToken, @Body OrderRequest body);

    /**
     * The query value type=10 is fixed in the path, so callers cannot ask for payments of any
     * other type.
     */
    @Headers({"Accept: application/json"})
    @GET("payments?type=10")
    Call<Payments> payments(@Header("Authorization") String apiToken);

    @Headers({"Accept: application/json"})
    @POST("orders/promo")
    Call<Promo> checkPromo(@Header("Authorization") String apiToken, @Body CheckPromo body);

    @Headers({"Accept: application/json"})
    @GET("user")
    Call<User> user(@Header("Authorization") String apiToken);

    /**
     * The three sync calls take the same SyncsRequest body. They differ only in path and in reply
     * type: Projects, Works or Materials.
     */
    @Headers({"Accept: application/json"})
    @POST("sync/projects")
    Call<Projects> syncProjects(@Header("Authorization") String apiToken, @Body SyncsRequest body);

    @Headers({"Accept: application/json"})
    @POST("sync/works")
    Call<Works> syncWorks(@Header("Authorization") String apiToken, @Body SyncsRequest body);

    @Headers({"Accept: application/json"})
    @POST("sync/materials")
    Call<Materials> syncMaterials(@Header("Authorization") String apiToken, @Body SyncsRequest body);
}
