/*
 * Collects registration form fields, validates them, normalizes the phone and sends a register
 * request to the UserAPI. On a successful response the returned SMS data goes into
 * AppContainer.sms and ConfirmActivity is started. Every other outcome is reported only through
 * status, for RegisterFragment to show. The constructor prepares agree_text, the agreement link as
 * styled HTML.
 */
package com.priralor.kvadratm2.activity.ui.register;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.RegisterRequest;
import com.priralor.kvadratm2.activity.ConfirmActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterViewModel extends ViewModel {

    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> phone = new ObservableField<>();
    public ObservableField<String> password = new ObservableField<>();
    public ObservableField<String> confirm = new ObservableField<>();
    public ObservableBoolean agree = new ObservableBoolean(false);
    public ObservableInt isLoading =  new ObservableInt(View.GONE);

    public ObservableInt status = new ObservableInt();
    public Spanned agree_text;

    public RegisterViewModel() {
        // API 24 added the Html.fromHtml overload that takes a flag; older devices have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            agree_text = Html.fromHtml("<a href=\"http://service-site.example/agreement\">условиями сервиса</a>",
                    Html.FROM_HTML_MODE_COMPACT);
        } else {
            agree_text = Html.fromHtml("<a href=\"http://service-site.example/agreement\">условиями сервиса</a>");
        }
    }


    public void onRegister(View view) {
        // Resetting to 0 means the same error code set twice in a row still changes the value and
        // notifies the fragment.
        status.set(0);
        if (!isValid()){
            return;
        }

        String phone_ = phone.get();

        // Uses the same normalization as recovery: "89161234567" and "9161234567" both become
        // "79161234567", and a leading plus is stripped.
        if (phone_.startsWith("8")){
            phone_ = "7" + phone_.substring(1);
        }

        if (phone_.startsWith("9")){
            phone_ = "7" + phone_;
        }

        if (phone_.startsWith("+")){
            phone_ = phone_.substring(1);
        }

        Log.d("REGISTER_VIEW", phone_);

        isLoading.set(View.VISIBLE);

        NetworkService.getInstance()
            .getUserAPI()
            .register(new RegisterRequest(phone_, name.get(), password.get(), confirm.get(), agree.get()))
            .enqueue(new Callback<SMS>() {
                @Override
                public void onResponse(Call<SMS> call, Response<SMS> response) {
                    isLoading.set(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            // The SMS body is passed on through the static AppContainer.sms field
                            // before the confirmation screen starts. It can be null if a
                            // successful response had an empty body.
                            AppContainer.sms = response.body();
                            Intent intent = new Intent(App.getContext(), ConfirmActivity.class);
                            // The activity is started from the application context rather than an
                            // activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getContext().startActivity(intent);
                        } else {
                            status.set(106);
                        }
                    }catch (Exception e){
                        status.set(105);
                    }
                }

                @Override
                public void onFailure(Call<SMS> call, Throwable t) {
                    isLoading.set(View.GONE);
                    Log.d("REGISTER_RESPONSE", t.getMessage() + "");
                    status.set(105);
                }
            });
    }

    private boolean isValid(){
        String login = phone.get();
        String pass = password.get();

        if (login == null || login.length() < 10){
            status.set(100);

            return false;
        }

        if (pass == null || pass.length() < 3){
            status.set(101);
            return false;
        }

        // A null confirm field fails equals and so also gives 102.
        if (!pass.equals(confirm.get())){
            status.set(102);
            return false;
        }

        if (!agree.get()){
            status.set(103);
            return false;
        }

        return true;
    }

}
