/*
 * Shows and stores app-wide settings in the shared preferences exposed by App: a night-mode
 * switch, automatic night mode, night start and end positions, and an execution percent. It also
 * offers buttons to log out, open the personal screen, refresh the account and clear a stored
 * date. onCreate reads the stored values into fields and widgets, and each later change updates a
 * field and calls save, which commits the night values and then calls activateNight. The percent
 * field is stored by its own text watcher, not by save. Refresh either requests the user from the
 * API with the stored token or opens login, and CallBackUser stores the returned validity time.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.MainActivity;
import com.priralor.kvadratm2.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * In-memory copies of the stored preferences. save writes these fields, so each one must be
     * updated before save is called.
     */
    private boolean isNight,isAutoNight;
    /**
     * from and to are spinner positions stored as they are under night_from and night_to,
     * defaulting to 19 and 7; percentExec defaults to 10.
     */
    private Integer from,to,percentExec;

    SharedPreferences prefs;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initDrawer();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        navigationView.setCheckedItem(R.id.nav_settings);
        // Инициализация переменных
        isNight= App.getContext().getSharedPref().getBoolean("isNight",false);
        isAutoNight= App.getContext().getSharedPref().getBoolean("isAutoNight",false);
        from= App.getContext().getSharedPref().getInt("night_from",19);
        to= App.getContext().getSharedPref().getInt("night_to",7);
        percentExec= App.getContext().getSharedPref().getInt("percent_exec",10);


        Switch s_night = (Switch) findViewById(R.id.swch_night);
        CheckBox ch_hight = (CheckBox) findViewById(R.id.chck_hight);
        Spinner s_from = (Spinner) findViewById(R.id.s_from);
        Spinner s_to  = (Spinner) findViewById(R.id.s_to);
        Button b_exit  = (Button) findViewById(R.id.exit);
        Button btnToPersonal = (Button) findViewById(R.id.btnPersonal);
        Button b_refresh  = (Button) findViewById(R.id.refresh);
        Button b_date_clear  = (Button) findViewById(R.id.btn_date_clear);
        TextInputEditText t_percentExec  = (TextInputEditText) findViewById(R.id.percentExec);
        s_night.setChecked(isNight);
        ch_hight.setChecked(isAutoNight);
        // The stored ints are used directly as spinner positions.
        s_from.setSelection(from);
        s_to.setSelection(to);
        t_percentExec.setText(percentExec.toString());
        t_percentExec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field stores 0 but leaves the percentExec field unchanged; any other
                // text is parsed as an int and stored. commit writes synchronously on every edit.
                if (editable.toString().equals("")){
                    App.getContext().getSharedPref().edit().putInt("percent_exec",0).commit();
                }else{
                    percentExec=Integer.parseInt(editable.toString());
                    App.getContext().getSharedPref().edit().putInt("percent_exec",percentExec).commit();
                }

            }
        });

        s_night.setOnClickListener(this);
        ch_hight.setOnClickListener(this);
        s_from.setOnItemSelectedListener(this);
        s_to.setOnItemSelectedListener(this);
        b_exit.setOnClickListener(this);
        btnToPersonal.setOnClickListener(this);
        b_refresh.setOnClickListener(this);
        b_date_clear.setOnClickListener(this);
        b_date_clear.setVisibility(View.VISIBLE);

        prefs= App.getContext().getSharedPref();

        // The non-short-circuit | runs both checks. The button shows the login label when the user
        // is not registered or has no token.
        if (!prefs.getBoolean("registered",false)|prefs.getString("user_api_token","").equals(""))
        {
            b_refresh.setText("Авторизоваться");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.swch_night:
                // The switch state is read after the click, so it already holds the new value.
                isNight=((Switch)v).isChecked();
                save();
                break;
            case R.id.chck_hight:
                isAutoNight=((CheckBox)v).isChecked();
                save();
                break;
            case R.id.exit:
                SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();
                // Only the registered flag is cleared; the token and other settings stay.
                // MainActivity is started without finishing this screen.
                editor.putBoolean("registered", false);
                editor.commit();
                Intent i=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(i);
                break;
            case R.id.btnPersonal:
                Intent ip=new Intent(getApplicationContext(),PersonalActivity.class);
                startActivity(ip);
                break;
            case R.id.refresh:
                // The inverse of the check in onCreate: the request needs both the registered flag
                // and a non-empty token. It sends the token as a Bearer header and is answered
                // asynchronously in CallBackUser.
                if (prefs.getBoolean("registered",false)&!prefs.getString("user_api_token","").equals("")) {
                    NetworkService.getInstance()
                            .getUserAPI()
                            .user("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""))
                            .enqueue(new CallBackUser());
                }else{
                    Intent il=new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(il);
                }
                break;
            case R.id.btn_date_clear:
                // Storing 0 resets that date. apply writes asynchronously, unlike the commits used
                // elsewhere.
                App.getContext().getSharedPref().edit().putLong("lastDateSettingsWorks",0).apply();
                Toast.makeText(getApplicationContext(),"Даты сброшены", Toast.LENGTH_LONG).show();
                save();
                break;
            default:
                // Any other clicked view simply saves the current fields.
                save();
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        switch (parent.getId()){
            case R.id.s_from:
                // Spinners report their selection once laid out, so this also runs with the loaded
                // positions; the comparison skips a save when nothing changed. from and to are
                // Integer, so they are unboxed for the compare.
                if(from!=position){
                    from=position;
                    save();
                }
                break;
            case R.id.s_to:
                if(to!=position){
                    to=position;
                    save();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Сохранение переменных
     */
    private void save(){
        // percent_exec is not written here, because the text watcher owns it.
        SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();
        editor.putBoolean("isNight", isNight);
        editor.putBoolean("isAutoNight", isAutoNight);
        editor.putInt("night_from", from);
        editor.putInt("night_to", to);
        // commit finishes writing before activateNight runs.
        editor.commit();
        App.getContext().activateNight();
    }

    /**
     * An inner class, so its callbacks can use this activity's context for toasts.
     */
    class CallBackUser implements Callback<User> {
        @Override
        public void onResponse(Call<User> call, Response<User> response) {
            // The body is used without checking the response. A missing body makes the field
            // access below throw inside the try, and it is logged like a parse error.
            User user = response.body();
            SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();
            // The pattern reads the server string in the device's default time zone, and getTime
            // turns it into milliseconds since the epoch.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    // Формат даты
            try {
                // A null app_valid is stored as 0. A string that does not match the pattern
                // throws, skips the success toast and is logged, yet the editor is still committed
                // after the catch.
                if (user.app_valid==null) editor.putLong("app_valid",0);
                else editor.putLong("app_valid",dateFormat.parse(user.app_valid).getTime());
                Toast.makeText(getApplicationContext(),"Обновление прошло успешно", Toast.LENGTH_LONG).show();
            }catch (Exception e) {
                Log.d("LOG_USER",e.getMessage());
            }
            editor.commit();
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {

        }
    }
}
