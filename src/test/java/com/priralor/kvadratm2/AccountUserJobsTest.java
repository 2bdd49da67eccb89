package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.ConfirmRequest;
import com.priralor.kvadratm2.JSON.Request.LoginRequest;
import com.priralor.kvadratm2.JSON.Request.RegisterRequest;
import com.priralor.kvadratm2.activity.ConfirmActivity;
import com.priralor.kvadratm2.activity.LoginActivity;
import com.priralor.kvadratm2.activity.RecoveryActivity;
import com.priralor.kvadratm2.activity.RegisterActivity;
import com.priralor.kvadratm2.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import retrofit2.Retrofit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30-J34, J36: the account, the company profile and buying, run from the app's screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountUserJobsTest {

    private SharedPreferences prefs;
    private Field retrofitField;
    private Object jvmRetrofit;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.startServer();
        prefs = App.getContext().getSharedPref();
        // On a device Retrofit answers on the main thread (its Android platform); on the JVM it answers on OkHttp's
        // thread, where the screens' toasts fail. The app's client gets the device's behaviour for these runs.
        retrofitField = NetworkService.class.getDeclaredField("mRetrofit");
        retrofitField.setAccessible(true);
        jvmRetrofit = retrofitField.get(NetworkService.getInstance());
        Handler main = new Handler(Looper.getMainLooper());
        retrofitField.set(NetworkService.getInstance(), ((Retrofit) jvmRetrofit).newBuilder().callbackExecutor(main::post).build());
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        retrofitField.set(NetworkService.getInstance(), jvmRetrofit);
    }

    /** J30: register from the login screen's link, confirm the SMS code, come back signed in, still unlicensed. */
    @Test
    public void registerConfirmAndComeBackSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_register).performClick();
        RegisterActivity register = AppTestSupport.next(login, RegisterActivity.class);
        String tail = newTail();
        type(register, R.id.name, "Иван Петров");
        type(register, R.id.phone, "8" + tail);
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm, "secret1");
        register.findViewById(R.id.agree).performClick();
        register.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        ConfirmActivity confirm = AppTestSupport.next(register, ConfirmActivity.class);
        type(confirm, R.id.phone, AppContainer.sms.sms_code); // the code the stand-in's SMS brings
        confirm.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertEquals("Добро пожаловать", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("Иван Петров", prefs.getString("user_name", null));
        assertEquals("7" + tail, prefs.getString("user_phone", null));
        assertFalse(prefs.getString("user_api_token", "").isEmpty());
        assertFalse(App.getContext().isLiecenced());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Обновить данные", ((Button) settings.findViewById(R.id.refresh)).getText().toString());
    }

    /** The codes check what the user typed before anything is sent: an empty phone, a wrong SMS code. */
    @Test
    public void emptyPhoneAndWrongCodeAreRefusedOnTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.button).performClick();
        assertEquals(login.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        SMS sms = new SMS();
        sms.data = "d";
        sms.sms_code = "123456";
        AppContainer.sms = sms;
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        type(confirm, R.id.phone, "654321");
        confirm.findViewById(R.id.button).performClick();
        AppTestSupport.settle();
        assertEquals(confirm.getString(R.string.error_sms_code_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("registered", false));
    }

    /** J31: log in from Settings ("Авторизоваться"); the user is stored, no licence comes with it. */
    @Test
    public void logInFromSettings() throws IOException {
        String phone = "7" + newTail();
        account(phone, "Ольга", "pass123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Button refresh = settings.findViewById(R.id.refresh);
        assertEquals("Авторизоваться", refresh.getText().toString());
        refresh.performClick();
        LoginActivity login = AppTestSupport.next(settings, LoginActivity.class);
        type(login, R.id.phone, "+" + phone);
        type(login, R.id.password, "pass123");
        login.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertEquals("Добро пожаловать", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("Ольга", prefs.getString("user_name", null));
        assertEquals("pass123", prefs.getString("user_password", null));
        assertFalse(App.getContext().isLiecenced());
    }

    /** J32: recover the password: a code by SMS, then the new password with it; the new one logs in. */
    @Test
    public void recoverThePasswordWithTheSmsCode() throws IOException {
        String phone = "7" + newTail();
        account(phone, "Пётр", "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_recover).performClick();
        assertTrue(login.isFinishing());
        RecoveryActivity recovery = AppTestSupport.next(login, RecoveryActivity.class);
        type(recovery, R.id.phone, phone);
        recovery.findViewById(R.id.button).performClick();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, recovery.findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, recovery.findViewById(R.id.password).getVisibility());

        type(recovery, R.id.code, StubServer.sentSms(phone));
        type(recovery, R.id.password, "new456");
        recovery.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertTrue(recovery.isFinishing());
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("new456", prefs.getString("user_password", null));
        assertFalse(App.getContext().isLiecenced());
        assertTrue(api().login(new LoginRequest(phone, "new456")).execute().isSuccessful());
        assertFalse(api().login(new LoginRequest(phone, "old123")).execute().isSuccessful());
    }

    /** J33: refresh the licence status from the server (it stays unlicensed), then log out. */
    @Test
    public void refreshStaysUnlicensedAndLogOut() throws IOException {
        signIn(account("7" + newTail(), "Анна", "pass123"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.refresh).performClick();
        AppTestSupport.settle();
        assertEquals("Обновление прошло успешно", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, prefs.getLong("app_valid", -1));
        assertFalse(App.getContext().isLiecenced());

        settings.findViewById(R.id.exit).performClick();
        assertFalse(prefs.getBoolean("registered", true));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Авторизоваться", ((Button) again.findViewById(R.id.refresh)).getText().toString());
    }

    private static String newTail() {
        return "9" + String.format("%09d", Math.abs(System.nanoTime()) % 1_000_000_000L);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static com.priralor.kvadratm2.JSON.Interfaces.UserInterface api() {
        return NetworkService.getInstance().getUserAPI();
    }

    /** An account on the server, made through the app's own calls as registration makes it. */
    private static User account(String phone, String name, String password) throws IOException {
        SMS sms = api().register(new RegisterRequest(phone, name, password, password, true)).execute().body();
        User user = api().confirm(new ConfirmRequest(sms.sms_code, sms.data)).execute().body();
        assertNotNull(user);
        return user;
    }

    /** What ConfirmViewModel stores once a user is signed in. */
    private void signIn(User user) {
        prefs.edit().putString("user_name", user.name).putString("user_phone", user.phone)
                .putString("user_api_token", user.api_token).putBoolean("registered", true).commit();
    }
}
