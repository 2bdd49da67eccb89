/*
 * Holds the login form state and performs login through the user API. onLogin resets status,
 * validates the fields, rewrites the phone to start with 7 without a plus, and sends it with the
 * password. A returned user is saved to shared preferences, including app_valid as epoch
 * milliseconds, before status becomes 200. onRegister and onRecover start other activities from
 * the application context, and onRecover also sets 500 so the fragment closes this screen.
 */
package com.priralor.kvadratm2.activity.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.LoginRequest;
import com.priralor.kvadratm2.activity.RecoveryActivity;
import com.priralor.kvadratm2.activity.RegisterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewModel extends ViewModel {

    /*
    100 - не введен телефон или телефон не в том формате
    101 - не введен пароль
    102 - не согласен с правилами
    104 - Неверный логин или пароль
    105 - Ошибка соединения

    200 - пользователь авторизован

     */

    public ObservableField<String> phone = new ObservableField<>(),
                                    password = new ObservableField<>();

    public ObservableInt isLoading = new ObservableInt(View.GONE);
    public ObservableInt status = new ObservableInt();



    public void onLogin(View view){

        // Status only notifies on a change, so zeroing it first lets a repeated error, such as 100
        // on two empty submits, reach the fragment again.
        status.set(0);
        if (!isValid()) return;


        String phone_log = phone.get();

        // For example, "89161234567" becomes "79161234567", "9161234567" gets a leading 7 and ends
        // the same way, and "+79161234567" loses its plus. After the 8 rule the string starts with
        // 7, so the 9 rule does not apply to it.
        if (phone_log.startsWith("8")) {
            phone_log = "7" + phone_log.substring(1);
        }

        if (phone_log.startsWith("9")) {
            phone_log = "7" + phone_log;
        }

        if (phone_log.startsWith("+")) {
            phone_log = phone_log.substring(1);
        }

        isLoading.set(View.VISIBLE);


        NetworkService.getInstance().getUserAPI()
                .login(new LoginRequest(phone_log, password.get()))
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        isLoading.set(View.GONE);

                        User user = response.body();

                            if (user != null){
                                SharedPreferences.Editor e = App.getContext().getSharedPref().edit();

                                e.putString("user_name", user.name);
                                e.putString("user_phone", user.phone);
                                // Removes any password stored under this key, leaving only the
                                // token.
                                e.remove("user_password");
                                e.putString("user_api_token", user.api_token);
                                e.putBoolean("registered", true);

                                // The date is parsed in the device's default time zone. If
                                // app_valid is missing or in another format, the exception is
                                // dropped and the stored key keeps its earlier value.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date;
                                try{
                                    date = simpleDateFormat.parse(user.app_valid);
                                    e.putLong("app_valid", date.getTime());
                                }catch(Exception ignored){}


                                // commit writes synchronously, so the session is saved before
                                // status 200 lets the fragment finish the activity.
                                e.commit();

                                isLoading.set(View.GONE);
                                status.set(200);

                            } else {
                                Log.d("OkHttp", "" +response.errorBody());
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
        String phone_ = phone.get();
        // Only the length is checked, so any ten or more characters pass; the phone is normalized
        // later in onLogin.
        if (phone_ == null || phone_.length() < 10) {
            status.set(100);
            return false;
        }

        String password_ = password.get();
        if (password_ == null || password_.length() < 3){
            status.set(101);
            return false;
        }

        return true;
    }

    public void onRegister(View view){
        Intent intentLogin = new Intent(App.getContext(), RegisterActivity.class);
        // Starting an activity from the application context requires the new-task flag.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intentLogin);

    }

    public void onRecover(View view){
        Intent intentLogin = new Intent(App.getContext(), RecoveryActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intentLogin);

        status.set(500);



    }

}
