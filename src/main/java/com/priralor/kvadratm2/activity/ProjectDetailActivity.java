/*
 * Shows one project's client header, its list of rooms, the selected room's measurements and money
 * totals summed over all rooms. The project is loaded by the "projectId" extra, or taken from
 * AppContainer.project when that extra is absent. The room field holds the current selection. It
 * is set by the adapter callback, cleared by back and delete, and re-read from the database on
 * each refresh. updateRoomList, updateRoomDetail and updateProjectSum are always run together, in
 * that order: on resume, on selection, after deletion and on each timer tick, each re-querying
 * rather than caching. Every button, including those in the estimate dialog, reports to the single
 * onClick. Its room and project editing actions are blocked for an unlicensed app with an expired
 * project.
 */
package com.priralor.kvadratm2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.RoomAdapter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements the click listener for every button and the RoomAdapter callback, so both button
 * clicks and list selections pass through this one object.
 */
public class ProjectDetailActivity extends AppCompatActivity implements View.OnClickListener, RoomAdapter.AdapterCallback {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Currently selected room, or null when nothing is selected. It decides whether the detail
     * panel shows, which list row is marked active, and which room edit and delete act on.
     */
    Room room;
    Project project;
    RoomAdapter roomsAdapter;
    /**
     * Stays 0 when the intent carries no "projectId" extra, and projectInit then falls back to the
     * shared AppContainer.project.
     */
    Long projectId;
    /**
     * Groups thousands and keeps at most two fraction digits. With formatValue's symbols,
     * 1234567.891 becomes "1 234 567.89".
     */
    private static final String DECIMAL_FORMAT = "###,###.##";

    /**
     * Kept as a field so the two buttons inside the estimate chooser can dismiss it. It is only
     * assigned when the estimate button is clicked.
     */
    AlertDialog dialog;

    // Refreshes the room list, room details and project totals on every tick and at the end
    public class MyTimer extends CountDownTimer {

        /**
         * onResume builds this with 4000 and 2000, so the views are redrawn a few times over about
         * four seconds after the screen returns, picking up data that other screens saved.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            updateRoomList();
            updateRoomDetail();
            updateProjectSum();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateRoomList();
            updateRoomDetail();
            updateProjectSum();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // A missing extra yields the 0L default, which selects the shared-project branch in
        // projectInit.
        projectId = getIntent().getLongExtra("projectId", 0L);

        // projectInit calls finish() when no project is found, but its return only leaves that
        // method. The null check here must stop onCreate before project.isDemo and the listener
        // setup run.
        projectInit();
        if (project == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProjectDetail");
        bundle.putLong(FirebaseAnalytics.Param.ITEM_ID, projectId);
        // The demo flag is true for any isDemo above zero.
        bundle.putBoolean("DEMO", project.isDemo > 0);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        Button b = (Button) findViewById(R.id.project_share);
        b.setOnClickListener(this);
        b = (Button) findViewById(R.id.roomEdit);
        b.setOnClickListener(this);
        b = (Button) findViewById(R.id.room_del);
        b.setOnClickListener(this);
        b = (Button) findViewById(R.id.estimate_button);
        b.setOnClickListener(this);

        // The back button is wired only when the isTablet resource is false, the same condition
        // onClick checks before animating the list.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            b = (Button) findViewById(R.id.back);
            b.setOnClickListener(this);
        }

        findViewById(R.id.project_title).setOnClickListener(this);
        findViewById(R.id.btn_project_edit).setOnClickListener(this);

        // The adapter starts empty; rows are filled by updateRoomList from onResume.
        initRecyclerView();
    }

    /**
     * Called from onCreate and again from onResume, so edits saved elsewhere, such as by
     * ProjectAddActivity, reappear in the header. A positive id always re-reads the row and
     * republishes it to AppContainer.project. Callers must test project for null afterwards,
     * because finish() does not stop the calling method.
     */
    private void projectInit() {
        if (projectId > 0) {
            project = Select.from(Project.class)
                    .where("id = ?", projectId)
                    .fetchSingle();
            AppContainer.project = project;
        } else {
            project = AppContainer.project;
        }

        if (project == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.project_title)).setText(project.title);
        ((TextView) findViewById(R.id.project_address)).setText(getString(R.string.address, project.street, project.house, project.housing, project.flat));
        ((TextView) findViewById(R.id.project_client_name)).setText(getString(R.string.client_name, project.clientName));
        ((TextView) findViewById(R.id.project_client_phone)).setText(getString(R.string.client_phone, project.clientPhone));
        ((TextView) findViewById(R.id.project_client_email)).setText(getString(R.string.client_email, project.clientEmail));
        setTitle(project.title);
    }

    @Override
    public void onClick(View view) {
        // Share writes the project JSON to the app's files directory under a timestamp prefix plus
        // the title and ".mk2", then offers that file through the system chooser.
        if (view.getId() == R.id.project_share) {
            JSONObject json = project.getJsonObject();

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            String name = DateFormat.format("yyyy-MM-dd-HH-mm-ss_", new Date()) + project.title + ".mk2";
            File f = new File(getFilesDir().getPath() + "/" + name);

            // The finally block closes the stream even when the write throws. Any failure is
            // logged and ends the click before an intent is built.
            try {
                FileOutputStream os = new FileOutputStream(f);
                try {
                    os.write(json.toString().getBytes());
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                Log.e("EXCEPTION", String.valueOf(e.getMessage()));
                return;
            }

            // This authority string has to match the FileProvider that the app declares, or
            // getUriForFile throws.
            Uri u = FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", f);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/mk2");
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Проект " + project.title);
            // The HTML and plain-text bodies carry the same client details. The housing part is
            // left out when it is the empty string.
            intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml("<p>Клиент: <strong>" + project.clientName + "</strong></p>" +
                    "<p>Телефон: <strong><a href=\"tel:" + project.clientPhone + "\">" + project.clientPhone + "</a></strong></p>" +
                    "<p>E-mail: <strong><a href=\"mailto:" + project.clientEmail + "\">" + project.clientEmail + "</a></strong></p>" +
                    "<p>Адрес: <strong>" + project.street + ", д. " + project.house + (project.housing.equals("") ? "" : " " + project.housing) + ", кв. " + project.flat + "</strong></p>"));
            intent.putExtra(Intent.EXTRA_TEXT, "Клиент: " + project.clientName + "\nТелефон: " + project.clientPhone + "\nE-mail: " + project.clientEmail + "\nАдрес: " + project.street + " д." + project.house + (project.housing.equals("") ? "" : " " + project.housing) + ", кв. " + project.flat);
            // Lets the app chosen in the chooser read the content URI without any other
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

             startActivity(Intent.createChooser(intent, "Отправить проект"));
            // Share is fully handled here; the return keeps it out of the branches below.
            return;
        }

        // Back clears the selection and animates the list weight from its current value to 0 over
        // 200 ms, making the list visible as the animation starts. There is no return, so the
        // later id checks still run.
        if (view.getId() == R.id.back && !getResources().getBoolean(R.bool.isTablet)) {
            room = null;
            final RecyclerView room_list = (RecyclerView) findViewById(R.id.room_list);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) room_list.getLayoutParams();

            // Only layout weight is animated; the detail panel is hidden on the next
            // updateRoomDetail run, such as a timer tick.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutParams.weight, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) room_list.getLayoutParams();
                    layoutParams.weight = value.floatValue();
                    room_list.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    room_list.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }

        // Room add, edit and delete and project edit all sit behind this check. Share and
        // estimate, handled outside it, still work for expired projects.
        if (!App.getContext().isLiecenced() && project.isExpired()) {
            Toast.makeText(this, "Срок редактирования проекта истёк. Для редактирования проектов без ограничения приобретите лицензию", Toast.LENGTH_LONG).show();
        } else {
            if (view.getId() == R.id.room_add) {
                App.getContext().getFacebookLogger().logEvent("PROJECT_ROOM_ADD");
                startActivity(new Intent(getApplicationContext(), RoomEditActivity.class));
            }

            // Reads room.getId(), so it relies on a room being selected when this button is
            // clicked.
            if (view.getId() == R.id.roomEdit) {
                App.getContext().getFacebookLogger().logEvent("PROJECT_ROOM_EDIT");
                Intent intent = new Intent(getApplicationContext(), RoomEditActivity.class);
                intent.putExtra("roomId", room.getId());
                startActivity(intent);
            }

            // Tapping either the project title or the edit button opens ProjectAddActivity with
            // the project id under "projectEdit".
            if (view.getId() == R.id.btn_project_edit || view.getId() == R.id.project_title) {
                App.getContext().getFacebookLogger().logEvent("PROJECT_EDIT");
                Intent intent = new Intent(getApplicationContext(), ProjectAddActivity.class);
                intent.putExtra("projectEdit", project.getId());
                startActivity(intent);
            }

            // Deletion waits for the positive button. The listener reads the room field at
            // confirmation time, then clears the selection and redraws the list, panel and totals.
            if (view.getId() == R.id.room_del) {
                App.getContext().getFacebookLogger().logEvent("PROJECT_ROOM_DEL");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Вы действительно хотите удалить объект?");
                builder.setTitle("Подтвердите действие").setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        room.delete();
                        room = null;
                        updateRoomList();
                        updateRoomDetail();
                        updateProjectSum();
                    }
                });
                builder.setNegativeButton("Отмена", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        // Opens a chooser whose two buttons are given this activity as listener, so their clicks
        // return to this method and are handled by the next two branches.
        if (view.getId() == R.id.estimate_button) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
            bundle.putString(FirebaseAnalytics.Param.METHOD, "Estimate");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProjectDetailActivity");
            bundle.putLong(FirebaseAnalytics.Param.ITEM_ID, projectId);
            bundle.putBoolean("DEMO", project.isDemo > 0);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_select, null);
            dialogView.findViewById(R.id.btn_estimate_room).setOnClickListener(this);
            dialogView.findViewById(R.id.btn_estimate_step).setOnClickListener(this);

            dialog = new AlertDialog.Builder(this).create();
            dialog.setView(dialogView);
            dialog.show();
        }

        // Stores the chosen mode in the shared AppContainer.type before EstimateActivity starts;
        // the room branch stores "room", the step branch below stores "step".
        if (view.getId() == R.id.btn_estimate_room) {
            dialog.dismiss();
            AppContainer.type = "room";
            App.getContext().getFacebookLogger().logEvent("PROJECT_ESTIMATE_CLICK");
            startActivity(new Intent(getApplicationContext(), EstimateActivity.class));
        }

        if (view.getId() == R.id.btn_estimate_step) {
            dialog.dismiss();
            AppContainer.type = "step";
            App.getContext().getFacebookLogger().logEvent("PROJECT_ESTIMATE_CLICK");
            startActivity(new Intent(getApplicationContext(), EstimateActivity.class));
        }
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.room_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        roomsAdapter = new RoomAdapter(this);

        recyclerView.setAdapter(roomsAdapter);
    }

    /**
     * Rooms come back ordered by id. Because each refresh fetches new objects, the active row is
     * found by comparing ids, not references; a null selection marks nothing.
     */
    private void updateRoomList() {
        List<Room> rooms = Select.from(Room.class)
                .where("project = ?", project.getId())
                .orderBy("id")
                .fetch();

        for (Room room : rooms) {
            if (this.room != null && room.getId().equals(this.room.getId())) {
                room.setIsActive(true);
            }
        }

        roomsAdapter.setItems(rooms);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the project first, since totals and lists are queried by project.getId(). A
        // null project means finish() was already requested and nothing is refreshed.
        projectInit();
        if (project == null) {
            return;
        }
        updateRoomList();
        updateRoomDetail();
        updateProjectSum();

        // A new timer is started on every resume, so a quick pause and resume can leave two timers
        // refreshing at once.
        MyTimer timer = new MyTimer(4000, 2000);
        timer.start();
    }

    @Override
    public void onMethodCallback(Room r) {
        room = r;
        updateRoomList();
        updateRoomDetail();
        updateProjectSum();
    }

    /**
     * Re-fetches the selected room by id so the panel shows values saved by other screens. If the
     * room is null, the panel is hidden. On non-tablet layouts the list is also animated back to
     * weight 0 and made visible.
     */
    private void updateRoomDetail() {
        if (room != null) {
            room = Select.from(Room.class)
                    .where("id = ?", room.getId())
                    .fetchSingle();
        }

        ConstraintLayout root = (ConstraintLayout) findViewById(R.id.room_detail);
        TextView title = (TextView) findViewById(R.id.room_title);
        TextView square = (TextView) findViewById(R.id.room_detail_squareCeil);
        TextView perimeter = (TextView) findViewById(R.id.room_detail_perimeterCeiling);
        TextView square2 = (TextView) findViewById(R.id.room_detail_squareWall);
        TextView square3 = (TextView) findViewById(R.id.room_detail_squareFloor);
        TextView perimeter2 = (TextView) findViewById(R.id.room_detail_perimeterFloor);
        TextView hole = (TextView) findViewById(R.id.room_detail_holeDoorJambs);
        TextView hole2 = (TextView) findViewById(R.id.room_detail_holeWindowJambs);
        TextView holeP = (TextView) findViewById(R.id.room_detail_holeDoorJambsPerimeter);
        TextView holeP2 = (TextView) findViewById(R.id.room_detail_holeWindowJambsPerimeter);
        TextView holeS = (TextView) findViewById(R.id.room_detail_sillLength);
        RecyclerView room_list = (RecyclerView) findViewById(R.id.room_list);

        // The list must sit directly in a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams for the weight animations.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) room_list.getLayoutParams();

        if (room == null) {
            root.setVisibility(View.INVISIBLE);
            if (getResources().getBoolean(R.bool.isTablet)) {
                return;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutParams.weight, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) room_list.getLayoutParams();
                    layoutParams.weight = value.floatValue();
                    room_list.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    room_list.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();

            return;
        }

        if (!getResources().getBoolean(R.bool.isTablet)) {
            // With a selection on non-tablet layouts, the list weight grows from its current value
            // to 500 over 200 ms. The list is then set to GONE when the animation ends, leaving
            // room for the detail panel.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutParams.weight, 500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) room_list.getLayoutParams();
                    layoutParams.weight = value.floatValue();
                    room_list.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    room_list.setVisibility(View.GONE);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }

        title.setText(room.title);


        List<Hole> holes = Select.from(Hole.class)
                .where("room = ?", room.getId())
                .fetch();

        // These use the default locale, so the decimal separator can differ from formatValue's
        // fixed dot. Walls show net area: squareWall 40 and squareHole 3.5 give "36.50 кв.м.".
        square.setText(String.format("%.2f кв.м.", room.squareCeiling));
        // Ceiling and floor perimeters are shown net of their hole perimeters: 18 minus 0.9 gives
        // "17.10 м.".
        perimeter.setText(String.format("%.2f м.", (room.perimeterCeiling - room.perimeterCeilingHole)));
        square2.setText(String.format("%.2f кв.м.", room.squareWall - room.squareHole));
        square3.setText(String.format("%.2f кв.м.", room.squareFloor));
        perimeter2.setText(String.format("%.2f м.", (room.perimeterFloor - room.perimeterFloorHole)));
        hole.setText(String.format("%.2f кв.м.", room.holeDoorJambs));
        hole2.setText(String.format("%.2f кв.м.", room.holeWindowJambs));
        holeP.setText(String.format("%.2f м.п.", room.holeDoorJambsPerimeter));
        holeP2.setText(String.format("%.2f м.п.", room.holeWindowJambsPerimeter));
        holeS.setText(String.format("%.2f м.", room.holeSill));

        root.setVisibility(View.VISIBLE);
    }

    /**
     * Adds up every room of the project in float. The grand sum is work plus material: rooms with
     * work 1000 and material 500, and work 2000 and material 0, give 3500, shown as "3 500".
     */
    private void updateProjectSum() {
        float sum = 0;
        float sumWorkCount = 0;
        float sumWork = 0;
        float sumMaterialCount = 0;
        float sumMaterial = 0;

        List<Room> rooms = Select.from(Room.class)
                .where("project = ?", project.getId())
                .fetch();

        for (Room r : rooms) {
            sum += r.workSum + r.materialSum;

            sumWorkCount += r.workCount;
            sumWork += r.workSum;
            sumMaterialCount += r.materialCount;
            sumMaterial += r.materialSum;
        }

        ((TextView) findViewById(R.id.project_sum)).setText(getString(R.string.sum, formatValue(sum, DECIMAL_FORMAT)));

        ((TextView) findViewById(R.id.project_work)).setText(String.format("Видов работ: %.2f, на сумму %s ₽", sumWorkCount, formatValue(sumWork, DECIMAL_FORMAT)));
        ((TextView) findViewById(R.id.project_material)).setText(String.format("Материалов: %.2f, на сумму %s ₽", sumMaterialCount, formatValue(sumMaterial, DECIMAL_FORMAT)));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Uses English symbols with a dot decimal and a space for grouping, so totals look the same in
     * any locale. A new DecimalFormat is built on each call, and rounding uses DecimalFormat's
     * default half-even mode: 12345.678 becomes "12 345.68".
     */
    private String formatValue(Number val, String format) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(' ');

        DecimalFormat decimalFormat = new DecimalFormat(format, decimalFormatSymbols);
        return decimalFormat.format(val);
    }
}
