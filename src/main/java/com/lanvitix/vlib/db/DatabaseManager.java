/*
 * Stores the user's votes in a local SQLite table through a precompiled insert statement, keeping
 * only the votes of one event. saveVote first loads the stored votes and wipes the table if the
 * newest one belongs to a different event, then inserts the new row inside a transaction.
 * loadVotes maps every row through Mapper and reverses the list, so index 0 is the row read last.
 * DbHelper creates the table and recreates it on any schema version change.
 */
package com.lanvitix.vlib.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lanvitix.vlib.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseManager {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMA_SEP = ",";
    private static final String DB_NAME = "votes2019.db";
    private static final int DB_VERSION = 4;

    /**
     * Column names and DDL for the votes table; _ID comes from BaseColumns.
     */
    interface VoteEntry extends BaseColumns {
        String TABLE_NAME = "votes";

        String COL_SERVER_ID = "server_id";
        String COL_TITLE = "title";
        String COL_ARTIST = "artist";
        String COL_COUNTRY = "country";
        String COL_POINTS = "point";
        String COL_EVENT_TITLE = "eventTitle";
        String COL_EVENT_ID = "eventId";
        String COL_TIMESTAMP = "timestamp";
        /**
         * Expands to "_id INTEGER  PRIMARY KEY AUTOINCREMENT,server_id TEXT,…,timestamp INTEGER",
         * so ids keep growing and are not reused after clear.
         */
        String CREATE_SCRIPT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + INTEGER_TYPE + " " +
                        " PRIMARY KEY AUTOINCREMENT" + COMA_SEP +
                        COL_SERVER_ID + TEXT_TYPE + COMA_SEP +
                        COL_TITLE + TEXT_TYPE + COMA_SEP +
                        COL_ARTIST + TEXT_TYPE + COMA_SEP +
                        COL_COUNTRY + TEXT_TYPE + COMA_SEP +
                        COL_POINTS + INTEGER_TYPE + COMA_SEP +
                        COL_EVENT_TITLE + TEXT_TYPE + COMA_SEP +
                        COL_EVENT_ID + INTEGER_TYPE + COMA_SEP +
                        COL_TIMESTAMP + INTEGER_TYPE +
                        ")";
        String DELETE_SCRIPT = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


    private DbHelper db;
    /**
     * Compiled once and reused by every saveVote call, rebinding all eight parameters each time.
     */
    private SQLiteStatement insert;

    public DatabaseManager(Application application, Config config) {
        db = new DbHelper(application);
        // The parameter order here (server_id, title, artist, country, timestamp, points,
        // eventTitle, eventId) must match the bind indexes in saveVote.
        insert = db.getWritableDatabase().compileStatement(
                "insert into " +
                        VoteEntry.TABLE_NAME
                        + "(" +
                        VoteEntry.COL_SERVER_ID + COMA_SEP + " " +
                        VoteEntry.COL_TITLE + COMA_SEP + " " +
                        VoteEntry.COL_ARTIST + COMA_SEP + " " +
                        VoteEntry.COL_COUNTRY + COMA_SEP + " " +
                        VoteEntry.COL_TIMESTAMP + COMA_SEP + " " +
                        VoteEntry.COL_POINTS + COMA_SEP + " " +
                        VoteEntry.COL_EVENT_TITLE + COMA_SEP + " " +
                        VoteEntry.COL_EVENT_ID +
                        ") values(?,?,?,?,?,?,?,?)");
    }

    /**
     * The event check runs before the transaction begins, so the clear and the insert are not
     * atomic together.
     */
    public void saveVote(Vote vote) {
        clearPreviousVotesIfNeeded(vote);
        db.getWritableDatabase().beginTransaction();
        try {
            // An empty or null serverId is stored as an empty string.
            insert.bindString(1, TextUtils.isEmpty(vote.serverId) ? "" : vote.getServerId());
            insert.bindString(2, vote.title);
            insert.bindString(3, vote.artist);
            insert.bindString(4, vote.country);
            // The timestamp is taken at save time, not from the Vote object.
            insert.bindLong(5, System.currentTimeMillis());
            insert.bindLong(6, vote.points);
            insert.bindString(7, vote.eventTitle);
            insert.bindLong(8, vote.eventId);
            insert.execute();
            db.getWritableDatabase().setTransactionSuccessful();
        } finally {
            db.getWritableDatabase().endTransaction();
        }
    }

    /**
     * clear votes if the latest stored vote belongs to another event
     */
    private void clearPreviousVotesIfNeeded(Vote vote) {
        // Loads all rows just to check the newest one. For example, if the stored votes belong to
        // event 5 and the new vote has eventId 6, the table is emptied first. If the table is
        // empty, nothing is cleared.
        List<Vote> votes = loadVotes();
        if (!votes.isEmpty()) {
            if (votes.get(0).eventId != vote.getEventId()) {
                clear();
            }
        }
    }


    private void clear() {
        // A null where clause deletes every row.
        db.getReadableDatabase().delete(VoteEntry.TABLE_NAME, null, null);
    }

    /**
     * With no ORDER BY, SQLite returns rows in its scan order; reversing makes element 0 the last
     * row read, which clearPreviousVotesIfNeeded treats as the latest vote.
     */
    public List<Vote> loadVotes() {
        List<Vote> votes = Mapper.fromCursor(db.getReadableDatabase().query(
                VoteEntry.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
        ));
        Collections.reverse(votes);
        return votes;
    }

    /**
     * Opens the database file named by DB_NAME at DB_VERSION; SQLiteOpenHelper calls onCreate or
     * onUpgrade as needed.
     */
    class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(VoteEntry.CREATE_SCRIPT);
        }

        /**
         * Any version change drops the table and recreates it, so all stored votes are lost on
         * upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(VoteEntry.DELETE_SCRIPT);
            onCreate(db);
        }
    }

    static class Mapper {

        static List<Vote> fromCursor(Cursor cursor) {
            List<Vote> votes = new ArrayList<>();
            // moveToNext starts before the first row, so the loop visits each row once; an empty
            // cursor yields an empty list.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Vote vote = new Vote();
                    vote.id = cursor.getLong(cursor.getColumnIndex(VoteEntry._ID));
                    vote.serverId = cursor.getString(cursor.getColumnIndex(VoteEntry.COL_SERVER_ID));
                    vote.title = cursor.getString(cursor.getColumnIndex(VoteEntry.COL_TITLE));
                    vote.artist = cursor.getString(cursor.getColumnIndex(VoteEntry.COL_ARTIST));
                    vote.country = cursor.getString(cursor.getColumnIndex(VoteEntry.COL_COUNTRY));
                    vote.points = cursor.getInt(cursor.getColumnIndex(VoteEntry.COL_POINTS));
                    vote.eventTitle = cursor.getString(cursor.getColumnIndex(VoteEntry.COL_EVENT_TITLE));
                    vote.eventId = cursor.getLong(cursor.getColumnIndex(VoteEntry.COL_EVENT_ID));
                    vote.timestamp = cursor.getLong(cursor.getColumnIndex(VoteEntry.COL_TIMESTAMP));
                    votes.add(vote);
                }
            }
            // The cursor is closed here, so callers must not reuse it.
            cursor.close();
            return votes;
        }
    }
}
