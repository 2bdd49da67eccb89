/*
 * Applies a works sync payload in a fixed order: steps first, then plain works, then group works,
 * then deletions. Each work upsert also upserts its materials and their work-material link rows,
 * and recursively syncs its nested works along with their group link rows. Records are matched by
 * uuid first, then by a natural key such as title, title plus type plus applicability, or a pair
 * of row ids. A failure on one item is logged, and the loop moves on to the next item.
 */
package com.priralor.kvadratm2.Helpers;

import android.util.Log;

import com.priralor.kvadratm2.JSON.Models.Sync.SyncDeletes;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingMaterial;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWork;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWorkGroup;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWorkMaterial;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncStep;
import com.priralor.kvadratm2.JSON.Models.Sync.Works;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Step;
import com.reactiveandroid.query.Delete;
import com.reactiveandroid.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncSettingsWorks {
    final Works works;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * When 0, syncWork overwrites every work matched by uuid whatever its dates; a null value
     * would throw on unboxing in syncWork, and each work would be logged as a failure.
     */
    Long lastDate = 0L;

    public SyncSettingsWorks(Works works, Long lastDate) {
        this.works = works;
        this.lastDate = lastDate;
    }

    public void sync(){
        //Шаги
        for (SyncStep step: works.steps) {
            try {
                syncStep(step);
            } catch (Exception e) {
                Log.e("SYNC_WORKS",""+e.getMessage());
            }
        }

        //Вложенные в группы работы
        for (SyncSettingWork settingWork: works.works) {
            // Plain works are saved before groups, so the nested works a group refers to already
            // exist and are found by uuid when the group is synced.
            if(settingWork.isGroup == 1)
                continue;

            try {
                syncWork(settingWork);
            } catch (Exception e) {
                Log.e("SYNC_WORKS",""+e.getMessage());
            }
        }
        //Группы работ
        for (SyncSettingWork settingWork: works.works) {
            if(settingWork.isGroup != 1)
                continue;

            try {
                syncWork(settingWork);
            } catch (Exception e) {
                Log.e("SYNC_WORKS",""+e.getMessage());
            }
        }


        //Дубликаты
        for (SyncDeletes delete: works.deletes) {
            deleteObject(delete);
        }
    }

    private SettingWork syncWork(SyncSettingWork syncSettingWork) throws ParseException {
        SettingWork work = Select.from(SettingWork.class).where("uuid like ?", syncSettingWork.uuid).fetchSingle();

        if(work != null)
        {
            Date dateUpdate = formatter.parse(syncSettingWork.dateUpdate);
            // Unlike the other record types, nothing here copies the parsed date onto the work.
            if(work.dateUpdate.before(dateUpdate) || lastDate == 0){
                work.updateFromSync(syncSettingWork);
                work.save();
            }
        }
        else
        {
            // A work without a uuid match is matched by title, type and applicability together, so
            // a same-titled work of another type is not reused.
            work = Select.from(SettingWork.class)
                    .where("title like ? AND type = ? AND applicability = ?",
                            syncSettingWork.title, syncSettingWork.type, syncSettingWork.applicability).fetchSingle();

            if(work == null)
                work = new SettingWork();

            work.updateFromSync(syncSettingWork);

            work.save();
        }

        //Материалы
        for (SyncSettingWorkMaterial workMaterial: syncSettingWork.materials) {
            // The material is upserted first so that its saved row id exists for the work-material
            // link lookup.
            syncSettingWorkMaterial(workMaterial, work, syncSettingMaterial(workMaterial.settingMaterial));
        }

        //Работы внутри группы
        for (SyncSettingWorkGroup workGroup: syncSettingWork.groups) {
            // The nested work is synced recursively before its link is made. A ParseException
            // thrown there leaves this method, so the parent's remaining groups are skipped, and
            // the error is logged once in sync().
            syncSettingWorkGroup(workGroup, work, syncWork(workGroup.settingWork));
        }

        return work;
    }

    /**
     * groupId is the parent group work and settingWork the nested work that the link row ties to
     * it.
     */
    private void syncSettingWorkGroup(SyncSettingWorkGroup syncSettingWorkGroup, SettingWork groupId, SettingWork settingWork) throws ParseException {
        if(settingWork == null)
            return;

        SettingWorkGroup workGroup = Select.from(SettingWorkGroup.class).where("uuid like ?", syncSettingWorkGroup.uuid).fetchSingle();

        // Without a uuid match, an existing link between the same parent and nested work is
        // reused.
        if(workGroup == null)
            workGroup = Select.from(SettingWorkGroup.class).where("groupId = ? AND settingWork = ?", groupId.getId(), settingWork.getId()).fetchSingle();

        // An existing link is overwritten with no date check, and its groupId and settingWork are
        // kept as they are.
        if (workGroup != null)
        {
            workGroup.updateFromSync(syncSettingWorkGroup);
            workGroup.save();
        }
        else
        {
            workGroup = new SettingWorkGroup();
            workGroup.updateFromSync(syncSettingWorkGroup);
            workGroup.groupId = groupId;
            workGroup.settingWork = settingWork;
            workGroup.save();
        }
    }


    private void syncSettingWorkMaterial(SyncSettingWorkMaterial syncWorkMaterial,SettingWork work, SettingMaterial material) throws ParseException {
        SettingWorkMaterial workMaterial = Select.from(SettingWorkMaterial.class).where("uuid like ?", syncWorkMaterial.uuid).fetchSingle();

        if(workMaterial != null)
        {
            Date dateUpdate = formatter.parse(syncWorkMaterial.dateUpdate);
            // References to the work and the material are only reassigned when the incoming row is
            // newer.
            if(workMaterial.dateUpdate.before(dateUpdate)){
                workMaterial.updateFromSync(syncWorkMaterial);
                workMaterial.settingWork = work;
                workMaterial.settingMaterial = material;
                workMaterial.save();
            }
        }
        else
        {
            // A link without a uuid match is found by the pair of row ids; the material is never
            // null here because syncSettingMaterial always returns a saved row.
            workMaterial = Select.from(SettingWorkMaterial.class)
                    .where("settingWork = ? AND settingMaterial = ?",work.getId(), material.getId()).fetchSingle();
            if(workMaterial == null)
            {
                workMaterial = new SettingWorkMaterial();
            }
            workMaterial.settingWork = work;
            workMaterial.settingMaterial = material;
            workMaterial.updateFromSync(syncWorkMaterial);
            workMaterial.save();
        }
    }

    /**
     * Lookup order is uuid, then uri, then title. For example, a local row with uuid A and uri X,
     * receiving uuid A with uri Y, is only kept if a row with uri Y exists; otherwise the title
     * decides.
     */
    private SettingMaterial syncSettingMaterial(SyncSettingMaterial syncMaterial) throws ParseException {
        SettingMaterial material = Select.from(SettingMaterial.class).where("uuid like ?", syncMaterial.uuid).fetchSingle();

        // If the uuid match has a different uri, the lookup switches to uri. If no row has that
        // uri, the title fallback below applies. A user's own material has no uri on either side.
        if(material == null || !java.util.Objects.equals(material.uri, syncMaterial.uri)) {
            // When syncMaterial.uri is null, SQL "uri LIKE NULL" matches nothing, so control falls
            // through to the title lookup.
            material = Select.from(SettingMaterial.class).where("uri like ?", syncMaterial.uri).fetchSingle();
        }

        if(material != null) {
            Date dateUpdate = formatter.parse(syncMaterial.dateUpdate);
            // As in the other upserts, the date is copied only when the local row is strictly
            // older.
            if (material.dateUpdate.before(dateUpdate)) {
                material.dateUpdate = dateUpdate;
                material.updateFromSync(syncMaterial);
                material.save();
            }
        }
        else
        {
            material = Select.from(SettingMaterial.class).where("title like ?", syncMaterial.title).fetchSingle();

            if(material == null)
                material = new SettingMaterial();

            material.updateFromSync(syncMaterial);

            material.save();
        }

        return material;
    }

    /**
     * Steps follow the same pattern: uuid match with a newer-date check, otherwise a title match
     * or a new row, saved with no date check.
     */
    private void syncStep(SyncStep syncStep) throws ParseException {
        Step step = Select.from(Step.class).where("uuid like ?", syncStep.uuid).fetchSingle();

        if(step != null)
        {
            Date dateUpdate = formatter.parse(syncStep.dateUpdate);
            if(step.dateUpdate.before(dateUpdate)){
                step.dateUpdate = dateUpdate;
                step.updateFromSync(syncStep);
                step.save();
            }
        }
        else
        {
            step = Select.from(Step.class).where("title like ?" , syncStep.title).fetchSingle();

            if(step == null)
                step = new Step();

            step.updateFromSync(syncStep);

            step.save();
        }
    }

    /**
     * A new deletion is recorded and applied once. A recorded SettingWorkGroup deletion is applied
     * again on every call, so a link that the upserts above re-created is removed again. Other
     * recorded types return early.
     */
    private void deleteObject(SyncDeletes delete) {
        Deletes deletes = Select.from(Deletes.class).where("uuid like ?", delete.uuid).fetchSingle();

        if (deletes == null) {
            deletes = new Deletes();
            deletes.type = delete.type;
            deletes.uuid = delete.uuid;
            deletes.save();
        }
        else if(!deletes.type.equals("SettingWorkGroup")) return;

        // Types not listed here are recorded but delete nothing.
        switch (deletes.type){
            case "SettingMaterial":
                deleteSettingMaterial(deletes.uuid);
                break;
            case "SettingWorkMaterial":
                deleteSettingWorkMaterial(deletes.uuid);
                break;
            case "Step":
                deleteStep(deletes.uuid);
                break;
            case "SettingWorkGroup":
                deleteSettingWorkGroup(deletes.uuid);
                break;
            case "SettingWork":
                deleteSettingWork(deletes.uuid);
                break;
        }
    }

    private void deleteSettingWork(String uuid) {
        SettingWork settingWork = Select.from(SettingWork.class).where("uuid like ?",uuid).fetchSingle();

        if(settingWork != null)
        {
            settingWork.deleteAsDuplicate();
        }
    }

    private void deleteSettingWorkMaterial(String uuid) {
        SettingWorkMaterial workMaterial = Select.from(SettingWorkMaterial.class).where("uuid like ?", uuid).fetchSingle();

        if(workMaterial != null)
        {
            workMaterial.deleteAsDuplicate();
        }
    }

    private void deleteSettingMaterial(String uuid) {
        SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("uuid like ?", uuid).fetchSingle();

        if(settingMaterial != null){
            settingMaterial.deleteAsDuplicate();
        }
    }

    private void deleteStep(String uuid) {
        Step step = Select.from(Step.class).where("uuid like ?", uuid).fetchSingle();

        if( step != null){
            step.deleteAsDuplicate();
        }
    }

    private void deleteSettingWorkGroup(String uuid) {
        // Removes every link row with a matching uuid in one query, without loading the rows.
        Delete.from(SettingWorkGroup.class).where("uuid like ?", uuid).execute();
    }

}
