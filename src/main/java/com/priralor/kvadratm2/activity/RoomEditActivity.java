/*
 * Opens one room of the project held in AppContainer for editing in a tabbed pager and publishes
 * that room in AppContainer.room. onCreate takes the room id from saved state or the launch
 * intent. When no row matches, it saves a fresh room plus one WorkApplicability per entry of the
 * applicability string array. Otherwise it adds any missing applicability rows and calls
 * makeShadow. The isNew flag survives recreation and makes back ask whether to keep a newly
 * created room; refusing marks the room for deletion in onDestroy.
 */
package com.priralor.kvadratm2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.RoomEditAdapter;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.Objects;

public class RoomEditActivity extends AppCompatActivity {
    RoomEditAdapter adapter;
    Project project;
    /**
     * True when this screen created the room row. It is restored from saved state, so a recreated
     * screen still offers the keep-or-discard dialog even though the room is then found by id.
     */
    boolean isNew = false;
    /**
     * Room picked for deletion by the "Нет" button. It stays null otherwise, and then onDestroy
     * keeps the row.
     */
    private Room discarded;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_edit);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.room);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The toolbar navigation button closes the screen directly, without the keep-or-discard
        // dialog that onBackPressed shows for a new room.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        project = AppContainer.project;
        // Rooms cannot be attached without a project, so the screen closes. The return stops the
        // rest of onCreate from running after finish.
        if (project == null) {
            finish();
            return;
        }

        // The id defaults to 0 when the extra is absent; if no room row has id 0, the lookup below
        // yields null and a new room is created. A saved-state id takes precedence, so recreation
        // reopens the same row instead of creating another.
        Long id = intent.getLongExtra("roomId", 0);
        if (savedInstanceState != null) {
            id = savedInstanceState.getLong("roomId", id);
            isNew = savedInstanceState.getBoolean("isNew", false);
        }
        AppContainer.room = Select.from(Room.class).where("id = ?", id).fetchSingle();
        if (AppContainer.room == null) {
            isNew = true;
            // save room for get id
            AppContainer.room = new Room();
            AppContainer.room.project = project;
            AppContainer.room.title = "Новая комната";
            AppContainer.room.sum = 0f;
            AppContainer.room.save();

            // Creates one zeroed WorkApplicability per array entry, using the array index as its
            // applicability code; an array of three titles yields codes 0, 1 and 2 for this room.
            String[] applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
            for (int i = 0; i < applicabilityList.length; i++) {
                WorkApplicability workApplicability = new WorkApplicability();
                workApplicability.applicability = i;
                workApplicability.title = applicabilityList[i];
                workApplicability.count = 0;
                workApplicability.room = AppContainer.room;
                workApplicability.sum = 0f;
                workApplicability.save();
            }
        } else {
            // For a found room, any index with no row for this room gets a zeroed one, so every
            // code from 0 to length-1 has a row afterwards.
            String[] applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
            for (int i = 0; i < applicabilityList.length; i++) {
                WorkApplicability workApplicability = Select.from(WorkApplicability.class)
                        .where("room = ? and applicability = ?",AppContainer.room.getId(),  i)
                        .fetchSingle();

                if (workApplicability == null) {
                    workApplicability = new WorkApplicability();
                    workApplicability.applicability = i;
                    workApplicability.title = applicabilityList[i];
                    workApplicability.count = 0;
                    workApplicability.room = AppContainer.room;
                    workApplicability.sum = 0f;
                    workApplicability.save();
                }
            }

            // makeShadow runs only for rooms that were found, after their rows are complete. A
            // failure is logged and does not stop the screen from opening.
            try {
                AppContainer.room.makeShadow();
            } catch (Exception e) {
                Log.e("EXCEPTION", "" + e.getMessage());
            }
        }

        setTitle(AppContainer.room.title);

        // Tab items
        final TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Пейдж
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // The page count comes from the tabs declared in the layout, so pages and tabs match by
        // position.
        adapter = new RoomEditAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Page swipes select the matching tab here and tab taps move the pager below, which keeps
        // both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener
                (tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.room, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                // Acts on the room that onCreate placed in AppContainer; the long toast confirms
                // the recount.
                AppContainer.room.checkCounts();
                Toast.makeText(this, "Объем работ был пересчитан.", Toast.LENGTH_LONG).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because AppContainer.room may be unset. onCreate reads both values back and
        // prefers this id over the intent extra.
        if (AppContainer.room != null) {
            outState.putLong("roomId", AppContainer.room.getId());
            outState.putBoolean("isNew", isNew);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletion happens only when the screen is torn down. Leaving through "Да" or the toolbar
        // keeps discarded null, so the room stays.
        if (discarded != null) {
            discarded.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // A new room is already in the database. "Нет" discards it, "Да" keeps it, and cancelling
        // the dialog leaves the screen open. For an existing room, back just closes.
        if(this.isNew) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Сохранить помещение?")
                    .setMessage("Добавить помешение в проект?")
                    .setPositiveButton("Да", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // deleted in onDestroy: the pages save the room as they go away
                            discarded = AppContainer.room;
                            finish();
                        }

                    })
                    .setCancelable(true)
                    .show();
        } else {
            finish();
        }
    }
}
