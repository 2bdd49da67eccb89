/*
 * Persists one room of a project and derives its measurements, hole figures and work and material
 * totals from the Complex, Hole, Work and Material rows whose room column points to it. A caller
 * can take a snapshot with makeShadow, edit fields, run updateMeasures, updateWorks or
 * updateMaterials, then call save. save compares the room against the snapshot to decide whether
 * the owning Project is saved too. checkCounts uses getCount to recompute each Work quantity from
 * the figures of AppContainer.room. getJsonObject and updateFromSync carry the same fields out to
 * and in from sync.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncRoom;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each index group becomes its own named index over one column: title, project and uuid.
 */
@Table(name = "Room", database = AppDatabase.class, indexGroups = {@IndexGroup(groupNumber = 0, name = "i_title"), @IndexGroup(groupNumber = 2, name = "i_project"), @IndexGroup(groupNumber = 1, name = "i_uuid")})
public class Room extends Base implements Cloneable {

    // The flag has no column annotation, so it lives only in memory and is lost when the row is
    // loaded again.
    private boolean active = false;

    public void setIsActive(boolean f) {
        this.active = f;
    }

    public boolean isActive() {
        return this.active;
    }

    @PrimaryKey
    public Long id = 0L;

    // Maps a null id to 0, so save and callers can treat 0 as not yet stored whether the field is
    // null or still at its default.
    public Long getId() {
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Index(indexGroups = 1)
    @Column(name = "uuid")
    public String uuid;

    // CASCADE as a foreign-key action means deleting the referenced Project row also deletes its
    // rooms at the database level.
    @Index(indexGroups = 2)
    @Column(name = "project", onDelete = ForeignKeyAction.CASCADE)
    public Project project;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Column(name = "type")
    public int type;

    @Index(indexGroups = 0)
    @Column(name = "title")
    public String title;

    @Column(name = "length")
    public float length;

    @Column(name = "width")
    public float width;

    @Column(name = "height")
    public float height;

    @Column(name = "squareFloor")
    public float squareFloor;

    @Column(name = "squareWall")
    public float squareWall;

    @Column(name = "squareCeiling")
    public float squareCeiling;

    @Column(name = "perimeterFloor")
    public float perimeterFloor;

    @Column(name = "perimeterWall")
    public float perimeterWall;

    @Column(name = "perimeterCeiling")
    public float perimeterCeiling;

    @Column(name = "squareHole")
    public float squareHole;

    @Column(name = "perimeterFloorHole")
    public float perimeterFloorHole;

    @Column(name = "perimeterCeilingHole")
    public float perimeterCeilingHole;

    @Column(name = "workCount")
    public float workCount;

    @Column(name = "workSum")
    public float workSum;

    @Column(name = "materialCount")
    public float materialCount;

    @Column(name = "materialSum")
    public float materialSum;

    @Column(name = "holeDoorJambs")
    public float holeDoorJambs;

    @Column(name = "holeWindowJambs")
    public float holeWindowJambs;

    @Column(name = "holeDoorJambsPerimeter")
    public float holeDoorJambsPerimeter;

    @Column(name = "holeWindowJambsPerimeter")
    public float holeWindowJambsPerimeter;

    @Column(name = "holeSill")
    public float holeSill;

    @Column(name = "doorCount")
    public int doorCount;

    @Column(name = "windowCount")
    public int windowCount;

    @Column(name = "sum")
    public float sum;

    // Snapshot taken by makeShadow. It has no column annotation, and only save reads it, to detect
    // changed measurements or totals.
    private Room shadow = null;

    public void makeShadow() throws CloneNotSupportedException
    {
        // super.clone is a shallow field copy, so the snapshot shares the Project and Date
        // references but keeps its own float values.
        shadow = (Room) super.clone();
    }

    public void updateMeasures() {

        // Every hole counter is reset first, so calling this again recomputes the figures instead
        // of adding them twice.
        doorCount = 0;
        windowCount = 0;
        squareHole = 0;
        perimeterFloorHole = 0;
        perimeterCeilingHole = 0;
        holeSill = 0;
        holeWindowJambs = 0;
        holeWindowJambsPerimeter = 0;
        holeDoorJambs = 0;
        holeDoorJambsPerimeter = 0;
        // For type 1 the floor, wall and ceiling areas and perimeters are sums over this room's
        // Complex rows, and with no rows they become 0. Other types keep the values that were set
        // directly.
        if (type == 1) {
            squareCeiling = 0;
            squareWall = 0;
            squareFloor = 0;
            perimeterCeiling = 0;
            perimeterWall = 0;
            perimeterFloor = 0;
            List<Complex> complex = Select.from(Complex.class).where("room = ?", this.id).fetch();

            for (Complex single : complex) {
                squareCeiling += single.squareCeiling;
                squareWall += single.squareWall;
                squareFloor += single.squareFloor;

                perimeterCeiling += single.perimeterCeiling;
                perimeterWall += single.perimeterWall;
                perimeterFloor += single.perimeterFloor;
            }
        }
        // Each hole adds width times height to squareHole, so a 1.2 by 1.5 hole adds 1.8. It also
        // adds its width to holeSill when its sill is positive.
        List<Hole> holes = Select.from(Hole.class).where("room = ?", this.id).fetch();

        for (Hole hole : holes) {
            squareHole += hole.width * hole.height;

            if (hole.sill > 0) {
                holeSill += hole.width;
            }

            switch (hole.type) {
                case 0:
                    // Jamb perimeter is one width plus two heights, and jamb area is that
                    // perimeter times the hole length. Width 1.2, height 1.5 and length 0.3 give
                    // 4.2 and 1.26.
                    holeWindowJambs += (hole.width + hole.height + hole.height) * hole.length;
                    holeWindowJambsPerimeter += hole.width + hole.height + hole.height;
                    windowCount++;
                    break;
                case 1:
                    // Type 1 also adds its width to perimeterFloorHole, which getCount subtracts
                    // from the floor and wall perimeters.
                    perimeterFloorHole += hole.width;
                    holeDoorJambs += (hole.width + hole.height + hole.height) * hole.length;
                    holeDoorJambsPerimeter += hole.width + hole.height + hole.height;
                    doorCount++;
                    break;
                case 2:
                    // Type 2 adds to the window jamb totals but increments neither counter. With
                    // doorType 0, take width 1, height 1.2, doorWidth 0.8 and doorHeight 2. The
                    // first part gives 2.2 and the second gives 0.8 + 2 + 0.8 = 3.6, a perimeter
                    // of 5.8. With length 0.25 the jamb area is 1.45.
                    switch (hole.doorType) {
                        case 0:
                            holeWindowJambs += hole.length * (hole.width + hole.height);
                            holeWindowJambsPerimeter += hole.height + hole.width;
                            holeWindowJambs += (hole.doorWidth + hole.doorHeight + (hole.doorHeight - hole.height)) * hole.length;
                            holeWindowJambsPerimeter += hole.doorWidth + hole.doorHeight + (hole.doorHeight - hole.height);
                            break;
                        // doorType 1 counts the height difference twice in place of doorHeight.
                        // Any other doorType adds nothing beyond squareHole and holeSill.
                        case 1:
                            holeWindowJambs += hole.length * (hole.width + hole.height);
                            holeWindowJambsPerimeter += hole.height + hole.width;
                            holeWindowJambs += (hole.doorWidth + (hole.doorHeight - hole.height) + (hole.doorHeight - hole.height)) * hole.length;
                            holeWindowJambsPerimeter += hole.doorWidth + (hole.doorHeight - hole.height) + (hole.doorHeight - hole.height);
                            break;
                    }
                    break;
                // Types 3, 4 and 5 only add their width to the ceiling hole perimeter, the floor
                // hole perimeter or both. Any unlisted type affects only squareHole and holeSill.
                case 3:
                    perimeterCeilingHole += hole.width;
                    break;
                case 4:
                    perimeterFloorHole += hole.width;
                    break;
                case 5:
                    perimeterCeilingHole += hole.width;
                    perimeterFloorHole += hole.width;
                    break;
            }
        }
    }

    // workCount is the number of Work rows for this room, and workSum is the sum of count times
    // price; with no rows both become 0. The method returns true in every case.
    public boolean updateWorks() {
        List<Work> works = Select.from(Work.class).where("room = ?", this.id).fetch();

        workCount = 0;
        workSum = 0;
        for (Work work : works) {
            workCount += 1;
            workSum += work.count * work.price;
        }

        return true;
    }

    // Same scheme as updateWorks over Material rows: the row count goes to materialCount and the
    // count-times-price total to materialSum. It also always returns true.
    public boolean updateMaterials() {
        List<Material> materials = Select.from(Material.class).where("room = ?", this.id).fetch();


        materialSum = 0;
        materialCount = 0;
        for (Material material : materials) {
            materialCount += 1;

            materialSum += material.count * material.price;
        }

        return true;
    }

    public Room clone() throws CloneNotSupportedException {
        return (Room) super.clone();
    }

    public Long save() {
        // A missing or empty uuid gets a random one, and dateUpdate is stamped on every call, so
        // each save marks the row as updated.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }

        this.dateUpdate = new Date();

        // With a snapshot, the project is saved only if size, area, perimeter, workSum or
        // materialSum differ. Float.compare is exact, so any difference counts. Without a
        // snapshot, only a room whose getId is 0 triggers it.
        boolean flagChanged = false;
        if (this.shadow != null) {
            flagChanged = Float.compare(this.shadow.width, this.width) != 0 ||
                    Float.compare(this.shadow.height, this.height) != 0 ||
                    Float.compare(this.shadow.length, this.length) != 0 ||
                    Float.compare(this.shadow.squareCeiling, this.squareCeiling) != 0 ||
                    Float.compare(this.shadow.squareWall, this.squareWall) != 0 ||
                    Float.compare(this.shadow.squareFloor, this.squareFloor) != 0 ||
                    Float.compare(this.shadow.perimeterCeiling, this.perimeterCeiling) != 0 ||
                    Float.compare(this.shadow.perimeterWall, this.perimeterWall) != 0 ||
                    Float.compare(this.shadow.perimeterFloor, this.perimeterFloor) != 0 ||
                    Float.compare(this.shadow.workSum, this.workSum) != 0 ||
                    Float.compare(this.shadow.materialSum, this.materialSum) != 0;

            Log.d("ROOM_MEASURES", "WIDTH: " + this.shadow.width + " => " + this.width);

        } else if (this.getId() == 0) {
            flagChanged = true;
        }

        // project must be set whenever flagChanged is true, because it is dereferenced here before
        // the room row itself is written.
        if (flagChanged)
            this.project.save();

        return super.save();
    }

    public JSONObject getJsonObject() {
        // A room without a uuid gets one and is saved before serialising, which also refreshes
        // dateUpdate and may save the project.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            save();
        }

        JSONObject obj = new JSONObject();

        try {
            // The keys repeat the column names one to one.
            obj.put("id", this.id).put("uuid", this.uuid).put("dateUpdate", this.dateUpdate)
                    .put("title", this.title).put("type", this.type).put("length", this.length)
                    .put("width", this.width).put("height", this.height).put("squareFloor", this.squareFloor)
                    .put("squareWall", this.squareWall).put("squareCeiling", this.squareCeiling)
                    .put("perimeterFloor", this.perimeterFloor).put("perimeterWall", this.perimeterWall)
                    .put("perimeterCeiling", this.perimeterCeiling).put("squareHole", this.squareHole)
                    .put("perimeterFloorHole", this.perimeterFloorHole).put("perimeterCeilingHole", this.perimeterCeilingHole)
                    .put("workCount", this.workCount).put("workSum", this.workSum).put("materialCount", this.materialCount)
                    .put("materialSum", this.materialSum).put("holeDoorJambs", this.holeDoorJambs)
                    .put("holeWindowJambs", this.holeWindowJambs).put("holeDoorJambsPerimeter", this.holeDoorJambsPerimeter)
                    .put("holeWindowJambsPerimeter", this.holeWindowJambsPerimeter).put("holeSill", this.holeSill)
                    .put("doorCount", this.doorCount).put("windowCount", this.windowCount)
                    .put("sum", this.sum);

            // Child rows are ordered by id, so every export lists them in the same order. Each
            // element is the child's own getJsonObject result.
            List<Work> works = Select.from(Work.class).where("room = ?", this.id).orderBy("id").fetch();
            JSONArray works_json = new JSONArray();
            for (Work w : works) {
                works_json.put(w.getJsonObject());
            }

            obj.put("works", works_json);

            List<WorkApplicability> w_as = Select.from(WorkApplicability.class).where("room = ?", this.id).orderBy("id").fetch();
            JSONArray w_as_json = new JSONArray();
            for (WorkApplicability w_a : w_as) {
                w_as_json.put(w_a.getJsonObject());
            }

            obj.put("workApplicabilities", w_as_json);

            List<Material> materials = Select.from(Material.class).where("room = ?", this.id).orderBy("id").fetch();
            JSONArray materials_json = new JSONArray();
            for (Material m : materials) {
                materials_json.put(m.getJsonObject());
            }

            obj.put("materials", materials_json);

            List<Complex> complexes = Select.from(Complex.class).where("room = ?", this.id).orderBy("id").fetch();
            JSONArray complexes_json = new JSONArray();
            for (Complex c : complexes) {
                complexes_json.put(c.getJsonObject());
            }

            obj.put("complex", complexes_json);

            List<Hole> holes = Select.from(Hole.class).where("room = ?", this.id).orderBy("id").fetch();
            JSONArray hole_json = new JSONArray();
            for (Hole h : holes) {
                hole_json.put(h.getJsonObject());
            }

            obj.put("hole", hole_json);

            return obj;
        } catch (Exception e) {
            // Any failure, including one inside a child's getJsonObject, is logged, and the whole
            // result becomes null rather than a partial object.
            Log.e("PROJECTS_SYNC", String.valueOf(e.getMessage()));

            return null;
        }
    }

    public void checkCounts() {
        // For each Work of this room, looks up a SettingWork whose title matches by LIKE and whose
        // applicability and type are equal. Works with no match are left alone.
        List<Work> works = Select.from(Work.class).where("room = ?", this.getId()).fetch();
        for (Work work : works) {
            SettingWork sw = Select.from(SettingWork.class).where("title LIKE ? AND applicability = ? AND type = ?", work.title, work.applicability, work.type).fetchSingle();

            if (sw == null)
                continue;

            // Takes a snapshot of the work before it changes; a failure here is ignored and the
            // update continues.
            try {
                work.makeShadow();
            } catch (Exception ex) {
            }
            Float count = getCount(sw);
            Log.d("WORK_COUNT", "IN " + work.count + " > " + getCount(sw));
            // Only a difference above 0.1 triggers an update. A computed count of 0.01 or less
            // keeps the old count but still links the setting and saves. For example, count 10
            // against 12.5 becomes 12.5, while against 0 it stays 10.
            if (Math.abs(work.count - count) > 0.1) {
                if (count > 0.01)
                    work.count = count;
                work.settingWork = sw;

                Log.d("WORK_COUNT", "SAVE " + work.count + " > " + getCount(sw));

                work.save();
            }
        }
    }

    // measurement: 0 - perimeter, 1 - area, 2 - piece count
    public Float getCount(SettingWork setting) {
        // Reads AppContainer.room, not this, so the result reflects whichever room that field
        // holds. For example, measurement 0 with applicability 1, perimeterWall 20,
        // perimeterFloorHole 0.9 and perimeterCeilingHole 0 gives 19.1.
        switch (setting.measurement) {
            case 0:
                switch (setting.applicability) {
                    case 0:
                        return AppContainer.room.perimeterCeiling - AppContainer.room.perimeterCeilingHole;
                    case 1:
                        return AppContainer.room.perimeterWall - AppContainer.room.perimeterFloorHole - AppContainer.room.perimeterCeilingHole;
                    case 2:
                        return AppContainer.room.perimeterFloor - AppContainer.room.perimeterFloorHole;
                    case 3:
                        return AppContainer.room.holeDoorJambsPerimeter;
                    case 4:
                        // With sill set, the result is the summed widths of holes with a sill
                        // instead of the window jamb perimeter.
                        if (setting.sill)
                            return AppContainer.room.holeSill;
                        else
                            return AppContainer.room.holeWindowJambsPerimeter;
                }
                break;
            case 1:
                switch (setting.applicability) {
                    case 0:
                        return AppContainer.room.squareCeiling;
                    case 1:
                        return AppContainer.room.squareWall - AppContainer.room.squareHole;
                    case 2:
                        return AppContainer.room.squareFloor;
                    case 3:
                        return AppContainer.room.holeDoorJambs;
                    case 4:
                        return AppContainer.room.holeWindowJambs;
                }
                break;
            // Piece counts exist only for applicability 3 and 4. Every other pairing, and any
            // unknown measurement, falls through to 0.
            case 2:
                switch (setting.applicability) {
                    case 3:
                        return (float) AppContainer.room.doorCount;
                    case 4:
                        return (float) AppContainer.room.windowCount;
                }
                break;
        }

        return 0f;
    }

    public void delete() {
        // The uuid is handed to saveDeletes before the row is removed.
        saveDeletes(uuid);
        super.delete();
    }

    // Copies every stored value, uuid included, from the sync copy. It leaves id, project,
    // dateUpdate, the in-memory flag and the snapshot untouched and does not save. A later save
    // replaces dateUpdate with the current time.
    public void updateFromSync(SyncRoom room) {
        this.title = room.title;
        this.type = room.type;
        this.length = room.length;
        this.width = room.width;
        this.height = room.height;
        this.squareFloor = room.squareFloor;
        this.squareWall = room.squareWall;
        this.squareCeiling = room.squareCeiling;
        this.perimeterFloor = room.perimeterFloor;
        this.perimeterWall = room.perimeterWall;
        this.perimeterCeiling = room.perimeterCeiling;
        this.squareHole = room.squareHole;
        this.perimeterFloorHole = room.perimeterFloorHole;
        this.perimeterCeilingHole = room.perimeterCeilingHole;
        this.workCount = room.workCount;
        this.workSum = room.workSum;
        this.materialCount = room.materialCount;
        this.materialSum = room.materialSum;
        this.holeDoorJambs = room.holeDoorJambs;
        this.holeWindowJambs = room.holeWindowJambs;
        this.holeDoorJambsPerimeter = room.holeDoorJambsPerimeter;
        this.holeWindowJambsPerimeter = room.holeWindowJambsPerimeter;
        this.holeSill = room.holeSill;
        this.doorCount = room.doorCount;
        this.windowCount = room.windowCount;
        this.sum = room.sum;
        this.uuid = room.uuid;
    }
}
