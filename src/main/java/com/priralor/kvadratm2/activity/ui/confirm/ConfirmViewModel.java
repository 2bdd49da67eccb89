/*
 * Holds the state of the SMS confirmation screen and sends the entered code to the server.
 * onConfirm resets status, checks the code locally against the one held in AppContainer.sms, then
 * posts it together with AppContainer.sms.data through the user API. When a user comes back, it
 * saves the session in shared preferences and sets status 200. Otherwise it sets an error code for
 * the fragment to show.
 */
package com.priralor.kvadratm2.activity.ui.confirm;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.ConfirmRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmViewModel extends ViewModel {


    /*
    100 - не правильно введен код с смс
    101 - коды не совпадают
    105 - ошибка соединения
    200 - переход на следующий экран

     */

    public ObservableInt isLoading = new ObservableInt(View.GONE);
    public ObservableInt status = new ObservableInt();
    public ObservableField<String> sms_code = new ObservableField<>();


    public void onConfirm(View view){
        // ObservableInt only notifies on a change, so resetting to 0 lets the same error, such as
        // 101 twice in a row, reach the fragment again.
        status.set(0);
        if (!isValid()) return;

        isLoading.set(View.VISIBLE);


        NetworkService.getInstance().getUserAPI()
                .confirm(new ConfirmRequest(sms_code.get(), AppContainer.sms.data))
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        isLoading.set(View.GONE);

                        User user = response.body();


                        // Reading the error body may throw or find nothing, and the exception is
                        // dropped so the handling below still runs.
                        try {
                            Log.d("SMS_CODE",response.errorBody().string());
                        } catch (Exception ex){

                        }


                        if (user != null){
                            SharedPreferences.Editor e = App.getContext().getSharedPref().edit();

                            e.putString("user_name", user.name);
                            e.putString("user_phone", user.phone);
                            e.putString("user_api_token", user.api_token);
                            e.putBoolean("registered", true);
                            // commit writes synchronously, so the session is saved before status
                            // 200 makes the fragment open MainActivity.
                            e.commit();

                            isLoading.set(View.GONE);
                            status.set(200);

                        } else {
                            // A response without a body is reported with the same code as a code
                            // mismatch.
                            status.set(101);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        isLoading.set(View.GONE);
                        status.set(105);
                    }
                });
    }


    private boolean isValid(){
        String sms_code_ = sms_code.get();

        // Only exactly six characters pass: null, empty or "12345" all give 100.
        if (sms_code_ == null || sms_code_.length() != 6) {
            status.set(100);
            return false;
        }

        if (!sms_code_.equals(AppContainer.sms.sms_code)) {
            status.set(101);
            return false;
        }


        return true;
    }
}
