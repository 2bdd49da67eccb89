// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; this class is the small working engine behind it.
package com.reactiveandroid.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.migration.Migration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * One SQLiteOpenHelper per @Database class, file "<name>.db". Foreign keys are on. A new database gets every
 * table (with its indexes) whose @Table.database is that class; an older one is brought up by the configured
 * migrations, run in order from the stored version to the @Database version (a missing step is an error).
 *
 * The table classes are found by scanning the class path below the database class's package (directories and
 * jars, via ClassLoader.getResources), since the config names only the database class. This works on the JVM
 * (Robolectric, plain tests); it does not work on a device, where classes live in dex files.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final Map<Class<?>, DatabaseHelper> HELPERS = new ConcurrentHashMap<>();
    private static final String TABLE_DESCRIPTOR = "L" + Table.class.getName().replace('.', '/') + ";";

    private final DatabaseConfig config;

    private DatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config.databaseName, null, config.databaseVersion);
        this.config = config;
    }

    // A later init (a new Application, e.g. in the next test) replaces the helper of the same database class.
    public static void register(Context context, DatabaseConfig config) {
        DatabaseHelper previous = HELPERS.put(config.databaseClass, new DatabaseHelper(context, config));
        if (previous != null) {
            previous.close();
        }
    }

    public static SQLiteDatabase getDatabase(Class<?> databaseClass) {
        DatabaseHelper helper = HELPERS.get(databaseClass);
        if (helper == null) {
            throw new IllegalStateException("ReActiveAndroid.init was not called for " + databaseClass.getName());
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> type : findTableClasses(config.databaseClass)) {
            TableInfo table = TableInfo.of(type);
            db.execSQL(table.createTableSql());
            for (String sql : table.createIndexSql()) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = oldVersion;
        while (version < newVersion) {
            Migration next = null;
            for (Migration migration : config.migrations) {
                if (migration.startVersion == version && migration.endVersion <= newVersion
                        && (next == null || migration.endVersion > next.endVersion)) {
                    next = migration;
                }
            }
            if (next == null) {
                throw new IllegalStateException("No migration from version " + version + " of "
                        + config.databaseName + " towards " + newVersion);
            }
            next.migrate(db);
            version = next.endVersion;
        }
    }

    // Classes below the database class's package whose class file mentions @Table; of those, the models whose
    // @Table.database is this database. Sorted by name, so tables are created in a fixed order.
    private static List<Class<?>> findTableClasses(Class<?> databaseClass) {
        ClassLoader loader = databaseClass.getClassLoader();
        String name = databaseClass.getName();
        String path = name.substring(0, Math.max(name.lastIndexOf('.'), 0)).replace('.', '/');
        TreeSet<String> candidates = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File dir = new File(URLDecoder.decode(root.getPath(), "UTF-8"));
                    scanDirectory(dir, path.isEmpty() ? "" : path + "/", candidates);
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    addIfTable(entry.getName(), in, candidates);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan the class path for @Table classes", e);
        }
        List<Class<?>> result = new ArrayList<>();
        for (String className : candidates) {
            Class<?> type;
            try {
                type = Class.forName(className, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Table table = type.getAnnotation(Table.class);
            if (table != null && table.database() == databaseClass && Model.class.isAssignableFrom(type)) {
                result.add(type);
            }
        }
        return result;
    }

    private static void scanDirectory(File dir, String prefix, TreeSet<String> candidates) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, prefix + file.getName() + "/", candidates);
            } else if (file.getName().endsWith(".class")) {
                try (InputStream in = new FileInputStream(file)) {
                    addIfTable(prefix + file.getName(), in, candidates);
                }
            }
        }
    }

    // Reads the class file and keeps its name when the constant pool holds the @Table descriptor, so only
    // likely models are loaded.
    private static void addIfTable(String resourceName, InputStream in, TreeSet<String> candidates)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        if (new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).contains(TABLE_DESCRIPTOR)) {
            candidates.add(resourceName.substring(0, resourceName.length() - ".class".length()).replace('/', '.'));
        }
    }
}
