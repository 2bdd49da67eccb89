package com.priralor.kvadratm2;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priralor.kvadratm2.JSON.Interfaces.UserInterface;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.ConfirmRequest;
import com.priralor.kvadratm2.JSON.Request.RegisterRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingWorkDetail;
import com.reactiveandroid.internal.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.priralor.kvadratm2.AppTestSupport.confirm;
import static com.priralor.kvadratm2.AppTestSupport.dialog;
import static com.priralor.kvadratm2.AppTestSupport.find;
import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading and tapping the catalogue and sync screens as a user would (issue 11 tests). */
final class ScreenSupport {

    private ScreenSupport() {
    }

    /** The first start as the user goes through it (welcome already read): the seed catalogue is imported. */
    static void seedCatalogue() {
        SharedPreferences prefs = App.getContext().getSharedPref();
        prefs.edit().putBoolean("welcome", true).putBoolean("city_select", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 20 && prefs.getBoolean("priralor_v8", true); i++) {
            AppTestSupport.settle();
        }
        AppTestSupport.settle();
    }

    /** The texts the list's rows show in the view {@code id}, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row whose view {@code id} shows {@code text}. */
    static View row(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** Drags the row at {@code from} by its handle {@code handleId} onto the row at {@code to}, finger down to up. */
    static void drag(RecyclerView list, int handleId, int from, int to) {
        layout(list);
        View handle = list.getChildAt(from).findViewById(handleId);
        Rect box = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        list.offsetDescendantRectToMyCoords(handle, box);
        float x = box.exactCenterX(), y = box.exactCenterY();
        // a little past the target row's top, as a finger goes
        float dy = list.getChildAt(to).getTop() - list.getChildAt(from).getTop() + (to < from ? -1 : 1) * box.height() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            layout(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppTestSupport.settle();
    }

    /** Picks {@code text} in a spinner as the user does: a tap on it, then on the item. */
    static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    /** Adds an own material (count 1) through the materials screen's form. */
    static void addMaterial(SettingMaterialActivity materials, String title, String price) {
        materials.findViewById(R.id.button_add).performClick();
        View form = dialog(materials, "settingsMaterialDialog");
        type(form, R.id.title, title);
        type(form, R.id.count, "1");
        type(form, R.id.price, price);
        form.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
    }

    /** Adds to the work a norm of the material found by {@code search} in the norm dialog's searchable spinner. */
    static void addNorm(SettingWorkDetail detail, String search, String material, String consumption) {
        detail.findViewById(R.id.setting_work_material).performClick();
        View norm = dialog(detail, "settingWorkMaterialAddDialog");
        norm.findViewById(R.id.title).performClick(); // the spinner opens its search
        View searchDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(searchDialog, EditText.class).setText(search);
        AppTestSupport.settle();
        ListView found = find(searchDialog, ListView.class);
        assertEquals(material, found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        AppTestSupport.settle();
        type(norm, R.id.material_consumption, consumption);
        norm.findViewById(R.id.material_save).performClick();
    }

    /** A user signed in on this device, made through the app's register and confirm calls. */
    static User signIn(String phone) throws IOException {
        UserInterface api = NetworkService.getInstance().getUserAPI();
        SMS sms = api.register(new RegisterRequest(phone, "Мастер", "pass123", "pass123", true)).execute().body();
        User user = api.confirm(new ConfirmRequest(sms.sms_code, sms.data)).execute().body();
        signIn(user);
        return user;
    }

    /** What ConfirmViewModel stores once a user is signed in. */
    static void signIn(User user) {
        App.getContext().getSharedPref().edit().putString("user_name", user.name).putString("user_phone", user.phone)
                .putString("user_api_token", user.api_token).putBoolean("registered", true).commit();
    }

    /** Lets go of the list, as the user's pull down to refresh ends: the layout's listener runs. */
    static void pull(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        AppTestSupport.settle();
    }

    /**
     * Devices of one user: each has its own database and settings, the sign-in is the same. {@link #use} puts the
     * current device's database file and settings aside and takes up another's, a new device starting empty.
     */
    static final class Devices {
        private final Map<String, Map<String, ?>> settings = new HashMap<>();
        private String current = "A";

        void use(String name) throws InterruptedException {
            Thread.sleep(1100); // the server keeps times to the second: the user comes back later
            App app = App.getContext();
            SharedPreferences prefs = app.getSharedPref();
            DatabaseHelper.getDatabase(AppDatabase.class).close();
            File db = app.getDatabasePath("priralor.db");
            assertTrue(db.renameTo(new File(db.getPath() + "." + current)));
            settings.put(current, new HashMap<>(prefs.getAll()));
            new File(db.getPath() + "." + name).renameTo(db);
            Map<String, ?> values = settings.get(name);
            SharedPreferences.Editor editor = prefs.edit().clear();
            if (values == null) { // a new device where the same user signs in
                String[] kept = {"user_name", "user_phone", "user_api_token"};
                for (String key : kept) {
                    editor.putString(key, prefs.getString(key, ""));
                }
                editor.putBoolean("registered", true).putBoolean("city_select", true).putInt("projects", 5);
            } else {
                for (Map.Entry<String, ?> e : values.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof String) editor.putString(e.getKey(), (String) v);
                    else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                    else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                    else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                    else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                }
            }
            editor.commit();
            current = name;
        }
    }

    static String newPhone() {
        return "7" + newTail();
    }

    /** A new number's ten digits after the country code. */
    static String newTail() {
        return "9" + String.format("%09d", Math.abs(System.nanoTime()) % 1_000_000_000L);
    }
}
