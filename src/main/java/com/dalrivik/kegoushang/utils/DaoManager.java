package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the local database that keeps the search history. init must run before getDatabase.
 */
public class DaoManager {
    private static final String DB_NAME = "search_history.db";
    private static DaoManager instance;
    private SQLiteOpenHelper mHelper;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Only the first call opens the helper; later calls keep it.
     */
    public synchronized void init(Context context) {
        if (mHelper != null) {
            return;
        }
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE MEIZI (_id INTEGER PRIMARY KEY AUTOINCREMENT, SOURCE TEXT, THIRD TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }
}
