/*
 * Lets the user browse a rubric tree and the materials stored under each rubric, search them by
 * title, and add or edit materials through SettingsMaterialDialog. The open rubric drives the list
 * queries: setRubric changes it, updateList and searchSettingMaterials read it, and for a rubric
 * with no children CatalogLoad downloads its products from the catalog service into local
 * SettingMaterial rows. The refresh button opens a blocking progress dialog, and showing that
 * dialog starts UpdateMaterials, which re-queries the catalog for each SettingWorkMaterial's
 * material and refreshes its price and stock. Pull-to-refresh runs SyncMaterials, which posts
 * materials without a catalog uri, plus recorded deletions, to the user API and applies the reply.
 */
package com.priralor.kvadratm2.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingMaterialAdapter;
import com.priralor.kvadratm2.Adapters.SettingRubricAdapter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Dialogs.SettingsMaterialDialog;
import com.priralor.kvadratm2.Helpers.SyncSettingsMaterials;
import com.priralor.kvadratm2.JSON.Interfaces.CatalogInterface;
import com.priralor.kvadratm2.JSON.Models.Item;
import com.priralor.kvadratm2.JSON.Models.Items;
import com.priralor.kvadratm2.JSON.Models.ItemsSearch;
import com.priralor.kvadratm2.JSON.Models.Sync.Materials;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.Sync.SyncsRequest;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingRubric;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers itself as the click handler for the add, refresh and clear-search buttons, as the
 * save-result listener of the material dialog, and as the swipe-refresh listener.
 */
public class SettingMaterialActivity extends BaseActivity
        implements View.OnClickListener,
        SettingsMaterialDialog.OnSettingMaterialSaveResult,
        SwipeRefreshLayout.OnRefreshListener {

    ConstraintLayout loadLayout;
    private EditText searchText;
    SwipeRefreshLayout swipeRefreshLayout;

    SettingsMaterialDialog settingsMaterialDialog;
    SettingMaterialAdapter settingMaterialAdapter;
    SettingRubricAdapter settingRubricAdapter;
    /**
     * The currently open rubric. Null means the top level, where rubrics with parentId 1 and
     * materials with rubricId 0 are listed.
     */
    SettingRubric rubric;
    RecyclerView rubricsView;

    private FirebaseAnalytics mFirebaseAnalytics;

    CatalogInterface catalogInterface;
    Retrofit mRetrofit;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_material);

        this.initDrawer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        navigationView.setCheckedItem(R.id.nav_materials);

        loadLayout = findViewById(R.id.loadLayout);
        // Stays hidden until CatalogLoad shows it over the list during a download.
        loadLayout.setVisibility(View.GONE);
        findViewById(R.id.button_add).setOnClickListener(this);
        findViewById(R.id.button_refresh).setOnClickListener(this);

        searchText = (EditText) findViewById(R.id.searchText);
        ImageButton searchClear = (ImageButton) findViewById(R.id.searchClear);
        searchClear.setOnClickListener(this);
        // Every edit re-runs the search, so clearing the field also restores the rubric list.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchSettingMaterials();
            }
        });

        settingsMaterialDialog = new SettingsMaterialDialog();
        // The same dialog instance serves both the add button and editMaterial.
        settingsMaterialDialog.setOnCloseCallback(this);

        // retrofit client
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Relaxes every thread-policy check for this thread, including the check against network
        // calls on the main thread.
        StrictMode.setThreadPolicy(policy);

        // Builds the client for the catalog service at the URL from resources, decoding JSON with
        // Gson; CatalogLoad uses the interface built from it.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.catalog_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        catalogInterface = mRetrofit.create(CatalogInterface.class);

        // Fills both lists from the database without downloading anything.
        this.initRecyclerView();

        // Looked up after the lists are filled; SyncMaterials checks it for null before use.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.material_list_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add:
                settingsMaterialDialog.show(getSupportFragmentManager(), "settingsMaterialDialog");
                break;
            case R.id.button_refresh:
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogLayout = inflater.inflate(R.layout.dialog_materials_update, null);
                // Kept in a field so that UpdateMaterials can report progress into it.
                progressBar = dialogLayout.findViewById(R.id.progressBar);
                dialog = new AlertDialog.Builder(this).create();
                // The update starts only once the dialog is on screen. Back presses and outside
                // taps cannot cancel the dialog, so it stays up until UpdateMaterials dismisses
                // it.
                dialog.setOnShowListener(new OnShowDialogListener());
                dialog.setView(dialogLayout);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.searchClear:
                // Setting empty text triggers the watcher, which restores the unfiltered view.
                searchText.setText("");
                break;
        }
    }

    @Override
    public void updateList(boolean updateCatalog) {
        // With a rubric open, its children are listed by title and the rubric itself is prepended
        // at position 0. At the top level, the children of parent id 1 are shown.
        List<SettingRubric> rubrics;
        if (rubric != null) {
            rubrics = Select.from(SettingRubric.class)
                    .where("parentId = ?", rubric.getId())
                    .orderBy("title")
                    .fetch();
            rubrics.add(0, rubric);
        } else {
            rubrics = Select.from(SettingRubric.class)
                    .where("parentId = ?", 1)
                    .orderBy("title")
                    .fetch();
        }
        settingRubricAdapter.setItems(rubrics);

        // Lists materials filed directly under the open rubric, or those with rubricId 0 at the
        // top level. The search text is not applied here.
        List<SettingMaterial> settingMaterials;
        if (rubric != null) {
            settingMaterials = Select.from(SettingMaterial.class)
                    .where("rubricId = ?", rubric.getId())
                    .orderBy("title")
                    .fetch();
        } else {
            settingMaterials = Select.from(SettingMaterial.class)
                    .where("rubricId = ?", 0)
                    .orderBy("title")
                    .fetch();
        }
        settingMaterialAdapter.setItems(settingMaterials);

        // Within this class only setRubric can pass true. CatalogLoad's completion calls back with
        // false, so a finished download does not start another.
        if (updateCatalog) {
            new CatalogLoad().execute();
        }
    }

    private void initRecyclerView() {
        rubricsView = (RecyclerView) findViewById(R.id.recyclerRubricsView);
        rubricsView.setLayoutManager(new LinearLayoutManager(this));
        settingRubricAdapter = new SettingRubricAdapter();
        settingRubricAdapter.setSettingRubricActivity(this);
        rubricsView.setAdapter(settingRubricAdapter);

        // Recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingMaterialAdapter = new SettingMaterialAdapter();
        settingMaterialAdapter.setSettingMaterialActivity(this);
        recyclerView.setAdapter(settingMaterialAdapter);

        updateList(false);
    }

    /**
     * Hands the row to the shared dialog before showing it.
     */
    public void editMaterial(SettingMaterial settingMaterial) {
        settingsMaterialDialog.setSettingMaterial(settingMaterial);
        settingsMaterialDialog.show(getSupportFragmentManager(), "settingsMaterialDialog");
    }

    /**
     * Replaces the open rubric, attaches its parent row looked up by parentId, and then redraws;
     * the child count below decides whether its products are fetched.
     */
    public void setRubric(SettingRubric rubric) {
        this.rubric = rubric;
        SettingRubric parent = Select.from(SettingRubric.class)
                .where("id = ?", rubric.parentId)
                .fetchSingle();
        this.rubric.setParent(parent);

        List<SettingRubric> rubrics = Select.from(SettingRubric.class)
                .where("parentId = ?", rubric.getId())
                .fetch();

        // load the catalog only for leaf rubrics
        updateList(rubrics.size() == 0);
    }

    /**
     * An empty query shows the rubric list and the open rubric's materials. Any other query hides
     * the rubric list and matches titles as substrings.
     */
    private void searchSettingMaterials() {
        String searchValue = searchText.getText().toString();
        List<SettingMaterial> settingMaterials;
        // поиск результаты
        if (searchValue.length() == 0) {
            rubricsView.setVisibility(View.VISIBLE);
            // показываем все настройки
            if (rubric != null) {
                settingMaterials = Select.from(SettingMaterial.class)
                        .where("rubricId = ?", rubric.getId())
                        .orderBy("title")
                        .fetch();
            } else {
                settingMaterials = Select.from(SettingMaterial.class)
                        .where("rubricId = ?", 0)
                        .orderBy("title")
                        .fetch();
            }
        } else {
            rubricsView.setVisibility(View.GONE);

            // Wrapping the text in % makes LIKE match anywhere in the title; typing клей becomes
            // %клей%.
            searchValue = "%" + searchValue + "%";
            if (rubric != null) {
                settingMaterials = Select.from(SettingMaterial.class)
                        .where("rubricId = ? AND title LIKE ?", rubric.getId(), searchValue)
                        .orderBy("title")
                        .fetch();
            } else {
                // With no rubric open, the search covers every material and is capped at the first
                // 20 by title. Within a rubric there is no cap.
                settingMaterials = Select.from(SettingMaterial.class)
                        .where("title LIKE ?", searchValue)
                        .orderBy("title")
                        .limit(20)
                        .fetch();
            }
        }
        settingMaterialAdapter.setItems(settingMaterials);
    }

    /**
     * Runs on CatalogLoad's background thread. A response that is not successful saves nothing.
     */
    public void onResponse(Call<Items> call, Response<Items> response) {
        if (response.isSuccessful()) {
            Items itemsJSON = response.body();
            for (Item item : itemsJSON.products) {
                // Products without a stock value are skipped and never stored.
                if (item.stock == null) {
                    continue;
                }

                SettingMaterial settingMaterial = new SettingMaterial();
                // The catalog erp_id becomes the local id, which is what UpdateMaterials later
                // compares erp_id against. A non-numeric erp_id throws, and CatalogLoad's catch
                // then abandons the remaining products.
                settingMaterial.setId(Long.parseLong(item.erp_id));
                // Every product is filed under the category returned in the response.
                settingMaterial.rubricId = itemsJSON.category.id;
                settingMaterial.title = item.name;
                settingMaterial.count = item.getCount();
                settingMaterial.uri = item.uri_name;
                // Stock figures are rounded to whole units; 12.5 becomes 13 and 12.4 becomes 12.
                settingMaterial.stock = Math.round(item.stock.floatValue());
                settingMaterial.stock_in_city = Math.round(item.stock_in_city.floatValue());
                settingMaterial.unit = item.unit;
                settingMaterial.unit_id = item.main_unit_id;
                settingMaterial.brand = item.brand;
                settingMaterial.breadcrumbs = "";
                settingMaterial.measurement = item.getMeasurement();

                settingMaterial.price = item.price;
                settingMaterial.save();
            }
        }
    }

    /**
     * Downloads the open rubric's products, so rubric must be set before execute; setRubric sets
     * it before calling updateList.
     */
    class CatalogLoad extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            loadLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Запускаем загрузку данных
                Call<Items> call = catalogInterface.getItems(rubric.getId());
                Response<Items> response = call.execute();
                // Errors from the call or from storing products are logged, and the task returns
                // true regardless.
                onResponse(call, response);
            } catch (Exception e) {
                Log.e("RESPONSE", String.valueOf(e.getMessage()));
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Reloads from the database with false so that finishing a download cannot trigger
            // another one.
            updateList(false);
            loadLayout.setVisibility(View.GONE);
        }
    }

    // Dialog update
    androidx.appcompat.app.AlertDialog dialog;
    /**
     * Set by the refresh button before the dialog shows. UpdateMaterials dismisses dialog and
     * writes its progress into this bar.
     */
    ProgressBar progressBar;

    class UpdateMaterials extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            CatalogInterface catalogInterface = null;

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getString(R.string.catalog_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofitCatalog = builder
                    .build();
            catalogInterface = retrofitCatalog.create(CatalogInterface.class);

            // Checks every SettingWorkMaterial row, with one catalog search per row, run one after
            // another.
            List<SettingWorkMaterial> settingWorkMaterials = Select.from(SettingWorkMaterial.class).fetch();
            Integer total = settingWorkMaterials.size(), progress = 0;
            for (SettingWorkMaterial settingWorkMaterial : settingWorkMaterials) {
                progress++;
                // Progress is published before each row's request; the third of eight rows gives 3
                // * 100 / 8 = 37 percent by integer division. With no rows the loop never runs, so
                // no division by zero occurs.
                int percent = progress * 100 / total;
                publishProgress(progress, total, percent);
                loadMaterial(catalogInterface, settingWorkMaterial);
            }

            return null;
        }

        private void loadMaterial(CatalogInterface catalogInterface, SettingWorkMaterial settingWorkMaterial) {
            try {
                // Searches by the material title within the city stored in preferences, or "7000"
                // when none is saved.
                Call<ItemsSearch> call = catalogInterface.searchItems(App.getContext().getSharedPref().getString("cityId", "7000"), settingWorkMaterial.settingMaterial.title);
                Response<ItemsSearch> itemsSearchResponse = call.execute();

                if (itemsSearchResponse.isSuccessful()) {
                    ItemsSearch itemsSearch = itemsSearchResponse.body();
                    if (itemsSearch == null) {
                        return;
                    }
                    if(itemsSearch.products == null) {
                        return;
                    }
                    for (Item item: itemsSearch.products) {
                        // Applies only results whose erp_id equals the local material id, matching
                        // how onResponse assigns ids; other search hits are ignored.
                        if (Long.parseLong(item.erp_id) != settingWorkMaterial.settingMaterial.getId()) {
                            continue;
                        }
                        settingWorkMaterial.settingMaterial.price = item.price;

                        settingWorkMaterial.settingMaterial.count = item.getCount();

                        settingWorkMaterial.settingMaterial.stock = Math.round(item.stock.floatValue());
                        settingWorkMaterial.settingMaterial.stock_in_city = Math.round(item.stock_in_city.floatValue());

                        // Refreshes price, count and both stock figures in place, leaving title,
                        // unit and rubric as they were.
                        settingWorkMaterial.settingMaterial.save();
                    }

                }
            } catch (Exception e) {
                // Failures log only the file and line of each stack frame, not the message. The
                // caught error ends just this row, and the outer loop continues with the next
                // material.
                StackTraceElement[] elems = e.getStackTrace();

                for (int i = 0; i < elems.length; i++) {
                    StackTraceElement elem = elems[i];
                    Log.e("JSON_PARSE", elem.getFileName() + ":" + elem.getLineNumber());
                }


            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissing here is the only way this class closes the non-cancellable dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Values arrive as progress, total and percent, in that order; only percent reaches
            // the bar.
            updateProgress(values[0], values[1], values[2]);
        }
    }

    private void updateProgress(Integer progress, Integer total, Integer percent) {
        // The false argument sets the bar without animation.
        progressBar.setProgress(percent, false);
    }

    class OnShowDialogListener implements DialogInterface.OnShowListener {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            new UpdateMaterials().execute();
        }
    }

    @Override
    public void onRefresh() {
        // Creates a new task for each swipe, since an AsyncTask instance can be executed only
        // once.
        SyncMaterials syncMaterials = new SyncMaterials();
        syncMaterials.execute();

    }

    class SyncMaterials extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Redraws through the search so that the current query, if any, still filters the
            // synced list.
            searchSettingMaterials();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = App.getContext().getSharedPref();
            // Time of the last successful sync in milliseconds, or 0 when none has been stored.
            Long lastDate = sharedPreferences.getLong("lastDateSettingMaterial",0);
            //test
            lastDate = 0L;
            // Выбираем материалы, изменённые пользователем
            List<SettingMaterial> settingMaterials = Select.from(SettingMaterial.class)
                    .where("uri IS NULL AND dateUpdate > ?", lastDate)
                    .fetch();

            // Rows with no uri did not come from CatalogLoad, which sets uri from uri_name; only
            // rows updated after lastDate are sent.
            Log.d("MATERIAL_SYNC", "size: "+settingMaterials.size());

            // Builds the payload {"materials": [...], "deletes": [...]}, each element from the
            // row's getJsonObject. The deletions are those whose type matches SettingMaterial,
            // ordered by id.
            JSONObject resultJSON = new JSONObject();
            JSONArray materials = new JSONArray();
            for (SettingMaterial settingMaterial : settingMaterials) {
                JSONObject order = settingMaterial.getJsonObject();
                materials.put(order);
            }
            JSONArray deletedJSON = new JSONArray();
            List<Deletes> deletes = Select.from(Deletes.class)
                    .where("type like ?", "SettingMaterial")
                    .orderBy("id")
                    .fetch();
            for (Deletes delete : deletes) {
                JSONObject jsonDelete = delete.getJsonObject();
                deletedJSON.put(jsonDelete);
            }

            // The request carries lastDate and the payload as a string, authorised with the saved
            // user_api_token as a Bearer token (an empty string when no token is saved).
            try {
                resultJSON.put("materials", materials);
                resultJSON.put("deletes", deletedJSON);


                // Отправляем post запрос
                Response<Materials> response = NetworkService.getInstance().getUserAPI().syncMaterials("Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""), new SyncsRequest(lastDate, resultJSON.toString())).execute();
                Log.d("MATERIAL_SYNC", "GOT RESPONSE");

                // A null body, which Retrofit returns for a non-successful response, skips
                // applying and leaves the stored sync time unchanged.
                Materials materials1 = response.body();
                if (materials1 !=null) {
                    Log.d("MATERIAL_SYNC", "NOT NULL");
                    SyncSettingsMaterials syncSettingsMaterials = new SyncSettingsMaterials(materials1);
                    syncSettingsMaterials.sync();
                    // Все окей. Блок try закончился удачно, то есть без ошибок!!!
                    // Устанавливаем текущую дату и время для последней даты синхронизации
                    Calendar calendarCurrent = Calendar.getInstance();
                    Long time = calendarCurrent.getTime().getTime();
                    // The timestamp is stored only after sync() returns without throwing.
                    App.getContext().getSharedPref().edit().putLong("lastDateSettingMaterial", time).apply();
                } else {
                    Log.e("MATERIAL_SYNC", "NULL!!!");
                }
            } catch (Exception e) {
                // Any failure in building, sending or applying ends the task with just this log
                // line; onPostExecute still stops the spinner.
                Log.e("SYNC_WORKS", String.valueOf(e.getMessage()));
            }
            return null;
        }
    }
}
