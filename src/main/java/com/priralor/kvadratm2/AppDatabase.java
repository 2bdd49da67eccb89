/*
 * Declares the ReActiveAndroid database "priralor" at schema version 17 and the sixteen raw-SQL
 * migrations that App registers. Each migration moves the schema up by exactly one version. When
 * they run one after another, later steps depend on columns added by earlier ones. For example,
 * 11→12 reads dateUpdate, which 5→6 adds, and 15→16 matches Work rows to SettingWork by title,
 * type and applicability.
 */
package com.priralor.kvadratm2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.database.migration.Migration;

/**
 * The version must equal the target of the last migration App registers, 16→17.
 */
@Database(name = "priralor", version = 17)
public class AppDatabase {

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Adds Account, linked to Project, and gives Material an indexed account column for
            // lookups by account.
            database.execSQL("CREATE TABLE `Account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dateCreate` DATE, `project` LONG, FOREIGN KEY(project) REFERENCES Project(id))");
            database.execSQL("ALTER TABLE Material ADD COLUMN account LONG");
            database.execSQL("CREATE INDEX `i_account` ON `Material` (`account`)");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Creates the group link table and adds the isGroup flag that the 8→9 index later
            // covers.
            database.execSQL("CREATE TABLE `SettingWorkGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`groupId` LONG,`settingWork` LONG, FOREIGN KEY (`groupId`) REFERENCES SettingWork(id))");
            database.execSQL("ALTER TABLE `SettingWork` ADD COLUMN `isGroup` INT");
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Adds a step column to SettingWork and Work, and indexes Work.step.
            database.execSQL("ALTER TABLE SettingWork ADD COLUMN step LONG");
            database.execSQL("ALTER TABLE Work ADD COLUMN step LONG");
            database.execSQL("CREATE INDEX `i_step` ON `Work` (`step`)");
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE `Steps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT)");
        }
    };

    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Each of these sixteen tables gets an indexed uuid column and a dateUpdate column.
            String[] tables = {
                    "Account",
                    "Complex",
                    "Hole",
                    "Material",
                    "Project",
                    "Report",
                    "Room",
                    "SettingMaterial",
                    "SettingRoom",
                    "SettingRubric",
                    "SettingWork",
                    "SettingWorkGroup",
                    "SettingWorkMaterial",
                    "Steps",
                    "Work",
                    "WorkApplicability"
            };

            for (String table: tables) {
                database.execSQL("ALTER TABLE `"+table+"` ADD COLUMN uuid TEXT");
                // The index name includes the table name, so each table gets its own index name.
                database.execSQL("CREATE INDEX IF NOT EXISTS `i_uuid_"+table+"` ON `"+table+"` (`uuid`)");

                database.execSQL("ALTER TABLE `"+table+"` ADD COLUMN `dateUpdate` DATE");
            }
        }
    };

    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // No schema change; this step only raises the version number.
            return;
        }
    };

    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Project` ADD COLUMN `isDemo` INT");
        }
    };

    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("CREATE INDEX IF NOT EXISTS `i_isGroup_isTop_title` ON `SettingWork` (`isGroup`, `isTop`, `title`)");
        }
    };

    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("CREATE INDEX IF NOT EXISTS `i_type_applicability` ON `SettingWork` (`type`, `applicability`)");
        }
    };

    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Deletes stores a type and a uuid for each row.
            database.execSQL("CREATE TABLE `Deletes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `uuid` TEXT)");
        }
    };

    static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE `SettingWork` ADD COLUMN `isDefault` INT");

            // Orders by dateUpdate ascending with limit "1", which fetches a single row holding
            // the smallest dateUpdate. The empty groupBy and having strings add no clauses.
            Cursor dateUpdate = database.query("SettingWork", new String[] {"dateUpdate"}, null,null,"", "","dateUpdate", "1");
            if (dateUpdate.moveToNext()) {
                Long lastUpdate = dateUpdate.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("isDefault", 1);
                // Marks as default every row whose dateUpdate is below the earliest value plus
                // 360000. For example, an earliest value of 1000000 gives a threshold of 1360000.
                // If the table is empty, nothing is marked.
                database.execSQL("UPDATE `SettingWork` SET `isDefault` = 1 WHERE `dateUpdate` < "+(lastUpdate+360000));
            }
            dateUpdate.close();
        }
    };

    static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("CREATE INDEX IF NOT EXISTS `i_uri` ON `SettingMaterial` (`uri`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `i_rubricId` ON `SettingMaterial` (`rubricId`)");
        }
    };

    static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SQLiteDatabase database) {
            // Adds the execution price to works, and contract number and date to projects.
            database.execSQL("ALTER TABLE `SettingWork` ADD COLUMN `priceExec` REAL");
            database.execSQL("ALTER TABLE `Project` ADD COLUMN `contractNum` TEXT");
            database.execSQL("ALTER TABLE `Project` ADD COLUMN `contractDate` TEXT");
        }
    };

    static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Project` ADD COLUMN `percentExec` INTEGER");
        }
    };

    static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Work` ADD COLUMN `settingWork` LONG");
            // Each Work row gets the id returned by the correlated subquery. If nothing matches,
            // it gets NULL; if several SettingWork rows match, SQLite takes the first row. LIKE
            // without wildcards acts as an equality test that ignores ASCII case.
            database.execSQL("UPDATE `Work` SET `settingWork` = (SELECT id FROM SettingWork WHERE title LIKE Work.title AND type = Work.type AND applicability = Work.applicability)");
        }
    };

    static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Steps` ADD COLUMN `sort` LONG");
            // Seeding sort from id keeps the existing step order for rows that were present before
            // this column existed.
            database.execSQL("UPDATE `Steps` SET `sort` = `id`");
        }
    };

}
