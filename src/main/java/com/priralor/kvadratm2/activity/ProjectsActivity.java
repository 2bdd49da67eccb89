/*
 * Shows the locally stored projects in a list filtered by a search box, and keeps that list in
 * step with the server. searchProjects re-queries the local database and hands the result to the
 * adapter on every text change, on clear, on resume, on pull-to-refresh and after a sync.
 * Pull-to-refresh also starts UpdateProjects, which sends local changes in the background and then
 * reloads the list and stops the spinner on the main thread. On creation the screen may open a
 * city dialog, shows an intro hint on the add button and, for a registered user with a token,
 * fetches the user to store their app_valid time.
 */
package com.priralor.kvadratm2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.ProjectsAdapter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Dialogs.CitySelect;
import com.priralor.kvadratm2.Helpers.SyncProjects;
import com.priralor.kvadratm2.JSON.Models.Sync.Projects;
import com.priralor.kvadratm2.JSON.Models.User;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.Sync.SyncsRequest;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;
import com.wooplr.spotlight.SpotlightView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    ProjectsAdapter projectsAdapter;
    /**
     * Created only on tablets, so it stays null on other devices and list swipes are handled only
     * there.
     */
    ProjectsAdapter.SwipeHandler projectsCallback;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by the first back press and cleared again by a Handler after three seconds; a second
     * press while it is true closes the app.
     */
    private Boolean exit = false;
    private EditText searchText;

    /**
     * The app-wide preferences, read here for "city_select", "registered" and "user_api_token".
     */
    SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        prefs = App.getContext().getSharedPref();

        searchText = findViewById(R.id.searchText);
        ImageButton searchClear = findViewById(R.id.searchClear);
        searchClear.setOnClickListener(this);
        // Only afterTextChanged does work: each edit re-runs the database query, so the list
        // follows every keystroke.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchProjects();
            }
        });

        searchText.clearFocus();

        initDrawer();
        // Must run before the first searchProjects call, as onResume will make one, because
        // projectsAdapter is created here and used there.
        initRecyclerView();
        navigationView.setCheckedItem(R.id.nav_projects);

        boolean citySelect = prefs.getBoolean("city_select", false);
        // The dialog is made non-cancelable, so while "city_select" is false the user has to
        // choose a city before using the list.
        if (!citySelect) {
            citySelect();
        }

        // The usageId names this hint to the library, and performClick(true) lets the tap on the
        // highlighted add button go through to it.
        new SpotlightView.Builder(this)
                .introAnimationDuration(200)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(200)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText("Добавление проекта")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("Для начала работ вы должны создать новый объект и присвоить ему название, адрес и контактные данные")
                .maskColor(Color.parseColor("#dc000000"))
                .target(this.findViewById(R.id.btn_project_add))
                .lineAnimDuration(200)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("PROJECTS_FIRST")
                .show();

        handleIntent();

        boolean registered = prefs.getBoolean("registered", false);
        // The user request is made only for a registered user with a non-empty token; its reply is
        // handled later by CallBackUser on the main thread.
        if (registered) {
            String apiToken = prefs.getString("user_api_token", "");
            if (!apiToken.equals("")) {
                Call<User> call = NetworkService.getInstance()
                        .getUserAPI()
                        .user("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""));

                call.enqueue(new CallBackUser());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add controls take the same path: an analytics event is logged first, then the
            // project limit is checked.
            case R.id.btn_project_add:
            case R.id.project_new:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                bundle.putString(FirebaseAnalytics.Param.METHOD, "ProjectAdd");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProjectsActivity");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);

                // Blocks only when the user is both unlicensed and has fewer than one project
                // left; a licensed user can always open the add screen.
                if (!App.getContext().isLiecenced() && App.getContext().getProjects() < 1 ) {
                    Toast.makeText(this, "У вас закончились проекты. Для доабвления нового приобретите подписку или пакет проектов.", Toast.LENGTH_LONG).show();
                } else {
                    App.getContext().getFacebookLogger().logEvent("PROJECT_ADD_BUTTON_CLICK");
                    Intent project = new Intent(getApplicationContext(), ProjectAddActivity.class);
                    startActivity(project);
                }
                break;
            case R.id.searchClear:
                // Emptying the field also fires afterTextChanged, so the full list comes back
                // sorted newest first.
                searchText.setText("");
                searchProjects();
                break;
        }
    }

    /**
     * Wires pull-to-refresh to onRefresh and attaches the adapter to the list with a vertical
     * layout.
     */
    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.project_list_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        projectsAdapter = new ProjectsAdapter();
        RecyclerView projectsRecyclerView = findViewById(R.id.project_list);
        projectsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        projectsRecyclerView.setAdapter(projectsAdapter);

        if (App.getContext().isTablet()) {
            projectsCallback = new ProjectsAdapter.SwipeHandler(projectsAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(projectsCallback);
            itemTouchHelper.attachToRecyclerView(projectsRecyclerView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows projects that were added or edited on other screens as soon as the
        // user comes back.
        searchProjects();
    }

    private void handleIntent() {
    }

    /**
     * With an empty box every project is loaded, newest dateCreate first; otherwise the text is
     * wrapped as "%text%" and bound five times, so typing "Ivan" matches a title, street or client
     * name, phone or email that contains "Ivan" anywhere.
     */
    private void searchProjects() {
        List<Project> projects;
        String text = searchText.getText().toString();
        if (text.length() == 0) {
            projects = Select.from(Project.class).orderBy("dateCreate DESC").fetch();
        } else {
            // The text is not escaped, so a % or _ typed by the user works as a LIKE wildcard.
            String sample = "%" + text + "%";
            projects = Select.from(Project.class).where("title LIKE ? OR street LIKE ? OR clientName LIKE ? OR clientPhone LIKE ? OR clientEmail LIKE ?", sample, sample, sample, sample, sample).orderBy("dateCreate DESC").fetch();
        }
        projectsAdapter.setItems(projects);
    }

    private void citySelect() {
        CitySelect citySelect = new CitySelect();
        citySelect.setCancelable(false);
        // The tag is only the fragment manager's name for this dialog instance.
        citySelect.show(getSupportFragmentManager(), "settingWorkMaterialAddDialog");
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Нажмите еще раз для выхода.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler is bound to the main thread's looper, so the reset of exit runs there
            // three seconds later.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
        }

    }

    @Override
    public void onRefresh() {
        // The local list is shown at once; the spinner keeps running until UpdateProjects finishes
        // and calls setRefreshing(false).
        searchProjects();

        new UpdateProjects().execute();
    }

    /**
     * Sends projects whose dateUpdate is after "lastDateProjects", plus every Deletes record, and
     * applies the server reply through SyncProjects. With a reply it then stores the current time in
     * milliseconds as the new sync point.
     */
    class UpdateProjects extends AsyncTask<Void, Integer, Void> {
        /**
         * Set only when an exception is thrown; a reply without a body leaves it false, so the
         * toast then reports success.
         */
        private boolean failed = false;

        @Override
        protected Void doInBackground(Void... params) {
            // With no stored value the point is 0, so the first sync sends every project whose
            // dateUpdate is above 0.
            Long lastDate = App.getContext().getSharedPref().getLong("lastDateProjects", 0L);

            JSONObject content = new JSONObject();
            JSONArray projectsJSONArray = new JSONArray();

            Projects projects = null;

            List<Project> updateProjects = Select.from(Project.class).where("dateUpdate > ?", lastDate).orderBy("id").fetch();
            for (Project project : updateProjects) {
                projectsJSONArray.put(project.getJsonObject());
            }

            JSONArray deletesJSONArray = new JSONArray();
            // Every Deletes row is sent on each sync, whatever its age, unlike the projects, which
            // are filtered by lastDate.
            List<Deletes> deletes = Select.from(Deletes.class).orderBy("id").fetch();
            for (Deletes delete : deletes) {
                deletesJSONArray.put(delete.getJsonObject());
            }


            try {
                content.put("projects", projectsJSONArray);
                content.put("deletes", deletesJSONArray);

                Call<Projects> call = NetworkService.getInstance()
                        .getUserAPI()
                        .syncProjects("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""), new SyncsRequest(lastDate, content.toString()));
                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread.
                Response<Projects> response = call.execute();

                projects = response.body();
                // The sync date moves on only with an answer, so a refused call (401, 5xx) loses nothing.
                if (projects != null) {
                    SyncProjects syncProjects = new SyncProjects(projects);
                    syncProjects.sync();

                    Calendar cal = Calendar.getInstance();
                    // The new sync point is the device time in milliseconds at the moment the
                    // reply has been applied.
                    Long date = cal.getTime().getTime();
                    App.getContext().getSharedPref().edit().putLong("lastDateProjects", date).apply();
                }
            } catch (Exception ex) {
                Log.e("LOG_SYNC", "Projects sync failed", ex);
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The null check keeps the reload and toast from running when the refresh layout was
            // never set up.
            if (swipeRefreshLayout != null) {
                searchProjects();
                swipeRefreshLayout.setRefreshing(false);

                Context context = getApplicationContext();
                // Picks the error or success text from failed; the application context is used for
                // the toast.
                Toast.makeText(context, failed ? "Ошибка обновления." : "Обновление прошло успешно.", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(unused);
        }
    }

    /**
     * Stores the user's app_valid as epoch milliseconds, parsed in the device's default time zone,
     * and stores 0 when the server sends null. A missing body or a value that does not match
     * "yyyy-MM-dd HH:mm:ss" throws inside the try, is logged, and leaves app_valid unchanged,
     * since nothing has been put into the editor by then.
     */
    class CallBackUser implements Callback<User> {

        @Override
        public void onResponse(Call<User> call, Response<User> response) {
            User user = response.body();

            SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();

            DateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if (user.app_valid == null) {
                    editor.putLong("app_valid", 0L);
                } else {
                    Date date = inFormat.parse(user.app_valid);
                    editor.putLong("app_valid", date.getTime());
                }
            } catch (Exception ex) {
                Log.d("LOG_USER", ex.getMessage());
            }

            // commit writes synchronously, unlike the apply used after a project sync.
            editor.commit();
        }

        /**
         * A failed request is ignored, so the last stored app_valid stays in place.
         */
        @Override
        public void onFailure(Call<User> call, Throwable t) {
        }
    }

}
