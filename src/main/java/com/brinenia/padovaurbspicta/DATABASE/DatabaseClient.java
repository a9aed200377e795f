package com.brinenia.padovaurbspicta.DATABASE;

import android.content.Context;

import androidx.room.Room;

/**
 * One AppDatabase for the whole process. Room finds the generated AppDatabase_Impl by name.
 */
public class DatabaseClient {

    private static final String NOME_DATABASE = "PadovaAffreschi";
    private static DatabaseClient mInstance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, NOME_DATABASE).build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
