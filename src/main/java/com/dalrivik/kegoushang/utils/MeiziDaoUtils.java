package com.dalrivik.kegoushang.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivik.kegoushang.bean.Meizi;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-history rows in the MEIZI table of DaoManager's database.
 */
public class MeiziDaoUtils {
    private DaoManager mManager;

    public MeiziDaoUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * Stores the row under a new id; the id of the bean is ignored.
     */
    public boolean insertMeizi(Meizi meizi) {
        ContentValues values = new ContentValues();
        values.put("SOURCE", meizi.getSource());
        values.put("THIRD", meizi.getThird());
        return mManager.getDatabase().insert("MEIZI", null, values) != -1;
    }

    /**
     * True when a row's source equals the text exactly.
     */
    public boolean isExit(String source) {
        Cursor cursor = mManager.getDatabase().rawQuery("SELECT 1 FROM MEIZI WHERE SOURCE = ?", new String[]{source});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * All rows, oldest first.
     */
    public List<Meizi> queryAllMeizi() {
        List<Meizi> list = new ArrayList<>();
        Cursor cursor = mManager.getDatabase().rawQuery("SELECT _id, SOURCE, THIRD FROM MEIZI ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new Meizi(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        mManager.getDatabase().delete("MEIZI", null, null);
    }
}
