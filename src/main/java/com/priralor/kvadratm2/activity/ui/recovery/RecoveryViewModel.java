/*
 * Runs a two-step password recovery against the UserAPI. The first onRecovery call, made while the
 * code field is hidden, validates only the phone and requests an SMS code; a non-null reply makes
 * the code field visible. The next call also validates the password and code, then sends the
 * recovery request and saves the returned user to shared preferences. Results reach the fragment
 * only through status, while isLoading drives a progress view.
 */
package com.priralor.kvadratm2.activity.ui.recovery;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.JSON.Models.Code;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.LoginRequest;
import com.priralor.kvadratm2.JSON.Request.RecoveryRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoveryViewModel extends ViewModel {

    public ObservableField<String> phone = new ObservableField<>();
    public ObservableField<String> password = new ObservableField<>();
    public ObservableField<String> code = new ObservableField<>();
    public ObservableInt isLoading = new ObservableInt(View.GONE);
    /**
     * RecoveryFragment reads these codes: 100–102 are validation errors, 104 is a rejected or
     * unparsable reply, 105 is a network failure, 200 is success, and 400 means a server message
     * is waiting in errorText.
     */
    public ObservableInt status = new ObservableInt();
    public ObservableInt codeVisible = new ObservableInt(View.GONE);
    public String errorText = "";


    public void onRecovery(View view) {
        // ObservableInt notifies only when its value changes. Resetting to 0 lets a repeated error
        // code, such as two 100s in a row, show its toast again.
        status.set(0);
        if (!isValid()){
            return;
        }

        String recoveryPhone = phone.get();

        // Normalizes the number to start with 7. "89161234567" becomes "79161234567", "9161234567"
        // gains a leading 7, and "+79161234567" loses its plus. After the 8-to-7 swap the string
        // starts with 7, so the 9 check adds nothing.
        if (recoveryPhone.startsWith("8")){
            recoveryPhone = "7" + recoveryPhone.substring(1);
        }

        if (recoveryPhone.startsWith("9")){
            recoveryPhone = "7" + recoveryPhone;
        }

        if (recoveryPhone.startsWith("+")){
            recoveryPhone = recoveryPhone.substring(1);
        }

        // codeVisible doubles as the step marker: GONE means no code has been requested yet.
        if (codeVisible.get() == View.GONE){
            getCode(recoveryPhone);
        }else{
            recovery(recoveryPhone);
        }

    }


    private void getCode(String phoneNumber){
        isLoading.set(View.VISIBLE);

        NetworkService.getInstance()
            .getUserAPI().getCode(new LoginRequest(phoneNumber, password.get())).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {

                isLoading.set(View.GONE);
                Code code = response.body();
                if (code != null) {
                    codeVisible.set(View.VISIBLE);
                    isLoading.set(View.GONE);
                } else {
                    try {
                        // The error body is expected to be a JSON object with an errorText key. A
                        // missing body, bad JSON or an absent key falls into the catch and reports
                        // 104 instead.
                        JSONObject error = new JSONObject(response.errorBody().string()+"");
                        errorText = error.getString("errorText");
                        status.set(0);
                        status.set(400);
                    }catch (Exception el){
                        status.set(104);
                    }
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                isLoading.set(View.GONE);
                Log.d("OkHTTP", call.request().body() + "");

                status.set(105);
            }
        });
    }

    private void recovery(String phoneNumber){
        isLoading.set(View.VISIBLE);

        NetworkService.getInstance()
            .getUserAPI().recovery(new RecoveryRequest(phoneNumber, password.get(), code.get())).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                isLoading.set(View.GONE);
                User u = response.body();
                if (u != null) {

                    SharedPreferences.Editor ed = App.getContext().getSharedPref().edit();

                    ed.putString("user_name", u.name);
                    ed.putString("user_phone", u.phone);
                    ed.remove("user_password");
                    ed.putString("user_api_token", u.api_token);
                    ed.putBoolean("registered", true);


                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // If app_valid is null or not in the yyyy-MM-dd HH:mm:ss form, the exception
                    // is swallowed and any earlier app_valid value stays in place.
                    try{
                        ed.putLong("app_valid", df.parse(u.app_valid).getTime());
                    }catch (Exception el){

                    }

                    // commit writes synchronously, so the preferences are saved before status 200
                    // makes the fragment finish the activity.
                    ed.commit();

                    isLoading.set(View.GONE);
                    status.set(200);
                } else {
                    status.set(104);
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
        String login = phone.get();
        String pass = password.get();
        String code_ = code.get();

        if (login == null || login.length() < 10){
            status.set(100);

            return false;
        }

        // The password (at least 3 characters) and the code (exactly 5) are checked only in the
        // second step, once the code field is shown.
        if (codeVisible.get() != View.GONE){
            if (pass == null || pass.length() < 3){
                status.set(101);
                return false;
            }

            if (code_ == null || code_.length() != 5) {
                status.set(102);
                return false;
            }
        }

        return true;
    }

}
