/*
 * Stores one material setting with its rubricId, title, uri, stock, unit, brand, breadcrumbs,
 * measurement, count and price, and moves it to and from JSON and sync copies. save fills in a
 * missing uuid and stamps dateUpdate. getJsonObject saves first when the uuid is missing.
 * makeFromJsonObject and updateFromSync only set fields in memory, so the caller must save
 * afterwards. delete passes the uuid to saveDeletes, while deleteAsDuplicate removes the row
 * without that call.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingMaterial;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Four named indexes, one each over title, uuid, uri and rubricId.
 */
@Table(name = "SettingMaterial", database = AppDatabase.class, indexGroups = {@IndexGroup(groupNumber = 0, name = "i_title"), @IndexGroup(groupNumber = 1, name = "i_uuid"), @IndexGroup(groupNumber = 2, name = "i_uri"), @IndexGroup(groupNumber = 3, name = "i_rubricId")})
public class SettingMaterial extends Base {

    @PrimaryKey
    public Long id = 0L;

    public Long getId() {
        // A null id is read as 0.
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Index(indexGroups = 1)
    @Column(name = "uuid")
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Index(indexGroups = 3)
    @Column(name = "rubricId")
    public Long rubricId = 0L;

    @Index(indexGroups = 0)
    @Column(name = "title")
    public String title;

    @Index(indexGroups = 2)
    @Column(name = "uri")
    public String uri;

    @Column(name = "stock")
    public int stock;

    @Column(name = "stock_in_city")
    public int stock_in_city;

    @Column(name = "unit")
    public String unit;

    @Column(name = "unit_id")
    public String unit_id;

    @Column(name = "brand")
    public String brand;

    @Column(name = "breadcrumbs")
    public String breadcrumbs;

    // New entries start with measurement 3 until JSON or sync sets it.
    @Column(name = "measurement")
    public int measurement = 3;

    @Column(name = "count")
    public float count;

    @Column(name = "price")
    public float price;

    public JSONObject getJsonObject() {
        // An entry without a uuid is given one and saved before serialising, so the JSON carries
        // the stored uuid and a fresh dateUpdate.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            save();
        }

        JSONObject obj = new JSONObject();

        try {
            obj.put("id", this.id).put("uuid", this.uuid).put("dateUpdate", this.dateUpdate)
                    .put("rubricId", this.rubricId).put("title", this.title)
                    .put("uri", this.uri).put("stock", this.stock)
                    .put("stock_in_city", this.stock_in_city).put("unit", this.unit)
                    .put("unit_id", this.unit_id).put("brand", this.brand)
                    .put("breadcrumbs", this.breadcrumbs).put("measurement", this.measurement)
                    .put("count", this.count).put("price", this.price);

            return obj;

        } catch (Exception e) {

            // Any failure while building is logged, and null is returned instead of a partial
            // object.
            Log.e("EXCEPTION", String.valueOf(e.getMessage()));
            return null;
        }
    }

    // Each key is read in its own try, so a missing or mistyped key leaves that field unchanged
    // and does not stop the rest. JSON holding only title and price changes just those two. The
    // method returns true in every case.
    public boolean makeFromJsonObject(JSONObject jsonObject) {
        try {
            setId(jsonObject.getLong("id"));
        } catch (Exception e) {
        }
        try {
            this.uuid = jsonObject.getString("uuid");
        } catch (Exception e) {
        }
        try {
            this.rubricId = jsonObject.getLong("rubricId");
        } catch (Exception e) {
        }
        try {
            this.title = jsonObject.getString("title");
        } catch (Exception e) {
        }
        try {
            this.uri = jsonObject.getString("uri");
        } catch (Exception e) {
        }
        try {
            this.stock = jsonObject.getInt("stock");
        } catch (Exception e) {
        }
        try {
            this.stock_in_city = jsonObject.getInt("stock_in_city");
        } catch (Exception e) {
        }
        try {
            this.unit = jsonObject.getString("unit");
        } catch (Exception e) {
        }
        try {
            this.unit_id = jsonObject.getString("unit_id");
        } catch (Exception e) {
        }
        try {
            this.brand = jsonObject.getString("brand");
        } catch (Exception e) {
        }
        try {
            this.breadcrumbs = jsonObject.getString("breadcrumbs");
        } catch (Exception e) {
        }
        try {
            this.measurement = jsonObject.getInt("measurement");
        } catch (Exception e) {
        }
        try {
            // JSON numbers are read as double and narrowed to float.
            this.count = (float) jsonObject.getDouble("count");
        } catch (Exception e) {
        }

        try {
            this.price = (float) jsonObject.getDouble("price");
        } catch (Exception e) {
        }

        return true;
    }

    public Long save() {
        // Fills in a missing or empty uuid and refreshes dateUpdate on every call before writing
        // the row.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }

        this.dateUpdate = new Date();

        return super.save();
    }

    public void delete() {
        saveDeletes(uuid);
        super.delete();
    }

    public void deleteAsDuplicate() {
        // Removes the row without the saveDeletes call that delete makes.
        super.delete();
    }

    // Copies every value, uuid included, except id and dateUpdate, and does not save.
    public void updateFromSync(SyncSettingMaterial material) {
        this.rubricId = material.rubricId;
        this.title = material.title;
        this.uri = material.uri;
        this.stock = material.stock;
        this.stock_in_city = material.stock_in_city;
        this.unit = material.unit;
        this.unit_id = material.unit_id;
        this.brand = material.brand;
        this.breadcrumbs = material.breadcrumbs;
        this.measurement = material.measurement;
        this.count = material.count;
        this.price = material.price;

        this.uuid = material.uuid;

    }
}
