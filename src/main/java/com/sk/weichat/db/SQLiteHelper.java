/*
 * Opens the single app database and creates, or rebuilds, one table for each class in TABLES.
 * getInstance makes the helper lazily and returns that same helper afterwards. The DAOs all ask it
 * for their ORMLite DAOs, so they share one connection source.
 */
package com.sk.weichat.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.MyZan;
import com.sk.weichat.bean.UniversityCode;
import com.sk.weichat.bean.UploadingFile;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;

import java.sql.SQLException;

/**
 * The app's SQLite database: one table per stored bean. The DAOs of db.dao share this one helper.
 */
public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "weichat.db";
    /**
     * onCreate runs only when the database file is new. A class added to TABLES therefore reaches
     * installed databases only if this number is raised, which sends them through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] TABLES = {
            User.class, Friend.class, ChatMessage.class, MyZan.class, UniversityCode.class, UploadingFile.class
    };

    private static SQLiteHelper instance;

    private SQLiteHelper() {
        super(MyApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SQLiteHelper getInstance() {
        if (instance == null) {
            instance = new SQLiteHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The overridden methods cannot throw SQLException, so it is wrapped in an unchecked
            // exception and opening the database fails.
            throw new IllegalStateException("cannot create the tables", e);
        }
    }

    /**
     * The tables hold only copies of server data and local caches, so an upgrade starts them over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // ignoreErrors true skips a table that is missing, so dropping continues through
                // the rest of the array.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop the tables", e);
        }
        onCreate(database, connectionSource);
    }
}
