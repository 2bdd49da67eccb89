/*
 * Applies a sync payload from the server to the local database through ReactiveAndroid. sync first
 * records and carries out every deletion, then upserts each project followed by its reports,
 * accounts and rooms, and then each room's applicabilities, works, materials, complexes and holes.
 * Every record is matched by uuid. An existing row is overwritten only when the payload's
 * dateUpdate is strictly later, and a missing one is created under its parent. The reports and
 * accounts maps are kept for the life of the instance and translate server ids into local ids so
 * that works and materials can be relinked.
 */
package com.priralor.kvadratm2.Helpers;

import android.util.Log;

import com.priralor.kvadratm2.JSON.Models.Sync.Projects;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncAccount;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncComplex;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncDeletes;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncHole;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncMaterial;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncProject;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncReport;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncRoom;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncWork;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncWorkApplicability;
import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Report;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.reactiveandroid.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SyncProjects {

    final Projects projects;
    /**
     * Maps a server report id to its local row id; syncReport fills it and syncWork reads it.
     */
    private final HashMap<Long,Long> reports = new HashMap<>();
    /**
     * Maps a server account id to its local row id; syncAccount fills it and syncMaterial reads
     * it.
     */
    private final HashMap<Long,Long> accounts = new HashMap<>();

    public SyncProjects(Projects projects) {
        this.projects = projects;
        Log.d("_SYNC_", "SIZE: "+projects.projects.size());
    }

    public void sync(){
        Log.d("_SYNC_", "START SYNC DELETES");

        // Deletions run before any upsert and outside the try, so an exception here leaves sync
        // before any project is processed.
        for (SyncDeletes del : projects.deletes){
            deleteObject(del);
        }


        Log.d("_SYNC_", "START SYNC PROJECTS");

        for (SyncProject p : projects.projects){
            // Each project is tried on its own: an exception is logged and the next project still
            // runs, though rows already saved for the failing one stay saved, since no transaction
            // is opened here.
            try {
                syncProject(p);
            }catch (Exception ex){
                Log.e("SYNC_PROJECTS", ""+ex.getMessage());
            }
        }
    }

    private void syncProject(SyncProject p) throws ParseException {
        // Проверяем на существование проекта с таким uuid в БД
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Project pr = Select.from(Project.class).where("uuid like ?", p.uuid).fetchSingle();
        if (pr != null){
            // Проект является обновленной версией, проверяем даты обновления
            Date d = format.parse(p.dateUpdate);
            // Only a strictly later server date overwrites; with an equal or older date the local
            // row stays as it is, but its children below are still synced.
            if (pr.dateUpdate.before(d)){
                // Перезаписываем данные проекта данными с сервера
                pr.dateUpdate = d;

                pr.updateFromSync(p);

                pr.save();
            }
        }else{
            // Проекта нет в базе
            pr = new Project();

            // The creation date comes from the payload; if it fails to parse, the exception
            // reaches the catch in sync and the project is skipped.
            pr.dateCreate = format.parse(p.dateCreate);

            pr.updateFromSync(p);

            pr.save();

            Log.d("_SYNC_", "Project saved "+pr.uuid);
        }

        // Reports and accounts go before rooms because the works and materials inside rooms look
        // up local ids in the reports and accounts maps.
        for (SyncReport report : p.reports){
            syncReport(report, pr);
        }
        for (SyncAccount account : p.account){
            syncAccount(account, pr);
        }

        // Синхронизация комнат
        for (SyncRoom r : p.rooms){
            syncRoom(r,pr);
        }
    }

    private void syncAccount(SyncAccount p, Project pr) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Account rp = Select.from(Account.class).where("uuid like ?", p.uuid).fetchSingle();
        if (rp != null){
            // запись является обновленной версией, проверяем даты обновления
            Date d = format.parse(p.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // перезаписываем данные записи данными с сервера
                rp.updateFromSync(p);

                rp.save();
            }
        }else{
            // Записи нет в базе
            rp = new Account();
            rp.project = pr;
            rp.updateFromSync(p);
            rp.dateCreate = format.parse(p.dateCreate);
            rp.save();
        }

        // Recorded whether or not the row was overwritten, so children can link to an account that
        // was already current locally.
        accounts.put(p.id, rp.getId());
    }

    private void syncReport(SyncReport p, Project pr) throws ParseException {
        // Формат времени
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Report rp = Select.from(Report.class).where("uuid like ?", p.uuid).fetchSingle();
        if (rp != null){
            // отчет является обновленной версией, проверяем даты обновления
            Date d = format.parse(p.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // перезаписываем данные отчета данными с сервера
                rp.updateFromSync(p);

                rp.save();
            }
        }else{
            // Отчета нет в базе
            rp = new Report();
            rp.project = pr;
            rp.updateFromSync(p);
            rp.dateCreate = format.parse(p.dateCreate);
            rp.save();
        }

        // Stored even when the local report was kept; e.g. server id 17 saved as local row 5 lets
        // a work naming report 17 point at row 5.
        reports.put(p.id, rp.getId());
    }


    private void syncRoom(SyncRoom r, Project pr) throws ParseException{
        Room rp = Select.from(Room.class).where("uuid like ?", r.uuid).fetchSingle();
        if (rp != null){
            // The format is needed only on this branch; a new room gets no dates parsed here.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(r.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные комнаты данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(r);

                rp.save();
            }
        }else{
            // Комнаты нет в базе
            rp = new Room();

            rp.updateFromSync(r);

            rp.project = pr;

            // Saved before the children below are processed, so the room row exists when they are
            // linked to it.
            rp.save();
        }

        // Children are synced even when the room itself was not overwritten, because each child
        // carries its own dateUpdate.
        for (SyncWorkApplicability wa : r.workApplicabilities){
            syncWorkApplicability(wa, rp, pr);
        }
        for (SyncWork w : r.works){
            syncWork(w, rp, pr);
        }
        for (SyncMaterial material : r.materials){
            syncMaterial(material, rp, pr);
        }
        for (SyncComplex c : r.complex){
            syncComplex(c, rp, pr);
        }
        for (SyncHole h : r.hole){
            syncHole(h, rp, pr);
        }

        // Called only after every child of this room has been saved.
        rp.updateMeasures();
        rp.updateWorks();
        rp.updateMaterials();
    }

    /**
     * Same uuid lookup and date test as syncRoom; a new hole is linked to room.
     */
    private void syncHole(SyncHole w, Room room, Project pr) throws ParseException {
        Hole rp = Select.from(Hole.class).where("uuid like ?", w.uuid).fetchSingle();
        if (rp != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(w.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные записи данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(w);

                rp.save();
            }
        }else{
            // нет записи в базе
            rp = new Hole();

            rp.room = room;

            rp.updateFromSync(w);

            rp.save();
        }
    }

    /**
     * Same pattern for complexes; a new complex is linked to room.
     */
    private void syncComplex(SyncComplex w, Room room, Project pr) throws ParseException {
        Complex rp = Select.from(Complex.class).where("uuid like ?", w.uuid).fetchSingle();
        if (rp != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(w.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные записи данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(w);

                rp.save();
            }
        }else{
            // нет записи в базе
            rp = new Complex();

            rp.room = room;

            rp.updateFromSync(w);

            rp.save();
        }
    }

    private void syncMaterial(SyncMaterial w, Room room, Project pr) throws ParseException {
        Material rp = Select.from(Material.class).where("uuid like ?", w.uuid).fetchSingle();
        if (rp != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(w.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные записи данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(w);

                // Relinked only when the payload names an account id above 0 that syncAccount has
                // already mapped; otherwise rp.account keeps whatever updateFromSync left.
                if (w.account > 0 && accounts.containsKey(w.account))
                    rp.account = accounts.get(w.account);

                rp.save();
            }
        }else{
            // нет записи в базе
            rp = new Material();

            rp.room = room;
            // New materials are linked to both room and project, whereas the other room children
            // get only the room.
            rp.project = pr;

            rp.updateFromSync(w);

            if (w.account > 0 && accounts.containsKey(w.account))
                rp.account = accounts.get(w.account);

            rp.save();
        }
    }

    private void syncWork(SyncWork w, Room room, Project pr) throws ParseException {
        Work rp = Select.from(Work.class).where("uuid like ?", w.uuid).fetchSingle();
        if (rp != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(w.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные записи данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(w);

                // The report id is translated through the reports map, e.g. payload report 17
                // becomes local row 5; a zero or unmapped id leaves the field as updateFromSync
                // set it.
                if (w.report > 0 && reports.containsKey(w.report))
                    rp.report = reports.get(w.report);

                rp.save();
            }
        }else{
            // нет записи в базе
            rp = new Work();

            rp.room = room;

            rp.updateFromSync(w);

            if (w.report > 0 && reports.containsKey(w.report))
                rp.report = reports.get(w.report);

            rp.save();
        }
    }

    /**
     * Same pattern for work applicabilities, which syncRoom syncs first among a room's children.
     */
    private void syncWorkApplicability(SyncWorkApplicability w, Room room, Project pr) throws ParseException {
        WorkApplicability rp = Select.from(WorkApplicability.class).where("uuid like ?", w.uuid).fetchSingle();
        if (rp != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date d = format.parse(w.dateUpdate);
            if (rp.dateUpdate.before(d)){
                // Перезаписываем данные записи данными с сервера
                rp.dateUpdate = d;

                rp.updateFromSync(w);

                rp.save();
            }
        }else{
            // нет записи в базе
            rp = new WorkApplicability();

            rp.room = room;

            rp.updateFromSync(w);

            rp.save();
        }
    }

    private void deleteObject(SyncDeletes d){
        Deletes _del = Select.from(Deletes.class).where("uuid like ?", d.uuid).fetchSingle();
        // Deletes rows record the deletions already handled, so a uuid the server sends again
        // returns here and is not processed twice.
        if (_del != null) return;

        _del = new Deletes();
        _del.type = d.type;
        _del.uuid = d.uuid;

        // The record is saved before the target is removed, and a type missing from the switch is
        // recorded with nothing deleted.
        _del.save();

        // Type names must match exactly, including case.
        switch (_del.type){
            case "Room": deleteRoom(_del.uuid);
            break;
            case "Work": deleteWork(_del.uuid);
            break;
            case "Hole": deleteHole(_del.uuid);
            break;
            case "Account": deleteAccount(_del.uuid);
            break;
            case "Complex": deleteComplex(_del.uuid);
            break;
            case "Material": deleteMaterial(_del.uuid);
            break;
            case "Project": deleteProject(_del.uuid);
            break;
            case "Report": deleteReport(_del.uuid);
            break;
            case "WorkApplicability": deleteWorkApplicability(_del.uuid);
            break;
        }
    }

    /**
     * Each delete helper finds the row by uuid and does nothing when it is absent, e.g. when it
     * was already removed locally.
     */
    private void deleteWorkApplicability(String uuid) {
        WorkApplicability w = Select.from(WorkApplicability.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteWork(String uuid) {
        Work w = Select.from(Work.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteMaterial(String uuid) {
        Material w = Select.from(Material.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteHole(String uuid) {
        Hole w = Select.from(Hole.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteComplex(String uuid) {
        Complex w = Select.from(Complex.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }


    private void deleteReport(String uuid) {
        Report w = Select.from(Report.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteAccount(String uuid) {
        Account w = Select.from(Account.class).where("uuid like ?", uuid).fetchSingle();
        if (w == null) return;
        w.delete();
    }

    private void deleteRoom(String uuid) {
        Room r = Select.from(Room.class).where("uuid like ?", uuid).fetchSingle();
        if (r == null) return;

        r.delete();
    }

    /**
     * Only the project row found by uuid is deleted here; this method does not look up its rooms
     * or other children.
     */
    private void deleteProject(String uuid) {
        Project r = Select.from(Project.class).where("uuid like ?", uuid).fetchSingle();
        if (r == null) return;

        r.delete();
    }
}
