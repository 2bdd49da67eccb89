/*
 * Holds the purchase screen's state as observables bound to the layout and runs its server calls:
 * the payment list at construction, order creation and order verification. Each Retrofit callback
 * clears isLoading, then fills payments or order or sets a status code that the fragment turns
 * into a message. The codes are 105 for a failed or empty reply and 106 for a 401 during
 * verification. CheckOrder reads the current order, so order must be set first. A confirmed
 * payment either adds projects or stores the licence expiry in shared preferences.
 */
package com.priralor.kvadratm2.activity.ui.buy;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.PaymentsUtil;
import com.priralor.kvadratm2.JSON.Models.Order;
import com.priralor.kvadratm2.JSON.Models.Payment;
import com.priralor.kvadratm2.JSON.Models.PaymentUser;
import com.priralor.kvadratm2.JSON.Models.Payments;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.CheckRequest;
import com.priralor.kvadratm2.JSON.Request.OrderRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyViewModel extends ViewModel {
    /**
     * Flags hold View visibility constants so the layout can bind them directly.
     */
    public ObservableInt isLoading = new ObservableInt(View.GONE);
    public ObservableInt isVisibleHtml = new ObservableInt(View.GONE);
    public ObservableInt isGPayVisible = new ObservableInt(View.GONE);


    public ObservableInt isSuccess = new ObservableInt(View.GONE);
    /**
     * Starts at 0, a value the fragment's status callback ignores.
     */
    public ObservableInt status = new ObservableInt();

    public ObservableField<Payments> payments = new ObservableField<>();
    public ObservableField<Order> order = new ObservableField<>();

    public Spanned liecence;
    public Spanned confidence;

    public BuyViewModel() {
        // Stays visible until CallBackPayments answers.
        isLoading.set(View.VISIBLE);

        // The Html.fromHtml overload that takes flags exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            liecence = Html.fromHtml("<a href=\"http://service.example/agreement\">Условия пользования</a>", Html.FROM_HTML_MODE_COMPACT);
        } else {
            liecence = Html.fromHtml("<a href=\"http://service.example/agreement\">Условия пользования</a>");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            confidence = Html.fromHtml("<a href=\"https://service.example/politics\">Политика конфиденциальности</a>", Html.FROM_HTML_MODE_COMPACT);
        } else {
            confidence = Html.fromHtml("<a href=\"https://service.example/politics\">Политика конфиденциальности</a>");
        }

        // Starts as soon as the view model is built. The result lands in payments or sets status
        // 105.
        NetworkService.getInstance()
                .getUserAPI().payments("Bearer " + App.getContext().getSharedPref().getString("user_api_token", "")).enqueue(new CallBackPayments());
    }

    public void init(PaymentsClient paymentsClient){
        Optional<JSONObject> isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
        // Without a request JSON the check is skipped, and the Google Pay button stays hidden.
        if (!isReadyToPayJson.isPresent()) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        Task<Boolean> task = paymentsClient.isReadyToPay(request);

        task.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // A failed check is treated the same as "not ready".
                        if (task.isSuccessful()) {
                            isGPayVisible.set(task.getResult() ? View.VISIBLE : View.GONE);

                        } else {
                            Log.w("isReadyToPay failed", task.getException());
                            isGPayVisible.set(View.GONE);
                        }
                    }
                });
    }

    class CallBackPayments implements Callback<Payments>{

        @Override
        public void onResponse(Call<Payments> call, Response<Payments> response) {
            isLoading.set(View.GONE);
            Payments res = response.body();
            // An unsuccessful HTTP status also gives a null body, so it is reported as a
            // connection error too.
            if(res == null){
                status.set(105);
            }else{
                payments.set(res);
            }
        }

        @Override
        public void onFailure(Call<Payments> call, Throwable t) {
            isLoading.set(View.GONE);
            status.set(105);
        }
    }

    public void CreateOrder(Payment payment, String promo){
        isLoading.set(View.VISIBLE);

        NetworkService.getInstance()
                .getUserAPI().createOrder("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""), new OrderRequest(payment.id, promo))
                .enqueue(new CallBackOrder(payment));
    }

    class CallBackOrder implements Callback<Order>{

        /**
         * Kept per request so the reply is routed by the type chosen when the order was created.
         */
        Payment payment = null;
        public CallBackOrder(Payment payment){ this.payment = payment; }

        @Override
        public void onResponse(Call<Order> call, Response<Order> response) {
            isLoading.set(View.GONE);
            Order res = response.body();
            if(res == null){
                status.set(105);
            }else{
                // Setting order first fires the fragment's onOrderChanged, which loads the form
                // URL. Only after that is the WebView shown, and only for type 1.
                order.set(res);
                if(payment.type == 1)
                    isVisibleHtml.set(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<Order> call, Throwable t) {
            isLoading.set(View.GONE);
            status.set(105);
        }
    }

    /**
     * The order field must hold the order being paid; its foreignId identifies the order to the
     * server.
     */
    public void CheckOrder(){
        isLoading.set(View.VISIBLE);

        NetworkService.getInstance()
                .getUserAPI().checkOrder("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""), new CheckRequest(order.get().foreignId))
                .enqueue(new CallBackUser());
    }


    class CallBackUser implements Callback<PaymentUser> {

        public CallBackUser(){
        }

        @Override
        public void onResponse(Call<PaymentUser> call, Response<PaymentUser> response) {

            isLoading.set(View.GONE);
            PaymentUser res = response.body();
            if (res == null) {
                try {
                    Log.d("BUY_MODEL", response.errorBody().string());
                }catch (Exception e){}

                // A 401 means the token was rejected, and the fragment answers status 106 by
                // opening login.
                if(response.code() == 401)
                    status.set(106);
                else
                    status.set(105);
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getContext());

                Log.d("PAYMENT_USER", "" + res);

                // A positive paymentId marks a project purchase that adds res.term projects. A
                // null or non-positive id marks a licence purchase.
                if (res.paymentId != null && res.paymentId > 0) {
                    App.getContext().addProjects(res.term);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "projects");
                    bundle.putInt("content", res.term);

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                }else{
                    SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();

                    // Parsed in the device's default time zone. If parsing fails, including for a
                    // null app_valid, the error is only logged and the stored expiry stays as it
                    // was.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String strDt = res.app_valid;
                    try {
                        Date datum = formatter.parse(strDt);
                        editor.putLong("app_valid", datum.getTime());
                    } catch (Exception e) {
                        Log.d("LOG_BUY", e.getMessage());
                    }
                    // commit writes synchronously, so the new expiry is saved before isSuccess is
                    // shown.
                    editor.commit();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "license");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                }

                // Set for both purchase kinds, even when the expiry could not be parsed.
                isSuccess.set(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<PaymentUser> call, Throwable t) {
            isLoading.set(View.GONE);
            status.set(105);

        }
    }
}
