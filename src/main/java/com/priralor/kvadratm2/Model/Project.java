/*
 * Maps one row of the Project table, the parent that Room, Account and Report rows point to
 * through their project column, and builds the nested JSON used to sync a whole project.
 * getJsonObject serializes the project's own fields, then queries each child table by project id
 * in id order and embeds each child's own JSON, so a failure at any step returns null for the
 * whole project. save and delete follow the shared pattern of uuid filling, dateUpdate stamping
 * and recording deletes through saveDeletes. isExpired measures a 30-day window from dateCreate,
 * which save does not set.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncProject;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Select;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group 0 combines title, street, clientName, clientPhone and clientEmail into one index,
 * i_search; group 1 indexes uuid alone.
 */
@Table(database = AppDatabase.class, name = "Project", indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_search"),
        @IndexGroup(groupNumber = 1, name = "i_uuid")
})
public class Project extends Base {
    @PrimaryKey public Long id = 0l;

    // Defaults to 0; it is serialized but never overwritten by updateFromSync.
    @Column(name = "isDemo")
    public int isDemo = 0;

    @Column(name = "percent")
    public int percent;

    @Column(name = "percentExec")
    public int percentExec;

    @Column(name = "contractNum")
    public String contractNum;

    @Column(name = "contractDate")
    public String contractDate;

    @Column(name = "title")
    @Index(indexGroups = 0)
    public String title;

    @Column(name = "street")
    @Index(indexGroups = 0)
    public String street;

    @Column(name = "house")
    public String house;

    @Column(name = "housing")
    public String housing;

    @Column(name = "flat")
    public String flat;

    @Column(name = "entrance")
    public int entrance;

    @Column(name = "floor")
    public int floor;

    @Column(name = "lift")
    public int lift;

    @Column(name = "clientName")
    @Index(indexGroups = 0)
    public String clientName;

    @Column(name = "clientPhone")
    @Index(indexGroups = 0)
    public String clientPhone;

    @Column(name = "clientEmail")
    @Index(indexGroups = 0)
    public String clientEmail;

    @Column(name = "sum")
    public int sum;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    // Written out by getJsonObject and required by isExpired, but set by neither save nor
    // updateFromSync.
    @Column(name = "dateCreate")
    public Date dateCreate;

    @Column(name = "dateUpdate")
    public Date dateUpdate;



    public Long getId() {
        if (id == null) {
            return 0l;
        } else {
            return id;
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    // Adds 30 days to dateCreate and returns true only once the current time is strictly after
    // that point: a project created on day 0 at 10:00 expires after day 30 at 10:00, and at that
    // exact instant the result is still false. dateCreate must be non-null, because
    // Calendar.setTime dereferences it.
    public Boolean isExpired() {
        Calendar c = Calendar.getInstance();
        c.setTime(this.dateCreate);
        // Calendar.add on DAY_OF_YEAR carries into month and year, so the window crosses month and
        // year ends correctly.
        c.add(Calendar.DAY_OF_YEAR, 30);
        Date date = c.getTime();
        Date todayDate = new Date();
        return todayDate.after(date);
    }

    public JSONObject getJsonObject() {
        // Assign a uuid and persist only if it is still missing
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            // save keeps this uuid and stamps dateUpdate, so the JSON below carries the time of
            // this save.
            this.save();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // dateCreate and dateUpdate go in as Date objects; on Android's org.json any null
            // String field, such as a missing clientEmail, drops its key rather than writing JSON
            // null.
            jsonObject.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("title", this.title)
                    .put("street", this.street)
                    .put("house", this.house)
                    .put("housing", this.housing)
                    .put("flat", this.flat)
                    .put("entrance", this.entrance)
                    .put("floor", this.floor)
                    .put("lift", this.lift)

                    .put("clientName", this.clientName)
                    .put("clientPhone", this.clientPhone)
                    .put("clientEmail", this.clientEmail)
                    .put("sum", this.sum)
                    .put("dateCreate", this.dateCreate)
                    .put("isDemo", this.isDemo)

                    .put("percent", this.percent)
                    .put("percentExec", this.percentExec)
                    .put("contractNum", this.contractNum)
                    .put("contractDate", this.contractDate);

            // Children are matched on this.id directly rather than getId and sorted by ascending
            // id, so each array comes out in the same order every time; each Room builds its own
            // nested JSON.
            List<Room> rooms = Select.from(Room.class).where("project = ?", this.id).orderBy("id").fetch();
            JSONArray roomsJson = new JSONArray();
            for (Room l : rooms) {
                roomsJson.put(l.getJsonObject());
            }
            jsonObject.put("rooms", roomsJson);


            List<Account> accounts = Select.from(Account.class).where("project = ?", this.id).orderBy("id").fetch();
            JSONArray accountsJson = new JSONArray();
            for (Account l : accounts) {
                accountsJson.put(l.getJsonObject());
            }
            // The accounts array is stored under the singular key account.
            jsonObject.put("account", accountsJson);


            // Each report contributes only its id, uuid and dates; its works are not embedded.
            List<Report> reports = Select.from(Report.class).where("project = ?", this.id).orderBy("id").fetch();
            JSONArray reportsJson = new JSONArray();
            for (Report l : reports) {
                reportsJson.put(l.getJsonObject());
            }
            jsonObject.put("reports", reportsJson);

        } catch (Exception e) {
            // String.valueOf turns a null message into the text null so Log.e always gets a
            // string; any exception from the fields or the three queries ends up here and drops
            // the whole project.
            Log.e("PROJECTS_SYNC", String.valueOf(e.getMessage()));
            return null;
        }
        return jsonObject;
    }


    @Override
    public Long save() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }
        // Refreshed on every save; dateCreate is left alone here.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        // The uuid is recorded before the row goes, which lets cascading deletes remove dependent
        // rows afterward.
        saveDeletes(this.uuid);
        super.delete();
    }

    // Leaves id, isDemo, dateCreate and dateUpdate unchanged and does not save; rooms, accounts
    // and reports are not touched here.
    public void updateFromSync(SyncProject syncProject) {
        this.title = syncProject.title;
        this.street = syncProject.street;
        this.house = syncProject.house;
        this.housing = syncProject.housing;
        this.flat = syncProject.flat;
        this.entrance = syncProject.entrance;
        this.floor = syncProject.floor;
        this.lift = syncProject.lift;
        this.clientName = syncProject.clientName;
        this.clientPhone = syncProject.clientPhone;
        this.clientEmail = syncProject.clientEmail;
        this.sum = syncProject.sum;
        this.percent = syncProject.percent;
        this.percentExec = syncProject.percentExec;
        this.contractNum = syncProject.contractNum;
        this.contractDate = syncProject.contractDate;
        this.uuid = syncProject.uuid;
    }
}
