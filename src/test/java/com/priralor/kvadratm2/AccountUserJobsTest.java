/*
 * Drives the account screens, the company profile and buying through Robolectric, with the network
 * calls going to StubServer. Each test starts the server and takes the app's shared preferences,
 * then clicks through activities and checks the toasts, the started activities and the stored
 * preference keys. Accounts that a test needs beforehand are made through the same UserInterface
 * calls the screens use, with execute() on the test thread. The Google Pay case fakes a
 * PaymentsClient whose readiness task has already finished with true.
 */
package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.textfield.TextInputLayout;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.ConfirmRequest;
import com.priralor.kvadratm2.JSON.Request.LoginRequest;
import com.priralor.kvadratm2.JSON.Request.RegisterRequest;
import com.priralor.kvadratm2.activity.BuyActivity;
import com.priralor.kvadratm2.activity.ConfirmActivity;
import com.priralor.kvadratm2.activity.LoginActivity;
import com.priralor.kvadratm2.activity.PersonalActivity;
import com.priralor.kvadratm2.activity.RecoveryActivity;
import com.priralor.kvadratm2.activity.RegisterActivity;
import com.priralor.kvadratm2.activity.SettingsActivity;
import com.priralor.kvadratm2.activity.ui.buy.BuyViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static com.priralor.kvadratm2.ScreenSupport.newPhone;
import static com.priralor.kvadratm2.ScreenSupport.newTail;
import static com.priralor.kvadratm2.ScreenSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, the company profile and buying, run from the app's screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountUserJobsTest {

    /**
     * The app's own preferences, where sign-in, licence and profile values are checked after each
     * flow.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, so the server is up before any activity is built.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        prefs = App.getContext().getSharedPref();
    }

    /** Register from the login screen's link, confirm the SMS code, come back signed in, still unlicensed. */
    @Test
    public void registerConfirmAndComeBackSignedIn() {
        // The flow starts from the login screen's register link, not from RegisterActivity
        // directly.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_register).performClick();
        RegisterActivity register = AppTestSupport.next(login, RegisterActivity.class);
        String tail = newTail();
        type(register, R.id.name, "Иван Петров");
        // The phone is typed with a leading 8; the stored phone must come back with 7 instead, as
        // checked below.
        type(register, R.id.phone, "8" + tail);
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm, "secret1");
        register.findViewById(R.id.agree).performClick();
        register.findViewById(R.id.button).performClick();
        // settle() is called after each click that reaches the server and before its results are
        // checked.
        AppTestSupport.settle();

        ConfirmActivity confirm = AppTestSupport.next(register, ConfirmActivity.class);
        // ConfirmActivity checks the typed code against AppContainer.sms, which registration
        // filled.
        type(confirm, R.id.phone, AppContainer.sms.sms_code); // the code the stand-in's SMS brings
        confirm.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertEquals("Добро пожаловать", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("Иван Петров", prefs.getString("user_name", null));
        // For tail 9001234567, typed as 89001234567, the stored phone is 79001234567.
        assertEquals("7" + tail, prefs.getString("user_phone", null));
        // An empty default makes the check fail both when the token is missing and when it is
        // empty.
        assertFalse(prefs.getString("user_api_token", "").isEmpty());
        assertFalse(App.getContext().isLiecenced());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A signed-in user sees the refresh button as "Обновить данные" rather than
        // "Авторизоваться".
        assertEquals("Обновить данные", ((Button) settings.findViewById(R.id.refresh)).getText().toString());
    }

    /** The codes check what the user typed before anything is sent: an empty phone, a wrong SMS code. */
    @Test
    public void emptyPhoneAndWrongCodeAreRefusedOnTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password, "secret1");
        // The phone is left empty, so the click must stop on the screen with error_phone.
        login.findViewById(R.id.button).performClick();
        assertEquals(login.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.button).performClick(); // the same error again is shown again
        // Two toasts for two clicks, so an identical error is not swallowed.
        assertEquals(2, ShadowToast.shownToastCount());
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());

        SMS sms = new SMS();
        sms.data = "d";
        sms.sms_code = "123456";
        // Setting AppContainer.sms by hand gives ConfirmActivity an expected code of 123456
        // without a register call.
        AppContainer.sms = sms;
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        // 654321 differs from the expected 123456, so the code is refused.
        type(confirm, R.id.phone, "654321");
        confirm.findViewById(R.id.button).performClick();
        AppTestSupport.settle();
        assertEquals(confirm.getString(R.string.error_sms_code_confirm), ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.button).performClick();
        // Four in all: two from the login screen and one for each confirm click.
        assertEquals(4, ShadowToast.shownToastCount());
        // The refused code must not mark the user as registered.
        assertFalse(prefs.getBoolean("registered", false));
    }

    /** Log in from Settings ("Авторизоваться"); the user is stored, no licence comes with it. */
    @Test
    public void logInFromSettings() throws IOException {
        String phone = newPhone();
        // The account exists on the server but the device is not signed in yet.
        account(phone, "Ольга", "pass123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Button refresh = settings.findViewById(R.id.refresh);
        // With no one signed in the refresh button offers "Авторизоваться" and leads to the login
        // screen.
        assertEquals("Авторизоваться", refresh.getText().toString());
        refresh.performClick();
        LoginActivity login = AppTestSupport.next(settings, LoginActivity.class);
        // Typed with a leading +; the login must accept this form for the assertions below to
        // hold.
        type(login, R.id.phone, "+" + phone);
        type(login, R.id.password, "pass123");
        login.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertEquals("Добро пожаловать", ShadowToast.getTextOfLatestToast());
        // After a login started from Settings the login screen closes itself.
        assertTrue(login.isFinishing());
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("Ольга", prefs.getString("user_name", null));
        assertNull(prefs.getString("user_password", null)); // the password is not kept on the device
        assertFalse(App.getContext().isLiecenced());
    }

    /** Recover the password: a code by SMS, then the new password with it; the new one logs in. */
    @Test
    public void recoverThePasswordWithTheSmsCode() throws IOException {
        String phone = newPhone();
        account(phone, "Пётр", "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_recover).performClick();
        // Following the recovery link closes the login screen.
        assertTrue(login.isFinishing());
        RecoveryActivity recovery = AppTestSupport.next(login, RecoveryActivity.class);
        type(recovery, R.id.phone, phone);
        recovery.findViewById(R.id.button).performClick();
        AppTestSupport.settle();
        // The first click, with only the phone, must reveal the code and password fields for the
        // second step.
        assertEquals(View.VISIBLE, recovery.findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, recovery.findViewById(R.id.password).getVisibility());

        // The code is the one StubServer.sentSms reports for this phone.
        type(recovery, R.id.code, StubServer.sentSms(phone));
        type(recovery, R.id.password, "new456");
        recovery.findViewById(R.id.button).performClick();
        AppTestSupport.settle();

        assertTrue(recovery.isFinishing());
        assertTrue(prefs.getBoolean("registered", false));
        assertNull(prefs.getString("user_password", null));
        assertFalse(App.getContext().isLiecenced());
        // Checked straight on the server: the new password logs in and the old one no longer does.
        assertTrue(api().login(new LoginRequest(phone, "new456")).execute().isSuccessful());
        assertFalse(api().login(new LoginRequest(phone, "old123")).execute().isSuccessful());
    }

    /** Refresh the licence status from the server (it stays unlicensed), then log out. */
    @Test
    public void refreshStaysUnlicensedAndLogOut() throws IOException {
        // signIn puts the device in the signed-in state for this account without going through the
        // screens.
        signIn(account(newPhone(), "Анна", "pass123"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.refresh).performClick();
        AppTestSupport.settle();
        assertEquals("Обновление прошло успешно", ShadowToast.getTextOfLatestToast());
        // A default of -1 tells a missing key from a stored 0, so this proves the refresh wrote 0.
        assertEquals(0L, prefs.getLong("app_valid", -1));
        assertFalse(App.getContext().isLiecenced());

        settings.findViewById(R.id.exit).performClick();
        // A default of true makes the check pass only if logout stores false, not if it removes
        // the key.
        assertFalse(prefs.getBoolean("registered", true));
        // Logout sends the user to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh Settings screen shows the signed-out label again.
        assertEquals("Авторизоваться", ((Button) again.findViewById(R.id.refresh)).getText().toString());
    }

    /** The company profile: requisites, a social link and a picked logo are saved; the logo is removed again. */
    @Test
    public void companyProfileWithLinkAndLogo() throws IOException {
        // The profile is reached from Settings without signing in.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnPersonal).performClick();
        PersonalActivity personal = AppTestSupport.next(settings, PersonalActivity.class);
        ((TextInputLayout) personal.findViewById(R.id.company)).getEditText().setText("ООО Ремонт");
        type(personal, R.id.inn_text, "7701234567");
        type(personal, R.id.bik_text, "044525225");
        type(personal, R.id.estimate_title_text, "Смета");
        personal.findViewById(R.id.instagram).performClick();
        // The button opens a dialog for the link; the latest dialog is that one.
        AlertDialog social = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) social.findViewById(R.id.link)).setText("https://instagram.example/remont");
        social.findViewById(R.id.save).performClick();

        personal.findViewById(R.id.logo_edit).performClick();
        // The logo button must start a picker for a result with ACTION_PICK.
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap encoded as PNG serves as the picked image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver returns these bytes for the image URI, so the activity can read the
        // picked file.
        shadowOf(personal.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // The image URI comes back as the pick result, as the picker would deliver it.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        personal.findViewById(R.id.save).performClick();

        assertTrue(personal.isFinishing());
        assertEquals("ООО Ремонт", prefs.getString("company", null));
        assertEquals("7701234567", prefs.getString("inn", null));
        assertEquals("044525225", prefs.getString("bik", null));
        assertEquals("Смета", prefs.getString("estimateTitle", null));
        assertEquals("https://instagram.example/remont", prefs.getString("instagram", null));
        assertTrue(prefs.getBoolean("logo", false));
        File logos = App.getContext().getDir("logos", Context.MODE_PRIVATE);
        // Saving keeps logo.jpg in the private logos directory and leaves no logo_temp.jpg behind.
        assertTrue(new File(logos, "logo.jpg").isFile());
        assertFalse(new File(logos, "logo_temp.jpg").exists());

        // A new profile screen shows the saved values, so they are read from the preferences.
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("7701234567", ((TextView) again.findViewById(R.id.inn_text)).getText().toString());
        again.findViewById(R.id.logo_del).performClick();
        again.findViewById(R.id.save).performClick();
        // As with registered, a default of true proves false was written.
        assertFalse(prefs.getBoolean("logo", true));
        // Removing the logo leaves the other requisites as they were.
        assertEquals("ООО Ремонт", prefs.getString("company", null));
    }

    /** Buying asks for a login first; then the packs come from the server, a promo code is refused, the order's
     * web form stays unpaid, Google Pay is not offered (it is on a device where it is ready), and the licence and
     * the quota stay as they were. */
    @Test
    public void buyLeavesTheOrderUnpaidAndTheLicenceUnchanged() throws IOException {
        // A quota of 5 projects, committed at once so the activity sees it when it starts.
        prefs.edit().putInt("projects", 5).commit();
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView packs = layout(buy.findViewById(R.id.payments));
        // Five packs arrive from the server; the fourth, at index 3, is the 5-project pack.
        assertEquals(5, packs.getChildCount());
        View pack = packs.getChildAt(3);
        assertEquals("5 проектов", ((TextView) pack.findViewById(R.id.title)).getText().toString());
        pack.findViewById(R.id.btn_sum).performClick();
        // Without a sign-in the pack's button leads to the login screen instead of a dialog.
        AppTestSupport.next(buy, LoginActivity.class);

        signIn(account(newPhone(), "Вера", "pass123"));
        // The same pack view is clicked again, now signed in, and opens the payment dialog.
        pack.findViewById(R.id.btn_sum).performClick();
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("750 P", ((TextView) select.findViewById(R.id.sum)).getText().toString());
        // The Google Pay button stays hidden here because no ready payments client is set.
        assertEquals(View.GONE, select.findViewById(R.id.btnGPay).getVisibility());
        ((TextView) select.findViewById(R.id.promo)).setText("SALE50");
        select.findViewById(R.id.btn_promo).performClick();
        AppTestSupport.settle();
        // The unknown promo code is refused and the sum stays 750 P.
        assertEquals("Промокод не найден", ShadowToast.getTextOfLatestToast());
        assertEquals("750 P", ((TextView) select.findViewById(R.id.sum)).getText().toString());

        select.findViewById(R.id.btnSberbank).performClick();
        AppTestSupport.settle();
        WebView form = buy.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, form.getVisibility());
        // The order's form is loaded from a URL under server_url + "pay/".
        assertTrue(shadowOf(form).getLastLoadedUrl().startsWith(App.getContext().getString(R.string.server_url) + "pay/"));
        // the form says payment is not available; its only link leads back to the app
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form,
                request(Uri.parse(App.getContext().getString(R.string.server_url) + "user/buy/error")));
        // The error link hides the form and shows error_buy, with licence and quota unchanged.
        AppTestSupport.settle();
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(buy.getString(R.string.error_buy), ShadowToast.getTextOfLatestToast());
        assertFalse(App.getContext().isLiecenced());
        assertEquals(5, (int) App.getContext().getProjects());

        // Buy opened again later shows the packs, without the old order's form or check
        ShadowToast.reset();
        BuyActivity again = Robolectric.buildActivity(BuyActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(5, layout(again.findViewById(R.id.payments)).getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.webView).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // on a device where Google Pay is ready, its button is offered
        BuyViewModel onReadyDevice = new BuyViewModel();
        // A client whose isReadyToPay answers with a task that has already finished with true.
        onReadyDevice.init(new PaymentsClient(buy) {
            @Override
            public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
                return readyToPay();
            }
        });
        // With readiness true the view model makes the button VISIBLE.
        assertEquals(View.VISIBLE, onReadyDevice.isGPayVisible.get());
    }

    /** A readiness check that has finished with true, as on a device where Google Pay is set up. */
    private static Task<Boolean> readyToPay() {
        // Only the complete listener is called, and at once, so code that waits on it runs on the
        // caller's thread; the Activity-bound success and failure listeners are never called.
        return new Task<Boolean>() {
            public boolean isSuccessful() { return true; }
            public Boolean getResult() { return true; }
            public Exception getException() { return null; }
            public Task<Boolean> addOnCompleteListener(OnCompleteListener<Boolean> listener) { listener.onComplete(this); return this; }
            public Task<Boolean> addOnSuccessListener(Activity activity, OnSuccessListener<? super Boolean> listener) { return this; }
            public Task<Boolean> addOnFailureListener(Activity activity, OnFailureListener listener) { return this; }
        };
    }

    /** The web view's request for a link the user taps in the form. */
    private static WebResourceRequest request(Uri url) {
        // A main-frame GET with a user gesture and no headers, as a tapped link in the form would
        // be.
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * A UserInterface made from the shared NetworkService; calls made with execute() run on the
     * test thread.
     */
    private static com.priralor.kvadratm2.JSON.Interfaces.UserInterface api() {
        return NetworkService.getInstance().getUserAPI();
    }

    /** An account on the server, made through the app's own calls as registration makes it. */
    private static User account(String phone, String name, String password) throws IOException {
        // register answers with an SMS carrying sms_code and data; confirm sends both back and
        // returns the new User.
        SMS sms = api().register(new RegisterRequest(phone, name, password, password, true)).execute().body();
        User user = api().confirm(new ConfirmRequest(sms.sms_code, sms.data)).execute().body();
        // A null body means the confirmation failed, so the test stops here rather than later.
        assertNotNull(user);
        return user;
    }
}
