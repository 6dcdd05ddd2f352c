package com.android.senba.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.senba.model.AreaModel;
import com.android.senba.model.EvaluationMode;
import com.android.senba.model.entity.Range;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 只读的外部数据库（地区、生长发育标准、发育测评题目），随应用放在 assets 里，
 * 首次启动由 saveFileFromAsset 复制到数据库目录。表结构见 db/external.sql。
 */
public class DaoExternalDB {

    public static final String DB_NAME = "external.db";

    /**
     * Created with the application context and held for the life of the process, so it keeps no
     * Activity alive.
     */
    private static DaoExternalDB instance;

    private final File dbFile;
    private SQLiteDatabase db;

    private DaoExternalDB(Context context) {
        dbFile = context.getDatabasePath(DB_NAME);
    }

    public static synchronized DaoExternalDB getInstance(Context context) {
        if (instance == null) {
            instance = new DaoExternalDB(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isExists() {
        return dbFile.exists();
    }

    /** Copies the bundled file over the one in the database folder. */
    public synchronized void saveFileFromAsset(Context context) {
        // The open handle is closed before the file is overwritten. The next query reopens it on
        // the new copy.
        if (db != null) {
            db.close();
            db = null;
        }
        // The database folder may not exist yet if the app has not created any database.
        dbFile.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            int n;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting a partial copy makes isExists report false, so the copy can be retried.
            dbFile.delete();
        }
    }

    private synchronized Cursor query(String sql, Object... args) {
        if (db == null) {
            // Opened lazily and read-only. NO_LOCALIZED_COLLATORS lets it open a file that lacks
            // the android_metadata table Android-created databases carry.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery takes only String arguments, so each int is passed as its text, e.g. 12 as
            // "12".
            selectionArgs[i] = String.valueOf(args[i]);
        }
        return db.rawQuery(sql, selectionArgs);
    }

    /** The areas under pid (0: provinces), in display order. */
    public List<AreaModel> getCityAreaModels(int pid) {
        List<AreaModel> list = new ArrayList<AreaModel>();
        // Every caller closes its cursor in finally, since the shared handle stays open.
        Cursor c = query("SELECT id, pid, level, name, sort_order FROM area WHERE pid = ? ORDER BY sort_order", pid);
        try {
            while (c.moveToNext()) {
                list.add(new AreaModel(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getInt(4)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The normal range of a measure (BabyDiraryDataEnum type id) for a baby of the given age in
     * months, as BabyUtils.getBabyAgeDays counts it, and sex (1 boy, 2 girl). Without data, for
     * example past 36 months, max and min are 0.
     */
    public Range getRange(int type, int datetime, int sex) {
        Range range = new Range();
        Cursor c = query("SELECT min, max FROM growth_range WHERE type = ? AND sex = ? AND month = ?",
                type, sex, datetime);
        try {
            if (c.moveToFirst()) {
                range.min = c.getFloat(0);
                range.max = c.getFloat(1);
            }
        } finally {
            c.close();
        }
        return range;
    }

    /** The normal ranges of a measure month by month from birth; item i is month i. */
    public List<Range> getRange(int type, int sex) {
        List<Range> list = new ArrayList<Range>();
        // Item i is month i only while the table has a row for every month from 0, with no gaps.
        Cursor c = query("SELECT max, min FROM growth_range WHERE type = ? AND sex = ? ORDER BY month", type, sex);
        try {
            while (c.moveToNext()) {
                list.add(new Range(c.getFloat(0), c.getFloat(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The questions of the age band that ageMonths falls in (the last band starting at or before it). */
    public List<EvaluationMode> getEvaluation(int ageMonths) {
        List<EvaluationMode> list = new ArrayList<EvaluationMode>();
        // With bands starting at 1, 3 and 6 and ageMonths 5, the subquery gives 3. Below the first
        // band MAX is NULL, nothing equals NULL, and the list is empty.
        Cursor c = query("SELECT id, month_code, type, type_code, question FROM evaluation WHERE month_code = "
                + "(SELECT MAX(month_code) FROM evaluation WHERE month_code <= ?) ORDER BY type_code, id", ageMonths);
        try {
            while (c.moveToNext()) {
                EvaluationMode mode = new EvaluationMode();
                mode.id = c.getInt(0);
                mode.monthCode = c.getInt(1);
                // A monthCode of 6 gives the label "6个月".
                mode.month = mode.monthCode + "个月";
                mode.type = c.getString(2);
                mode.typeCode = c.getString(3);
                mode.question = c.getString(4);
                list.add(mode);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The names of the development areas, in type code order. */
    public List<String> getTypeList() {
        List<String> list = new ArrayList<String>();
        // This returns one row per type_code. The name comes from any row in the group, so each
        // code should carry a single name.
        Cursor c = query("SELECT type FROM evaluation GROUP BY type_code ORDER BY type_code");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
