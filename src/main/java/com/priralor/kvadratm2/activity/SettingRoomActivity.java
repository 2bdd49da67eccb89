/*
 * Lets the user add rooms by title and shows every saved room sorted by title. A title typed into
 * the field is added when the add button is clicked or Enter is pressed. Both paths go through
 * roomAdd, which rejects an empty or already present title, saves a new SettingRoom and reloads
 * the list. The list is also reloaded on every onResume, so rooms changed elsewhere appear on
 * return.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingRoomAdapter;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Model.SettingRoom;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.Objects;

public class SettingRoomActivity extends BaseActivity implements View.OnClickListener {

    TextInputEditText textTitle;

    SettingRoomAdapter settingRoomAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_room);
        initDrawer();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.navigationView.setCheckedItem(R.id.nav_rooms);
        this.textTitle = (TextInputEditText) findViewById(R.id.title);
        this.textTitle.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Action 0 is KeyEvent.ACTION_DOWN and key 66 is KEYCODE_ENTER, so one Enter press
                // adds only once even though its up event is consumed too.
                if (keyEvent.getAction() == 0 && i == 66) {
                    SettingRoomActivity.this.roomAdd();
                }
                // Only Enter is taken here; other keys (Backspace too) reach the field.
                return i == 66;
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.settingRoomAdapter = new SettingRoomAdapter();
        recyclerView.setAdapter(this.settingRoomAdapter);
        ((Button) findViewById(R.id.button_add)).setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        updateList();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.button_add) {
            roomAdd();
        }
    }

    /**
     * Reloads every room from the database, sorted by title, and hands the whole list to the
     * adapter.
     */
    public void updateList() {
        this.settingRoomAdapter.setItems(Select.from(SettingRoom.class).orderBy("title").fetch());
    }

    private void roomAdd() {
        String title = Objects.requireNonNull(this.textTitle.getText()).toString();
        // Empty titles are rejected first. The duplicate check then uses LIKE with escapes so the
        // title matches literally: the backslash is escaped first so the escapes added for % and _
        // are not doubled, for example 5%_a becomes 5\%\_a. SQLite's LIKE ignores ASCII case, so
        // Hall is rejected when hall exists.
        if (title.isEmpty()) {
            this.textTitle.setError(getString(R.string.project_error_not_empty));
        } else if (Select.from(SettingRoom.class).where("title LIKE ? ESCAPE '\\'", title.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")).fetchSingle() != null) {
            this.textTitle.setError(getString(R.string.error_setting_room_exist));
        } else {
            SettingRoom settingRoom = new SettingRoom();
            settingRoom.title = title;
            settingRoom.save();
            // On success the error is cleared and the field emptied before the list is reloaded.
            this.textTitle.setError((CharSequence) null);
            this.textTitle.setText("");
            updateList();
        }
    }
}
