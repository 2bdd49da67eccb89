/*
 * Runs the launch screen. It forwards a push payload, shows the welcome screen once, or fills the
 * local database from a bundled JSON export before opening the project list; the export is
 * imported while the import flag in shared preferences is missing or true. The import is a chain
 * of AsyncTasks, each started from the previous one's onPostExecute: rubrics, then materials, then
 * steps, then work settings. Later stages look up rows saved by earlier ones: works find steps by
 * uuid, and work materials find materials by id. The last stage clears the flag and calls
 * startApp, which may also start a background import of a demo project. All stages share the
 * activity's prefs, progress bar and status text view.
 */
package com.priralor.kvadratm2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingRubric;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.PushActivity;
import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.Update;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Shared preferences key of the import flag. A missing key reads as true in onPostResume, so
     * the import runs again on each start until LoadSettingsWorks.onPostExecute stores false.
     */
    private static final String database = "priralor_v8";
    /**
     * Launch intent extras; non-null only until onPostResume has handed them to PushActivity once.
     */
    Bundle extras;
    SharedPreferences prefs;
    ProgressBar progressBar;
    TextView comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getExtras returns null when the launch intent carries no extras, and onPostResume treats
        // that as a normal start.
        extras = getIntent().getExtras();
        progressBar = findViewById(R.id.progressBar);
        comment = findViewById(R.id.comment);

        // The "projects" value is seeded with 5 only when the key is absent, so a value stored
        // later is never overwritten; commit writes synchronously before onCreate goes on.
        prefs = App.getContext().getSharedPref();
        if(!prefs.contains("projects")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("projects", 5);
            editor.commit();
        }
        // Logs an app activation event on every creation of this activity, not once per install.
        App.getContext().getFacebookLogger().logEvent("fb_mobile_activate_app");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs on every return to this screen, so these branches are checked again
        // each time a started activity such as WelcomeActivity or PushActivity closes.
        if(extras != null) {
            Intent intent = new Intent(getApplicationContext(), PushActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            // Cleared so that a later resume does not open PushActivity again with the same
            // payload.
            extras = null;
        }else{
            // The welcome screen takes priority over the import: until "welcome" is stored as
            // true, each resume opens it and neither the import nor the project list starts.
            if(!prefs.getBoolean("welcome", false)) {
                startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
            }else if(prefs.getBoolean(database, true)){
                (new LoadRubrics()).execute();
            }else{
                startApp();
            }
        }
    }


    /**
     * Imports a bundled demo project with its rooms and room contents in the background. startApp
     * starts it only when no project row has isDemo = 1 and the "demo_project_2" flag is unset.
     */
    class LoadProject extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Asset names of demo projects; the loop below visits only the first entry.
            String[] files = new String[]{"2020-12-15-23-14-09_DEMO.json"};
            for(int i = 0; i < 1; i++){
                readProjectFile(files[i]);
            }
            return null;
        }

        /**
         * Reads the whole asset as UTF-8 and joins its lines without separators, which keeps valid
         * JSON valid because JSON allows no raw line breaks inside strings. On any read or parse
         * error it logs the file and line of each stack frame, and loadProject is not called.
         */
        private void readProjectFile(String projectFileName) {
            AssetManager assetManager = getAssets();
            try {
                InputStream inputStream = assetManager.open(projectFileName);
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                JSONObject jsonObject = new JSONObject(total.toString());
                r.close();
                inputStream.close();
                loadProject(jsonObject);
            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }
        }

        /**
         * Saves the project first. Then, for each room, it saves the room before its complexes,
         * holes, work applicabilities, works and materials, because each child points to an
         * already-saved parent. Every field uses a getter that throws JSONException when the key
         * is missing or has the wrong type. The single catch then ends the whole import, and rows
         * saved up to that point stay in the database.
         */
        private void loadProject(JSONObject jsonObject){
            try{
                Project project = new Project();
                // Marks the row as the demo project; startApp queries isDemo = 1 to decide whether
                // this import is still needed.
                project.isDemo = 1;
                project.title = jsonObject.getString("title");
                project.street = jsonObject.getString("street");;
                project.house = jsonObject.getString("house");;
                project.housing = jsonObject.getString("housing");;
                project.flat = jsonObject.getString("flat");;
                project.entrance = jsonObject.getInt("entrance");
                project.lift = jsonObject.getInt("lift");
                project.clientName = jsonObject.getString("clientName");;
                project.clientPhone = jsonObject.getString("clientPhone");;
                project.clientEmail = jsonObject.getString("clientEmail");;
                project.sum = jsonObject.getInt("sum");
                // The creation date is the import time, not a value taken from the file.
                project.dateCreate = new Date();
                project.percent = jsonObject.getInt("percent");;
                project.save();

                JSONArray rooms = jsonObject.getJSONArray("rooms");
                int countRooms = rooms.length();
                for(int i = 0; i < countRooms; i++){
                    JSONObject jsonRoom = rooms.getJSONObject(i);
                    Room room = new Room();
                    room.project = project;
                    room.title = jsonRoom.getString("title");
                    room.type = jsonRoom.getInt("type");
                    // Measurements arrive as doubles and are narrowed to float: a value such as
                    // 2.75 keeps its value, but long fractions lose precision.
                    room.length = (float) jsonRoom.getDouble("length");
                    room.width = (float) jsonRoom.getDouble("width");
                    room.height = (float) jsonRoom.getDouble("height");
                    room.squareFloor = (float) jsonRoom.getDouble("squareFloor");
                    room.squareWall = (float) jsonRoom.getDouble("squareWall");
                    room.squareCeiling = (float) jsonRoom.getDouble("squareCeiling");
                    room.perimeterFloor = (float) jsonRoom.getDouble("perimeterFloor");
                    room.perimeterWall = (float) jsonRoom.getDouble("perimeterWall");
                    room.perimeterCeiling = (float) jsonRoom.getDouble("perimeterCeiling");
                    room.squareHole = (float) jsonRoom.getDouble("squareHole");
                    room.perimeterFloorHole = (float) jsonRoom.getDouble("perimeterFloorHole");
                    room.perimeterCeilingHole = (float) jsonRoom.getDouble("perimeterCeilingHole");
                    room.workCount = (float) jsonRoom.getDouble("workCount");
                    room.workSum = (float) jsonRoom.getDouble("workSum");
                    room.materialCount = (float) jsonRoom.getDouble("materialCount");
                    room.materialSum = (float) jsonRoom.getDouble("materialSum");
                    room.holeDoorJambs = (float) jsonRoom.getDouble("holeDoorJambs");
                    room.holeWindowJambs = (float) jsonRoom.getDouble("holeWindowJambs");
                    room.holeDoorJambsPerimeter = (float) jsonRoom.getDouble("holeDoorJambsPerimeter");
                    room.holeWindowJambsPerimeter = (float) jsonRoom.getDouble("holeWindowJambsPerimeter");
                    room.holeSill = (float) jsonRoom.getDouble("holeSill");
                    room.doorCount = jsonRoom.getInt("doorCount");
                    room.windowCount = jsonRoom.getInt("windowCount");
                    room.sum = (float) jsonRoom.getDouble("sum");
                    room.save();

                    JSONArray complexArray = jsonRoom.getJSONArray("complex");
                    int countComplex = complexArray.length();
                    for(int co = 0; co < countComplex; co++){
                        JSONObject complexObject = complexArray.getJSONObject(co);
                        Complex complex = new Complex();
                        complex.room = room;
                        complex.data = complexObject.getString("data");
                        complex.mScaleFactor = (float) complexObject.getDouble("mScaleFactor");
                        complex.aX = (float) complexObject.getDouble("aX");
                        complex.aY = (float) complexObject.getDouble("aY");
                        complex.height = (float) complexObject.getDouble("height");
                        complex.squareFloor = (float) complexObject.getDouble("squareFloor");
                        complex.squareWall = (float) complexObject.getDouble("squareWall");
                        complex.squareCeiling = (float) complexObject.getDouble("squareCeiling");
                        complex.perimeterFloor = (float) complexObject.getDouble("perimeterFloor");
                        complex.perimeterWall = (float) complexObject.getDouble("perimeterWall");
                        complex.perimeterCeiling = (float) complexObject.getDouble("perimeterCeiling");
                        complex.save();
                    }

                    JSONArray holeArray = jsonRoom.getJSONArray("hole");
                    int countHole = holeArray.length();
                    for(int h = 0; h < countHole; h++){
                        JSONObject holeObject = holeArray.getJSONObject(h);
                        Hole hole = new Hole();
                        hole.room = room;
                        hole.type = holeObject.getInt("type");
                        hole.doorType = holeObject.getInt("doorType");
                        hole.length = (float) holeObject.getDouble("length");
                        hole.width = (float) holeObject.getDouble("width");
                        hole.height = (float) holeObject.getDouble("height");
                        hole.doorWidth = (float) holeObject.getDouble("doorWidth");
                        hole.doorHeight = (float) holeObject.getDouble("doorHeight");
                        hole.sill = holeObject.getInt("sill");
                        hole.save();
                    }

                    // These applicability rows carry a room, which keeps them apart from the
                    // room-less template rows that updateWorkApplicabilityList maintains.
                    JSONArray workApplicabilityArray = jsonRoom.getJSONArray("workApplicabilities");
                    int countWorkApplicability = workApplicabilityArray.length();
                    for(int wa = 0; wa < countWorkApplicability; wa++){
                        JSONObject workApplicabilityObject = workApplicabilityArray.getJSONObject(wa);
                        WorkApplicability workApplicability = new WorkApplicability();
                        workApplicability.room = room;
                        workApplicability.title = workApplicabilityObject.getString("title");
                        workApplicability.applicability = workApplicabilityObject.getInt("applicability");
                        workApplicability.count = workApplicabilityObject.getInt("count");
                        workApplicability.sum = (float) workApplicabilityObject.getDouble("sum");
                        workApplicability.save();
                    }

                    JSONArray workArray = jsonRoom.getJSONArray("works");
                    int countWork = workArray.length();
                    for(int w = 0; w < countWork; w++){
                        JSONObject workObject = workArray.getJSONObject(w);
                        Step st = null;
                        int idStep = workObject.getInt("step");
                        // The step is resolved by the database id stored in the file; an id of 0
                        // or below leaves the work's step null without a query.
                        if(idStep > 0){
                            st = Select.from(Step.class)
                                    .where("id = ?", idStep)
                                    .fetchSingle();
                        }
                        Work work = new Work();
                        work.room = room;
                        work.title = workObject.getString("title");
                        work.type = workObject.getInt("type");
                        work.step = st;
                        work.applicability = workObject.getInt("applicability");
                        work.measurement = workObject.getInt("measurement");
                        work.count = (float) workObject.getDouble("count");
                        work.price = (float) workObject.getDouble("price");
                        work.save();
                    }


                    JSONArray materialArray = jsonRoom.getJSONArray("materials");
                    int countMaterials = materialArray.length();
                    for(int m = 0; m < countMaterials; m++){
                        JSONObject materialObject = materialArray.getJSONObject(m);
                        Material material = new Material();
                        material.room = room;
                        // Materials point to both their room and the project, unlike the other
                        // room children, which point only to the room.
                        material.project = project;
                        material.title = materialObject.getString("title");
                        material.unit = materialObject.getString("unit");
                        material.measurement = materialObject.getInt("measurement");
                        material.count = (float) materialObject.getDouble("count");
                        material.price = (float) materialObject.getDouble("price");
                        material.save();
                    }
                }
            }catch (Exception e){
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after doInBackground returns, whatever happened inside its catch blocks. Once
            // this flag is stored, startApp no longer starts the demo import.
            prefs.edit().putBoolean("demo_project_2", true).apply();
        }
    }

    /**
     * Last import stage. It merges the export's work settings into SettingWork rows, links them to
     * steps, materials and groups, and pushes step assignments to existing project works. It then
     * rebuilds the per-applicability summaries; onPostExecute clears the import flag and opens the
     * app.
     */
    class LoadSettingsWorks extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AssetManager assetManager = getAssets();
            // Step of the current export entry, reassigned on every iteration.
            Step st = null;
            try {
                InputStream inputStream = assetManager.open("2021-01-11-22-29-08_works_export.json");
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                JSONObject jsonObject = new JSONObject(total.toString());
                r.close();
                inputStream.close();

                JSONArray works = jsonObject.getJSONArray("works");
                int countWorks = works.length();
                for(int i = 0; i < countWorks; i++){
                    // The percent counts the entry being processed, so it reaches 100 on the last
                    // one: with 4 works, i = 0..3 gives 25, 50, 75 and 100. With zero works the
                    // loop never runs, so the division never has a zero divisor.
                    publishProgress(i, countWorks, ((i+1)*100)/countWorks);
                    JSONObject jsonWork = works.getJSONObject(i);
                    // Steps were saved by LoadSteps, which finishes before this task starts; a
                    // uuid with no matching row leaves the work without a step.
                    st = Select.from(Step.class)
                            .where("uuid = ?", jsonWork.getString("step"))
                            .fetchSingle();
                    SettingWork work = null;
                    // Matching goes in order. The export id is tried first; if that id holds a
                    // different title, title, type and applicability are tried next.
                    work = Select.from(SettingWork.class)
                            .where("id = ?", jsonWork.getLong("id"))
                            .fetchSingle();
                    // No row has this id, so a new row is inserted under the export's id with
                    // every field taken from the file.
                    if(work == null){
                        work = new SettingWork();
                        // Keeping the export id lets a later run find this row again by id.
                        work.setId(jsonWork.getLong("id"));
                        work.step = st;
                        work.uuid = jsonWork.getString("uuid");
                        work.isDefault = true;
                        work.isGroup = jsonWork.getInt("isGroup");
                        work.title = jsonWork.getString("title");
                        work.type = jsonWork.getInt("type");
                        work.applicability = jsonWork.getInt("applicability");
                        work.measurement = jsonWork.getInt("measurement");
                        work.price = (float) jsonWork.getDouble("price");
                        work.isTop = jsonWork.getBoolean("isTop");
                        work.sill = jsonWork.getBoolean("sill");
                        work.save(true);
                    }else if(!work.title.equals(jsonWork.getString("title"))){
                        work = Select.from(SettingWork.class)
                                .where("title LIKE ? AND type = ? AND applicability = ?",
                                        jsonWork.getString("title"),
                                        jsonWork.getInt("type"),
                                        jsonWork.getInt("applicability"))
                                .fetchSingle();
                        // The export's id is held by another row, so this one takes a new id.
                        if(work == null) {
                            work = new SettingWork();
                            work.step = st;
                            work.uuid = jsonWork.getString("uuid");
                            work.isDefault = true;
                            work.isGroup = jsonWork.getInt("isGroup");
                            work.title = jsonWork.getString("title");
                            work.type = jsonWork.getInt("type");
                            work.applicability = jsonWork.getInt("applicability");
                            work.measurement = jsonWork.getInt("measurement");
                            work.price = (float) jsonWork.getDouble("price");
                            work.isTop = jsonWork.getBoolean("isTop");
                            work.sill = jsonWork.getBoolean("sill");
                            work.save(true);
                        }else{
                            // A row matched by title, type and applicability keeps its own id,
                            // title, price and measurement; only uuid, group marker, default
                            // marker and step are refreshed.
                            work.uuid = jsonWork.getString("uuid");
                            work.isGroup = jsonWork.getInt("isGroup");
                            work.isDefault = true;
                            work.step = st;
                            work.save(true);
                        }
                    }else {
                        // Same id and same title: only uuid, isGroup, isDefault and step change,
                        // so the price and other fields already in the row are kept.
                        work.uuid = jsonWork.getString("uuid");
                        work.isGroup = jsonWork.getInt("isGroup");
                        work.isDefault = true;
                        work.step = st;
                        work.save(true);
                    }

                    // Copies the step to every project Work whose title, type and applicability
                    // match. LIKE without wildcards compares the whole title, and in SQLite it
                    // ignores ASCII letter case. Works are left alone when no step was resolved.
                    if(work.step != null) {
                        Update.table(Work.class).set(
                                "step = ?", work.step.getId()
                        ).where(
                                "title LIKE ? AND type = ? AND applicability = ?",
                                work.title, work.type, work.applicability
                        ).execute();
                    }

                    JSONArray materials = jsonWork.getJSONArray("materials");
                    int countMaterial = materials.length();
                    for(int m = 0; m < countMaterial; m++){
                        // Each material link is loaded inside its own try, so one bad entry does
                        // not stop the remaining works.
                        loadMaterial(materials.getJSONObject(m), work);
                    }

                    JSONArray groups = jsonWork.getJSONArray("groups");
                    int countGroups = groups.length();
                    for(int g = 0; g < countGroups; g++){
                        JSONObject jsonGroup = groups.getJSONObject(g);
                        // A group member is resolved by uuid among SettingWork rows already saved.
                        // A member that comes later in the export, or that is absent from both the
                        // export and the database, is skipped.
                        SettingWork settingWork = Select.from(SettingWork.class)
                                .where("uuid like ?", jsonGroup.getString("settingWork"))
                                .fetchSingle();
                        if(settingWork != null) {
                            loadSettingWorkGroup(jsonGroup, work, settingWork);
                        }
                    }
                }
                // Runs once after all works, so the counts include every SettingWork row, old and
                // new. It is skipped when an exception reaches the catch below.
                updateWorkApplicabilityList();
            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }
            return null;
        }

        /**
         * Links a group work to one member only when no group row with this uuid exists; an
         * existing row is left as it is, even if it points to other works.
         */
        private void loadSettingWorkGroup(JSONObject jsonObject, SettingWork work, SettingWork settingWork) throws JSONException {
            if(settingWork == null) return;
            SettingWorkGroup group = Select.from(SettingWorkGroup.class)
                    .where("uuid like ?", jsonObject.getString("uuid"))
                    .fetchSingle();
            if(group == null){
                group = new SettingWorkGroup();
                group.uuid = jsonObject.getString("uuid");
                group.groupId = work;
                group.settingWork = settingWork;
                group.save();
            }
        }

        /**
         * Links a work to a material already saved by LoadMaterials, found by the nested
         * settingMaterial id; if no such material exists, nothing is saved. The link row takes the
         * export's id, and consumption and unit are narrowed from double to float.
         */
        private void loadMaterial(JSONObject jsonObject, SettingWork work) {
            try{
                JSONObject jsonMaterial = jsonObject.getJSONObject("settingMaterial");
                Long materialId = jsonMaterial.getLong("id");
                Log.d("JSON_PARSE", "MATERIAL id: " + materialId);
                SettingMaterial settingMaterial = Select.from(SettingMaterial.class)
                        .where("id = ?", materialId)
                        .fetchSingle();

                if(settingMaterial != null){
                    Log.i("JSON_PARSE", "SAVE MATERIAL WORK");
                    SettingWorkMaterial workMaterial = new SettingWorkMaterial();
                    workMaterial.setId(jsonObject.getLong("id"));
                    workMaterial.uuid = jsonObject.getString("uuid");
                    workMaterial.settingWork = work;
                    workMaterial.settingMaterial = settingMaterial;
                    workMaterial.consumption = (float) jsonObject.getDouble("consumption");
                    workMaterial.unit = (float) jsonObject.getDouble("unit");
                    workMaterial.save();
                }

            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            updateProgress(values[0], values[1], values[2]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clearing the flag makes later resumes skip the import and go straight to startApp.
            prefs.edit().putBoolean(database, false).apply();
            startApp();
        }

        /**
         * Keeps one template WorkApplicability per entry of the applicability string array,
         * identified by room IS NULL and the array index, and refreshes each one. With a
         * three-entry array, indices 0, 1 and 2 are looked up, and any missing one is created with
         * its array text as title.
         */
        private void updateWorkApplicabilityList(){
            String[] applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
            for(int wa = 0; wa < applicabilityList.length; wa++){
                WorkApplicability workApplicability = Select.from(WorkApplicability.class)
                        .where("room IS NULL and applicability = ?", wa)
                        .fetchSingle();
                if(workApplicability == null){
                    workApplicability = new WorkApplicability();
                    workApplicability.applicability = wa;
                    workApplicability.title = applicabilityList[wa];
                    workApplicability.count = 0;
                    workApplicability.room = null;
                    workApplicability.sum = 0f;
                    workApplicability.save();
                }
                updateWorkApplicability(workApplicability);
            }
        }

        /**
         * Sets count to the number of SettingWork rows with the same applicability index by
         * iterating the fetched list, and resets sum to 0. Null input is ignored.
         */
        private void updateWorkApplicability(WorkApplicability workApplicability){
            if(workApplicability != null) {
                int count = 0;
                for (SettingWork work : Select.from(SettingWork.class).where("applicability = ?", workApplicability.applicability).fetch()) {
                    count++;
                }
                workApplicability.count = count;
                workApplicability.sum = 0f;
                workApplicability.save();
            }
        }
    }

    /**
     * Third import stage. It inserts steps whose id is missing, updates the uuid of existing ones,
     * then starts LoadSettingsWorks, which looks steps up by uuid.
     */
    class LoadSteps extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comment.setText("Получение этапов");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            comment.setText("Этапы получены");
            (new LoadSettingsWorks()).execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AssetManager assetManager = getAssets();
            try {
                // Each stage opens and parses the same export asset on its own and reads only its
                // own top-level array.
                InputStream inputStream = assetManager.open("2021-01-11-22-29-08_works_export.json");
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                JSONObject jsonObject = new JSONObject(total.toString());
                r.close();
                inputStream.close();

                JSONArray steps = jsonObject.getJSONArray("steps");
                int countSteps = steps.length();
                for(int i = 0; i < countSteps; i++){
                    // Here the percent counts entries already finished: with 4 steps it shows 0,
                    // 25, 50 and 75, and never 100 within this stage.
                    publishProgress(i, countSteps, (i*100)/countSteps);

                    JSONObject jsonStep = steps.getJSONObject(i);
                    Step step = Select.from(Step.class)
                            .where("id = ?", jsonStep.getLong("id"))
                            .fetchSingle();
                    if(step == null){
                        step = new Step();
                        step.setId(jsonStep.getLong("id"));
                        // sort stores the position in the export array, so a newly inserted step
                        // is ordered as in the file.
                        step.sort = i;
                        step.title = jsonStep.getString("title");
                        step.uuid = jsonStep.getString("uuid");
                        step.save();
                    }else if(!step.uuid.equals(jsonStep.getString("uuid"))){
                        step.uuid = jsonStep.getString("uuid");
                        step.save();
                    }
                }
            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The index shown is zero-based, so the first item reads as 0 of the total.
            comment.setText("Сохранение этапа " +  values[0] + " из " + values[1]);
            progressBar.setProgress(values[2]);
        }
    }

    /**
     * Second import stage. It inserts materials whose id is missing, updates the uuid of existing
     * ones, then starts LoadSteps; loadMaterial in the work stage looks these rows up by id.
     */
    class LoadMaterials extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comment.setText("Получение материалов");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            comment.setText("Материалы получены");
            (new LoadSteps()).execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AssetManager assetManager = getAssets();
            try {
                InputStream inputStream = assetManager.open("2021-01-11-22-29-08_works_export.json");
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                JSONObject jsonObject = new JSONObject(total.toString());
                r.close();
                inputStream.close();

                JSONArray materials = jsonObject.getJSONArray("materials");
                int countMaterials = materials.length();
                for(int i = 0; i < countMaterials; i++){
                    publishProgress(i, countMaterials, (i*100)/countMaterials);

                    JSONObject jsonMaterial = materials.getJSONObject(i);
                    SettingMaterial material = Select.from(SettingMaterial.class)
                            .where("id = ?", jsonMaterial.getLong("id"))
                            .fetchSingle();
                    if(material == null){
                        material = new SettingMaterial();
                        // The new row is filled entirely by makeFromJsonObject; this loop sets no
                        // field of it directly.
                        material.makeFromJsonObject(jsonMaterial);
                        material.save();
                    }else if(!material.uuid.equals(jsonMaterial.getString("uuid"))){
                        material.uuid = jsonMaterial.getString("uuid");
                        material.save();
                    }
                }

            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            comment.setText("Сохранение материала " +  values[0] + " из " + values[1]);
            progressBar.setProgress(values[2]);
        }
    }

    /**
     * First import stage, started from onPostResume. It inserts rubrics whose id is not yet
     * stored, then starts LoadMaterials. Rubrics already present are left unchanged, including
     * title, parent and uri.
     */
    class LoadRubrics extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comment.setText("Получение рубрик");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each stage's onPostExecute starts the next, so the stages run strictly one after
            // another and never overlap.
            super.onPostExecute(aVoid);
            comment.setText("Рубрики получены");
            (new LoadMaterials()).execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AssetManager assetManager = getAssets();
            try {
                InputStream inputStream = assetManager.open("2021-01-11-22-29-08_works_export.json");
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                JSONObject jsonObject = new JSONObject(total.toString());
                r.close();
                inputStream.close();

                JSONArray rubrics = jsonObject.getJSONArray("rubrics");
                int countRubrics = rubrics.length();
                for(int i = 0; i < countRubrics; i++){
                    publishProgress(i, countRubrics, (i*100)/countRubrics);

                    JSONObject jsonRubric = rubrics.getJSONObject(i);
                    SettingRubric rubric = Select.from(SettingRubric.class)
                            .where("id = ?", jsonRubric.getLong("id"))
                            .fetchSingle();
                    if(rubric == null){
                        rubric = new SettingRubric();
                        rubric.setId(jsonRubric.getLong("id"));
                        // parentId is copied as a plain id from the file, with no lookup of the
                        // parent row.
                        rubric.parentId = jsonRubric.getLong("parentId");
                        rubric.title = jsonRubric.getString("title");
                        rubric.uri = jsonRubric.getString("uri");
                        rubric.save();
                    }
                }

            }catch (Exception e){
                for(int i = 0; i < e.getStackTrace().length; i++){
                    StackTraceElement el = e.getStackTrace()[i];
                    Log.e("JSON_PARSE", el.getFileName() + ":" + el.getLineNumber());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            comment.setText("Сохранение рубрики " +  values[0] + " из " + values[1]);
            progressBar.setProgress(values[2]);
        }
    }

    /**
     * Shows the same progress as updateProgress with different status wording; the false argument
     * sets the bar without animation.
     */
    private void updateProgressUpdate(Integer i, Integer count, Integer progress){
        comment.setText("Обновление видов работ " +  i + " / " + count);
        progressBar.setProgress(progress, false);
    }

    /**
     * Called from LoadSettingsWorks.onProgressUpdate on the UI thread; false makes the bar jump to
     * the value instead of animating.
     */
    private void updateProgress(Integer i, Integer count, Integer progress){
        comment.setText("Загрузка видов работ " +  i + " / " + count);
        progressBar.setProgress(progress, false);
    }

    /**
     * Starts the demo import only if no isDemo project exists and its flag is unset. It then opens
     * ProjectsActivity at once without waiting, so the demo project can be saved after the list is
     * first shown.
     */
    private void startApp(){
        Project project = Select.from(Project.class).where("isDemo = ?", 1).fetchSingle();
        if(project == null && !prefs.getBoolean("demo_project_2", false)){
            (new LoadProject()).execute();
        }
        startActivity(new Intent(getApplicationContext(), ProjectsActivity.class));
    }
}
