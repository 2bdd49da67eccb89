/*
 * Lets the user add work steps and shows them in their stored sort order, with rows that can be
 * reordered by dragging. An ItemTouchHelper built from the adapter's SwipeHandler is attached to
 * the list. The adapter receives this activity and can start a drag through startDragging. New
 * titles come from the field through stepAdd, on the add button or on Enter, and the list is
 * reloaded after each add and on every onResume.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingStepAdapter;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.Objects;

public class SettingStepActivity extends BaseActivity implements View.OnClickListener {

    TextInputEditText textTitle;

    SettingStepAdapter settingStepAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    ItemTouchHelper itemTouchHelper;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_step);
        initDrawer();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logged on every onCreate, which includes re-creation after a configuration change.
        mFirebaseAnalytics.logEvent("ACTIVITY_STEP_OPEN", null);

        this.navigationView.setCheckedItem(R.id.nav_steps);
        this.textTitle = (TextInputEditText) findViewById(R.id.title);
        this.textTitle.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Action 0 is ACTION_DOWN and key 66 is KEYCODE_ENTER; adding only on the down
                // event gives one step per press.
                if (keyEvent.getAction() == 0 && i == 66) {
                    SettingStepActivity.this.stepAdd();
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

        this.settingStepAdapter = new SettingStepAdapter(this);

        recyclerView.setAdapter(this.settingStepAdapter);
        ((Button) findViewById(R.id.button_add)).setOnClickListener(this);

        // The helper is kept in a field because startDragging needs it after onCreate has
        // returned.
        itemTouchHelper = new ItemTouchHelper(new SettingStepAdapter.SwipeHandler(settingStepAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Starts a drag of the given row through the helper attached in initRecyclerView, so it works
     * only once onCreate has finished.
     */
    public void startDragging(SettingStepAdapter.MyViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    protected void onResume() {
        super.onResume();
        updateList();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.button_add) {
            stepAdd();
        }
    }

    public void updateList() {
        // Sorted by the sort column, so the on-screen order matches the stored step order.
        this.settingStepAdapter.setItems(Select.from(Step.class).orderBy("sort").fetch());
    }

    /**
     * Follows the same rules as adding a room: empty and existing titles are rejected. The new
     * step goes last, so a drag between new steps swaps different sort values.
     */
    private void stepAdd() {
        String title = Objects.requireNonNull(this.textTitle.getText()).toString();
        // The duplicate check escapes backslash first, then % and _, so they match literally, and
        // SQLite's LIKE compares letters without ASCII case.
        if (title.isEmpty()) {
            this.textTitle.setError(getString(R.string.project_error_not_empty));
        } else if (Select.from(Step.class).where("title LIKE ? ESCAPE '\\'", title.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")).fetchSingle() != null) {
            this.textTitle.setError(getString(R.string.error_setting_room_exist));
        } else {
            Step step = new Step();
            step.title = title;
            // The new sort is one past the current highest: with sorts 0, 1 and 4 the new step
            // gets 5, and with no steps it gets 0.
            Step last = Select.from(Step.class).orderBy("sort DESC").fetchSingle();
            step.sort = last == null ? 0 : last.sort + 1;
            step.save();
            this.textTitle.setError((CharSequence) null);
            this.textTitle.setText("");
            updateList();
        }
    }
}
