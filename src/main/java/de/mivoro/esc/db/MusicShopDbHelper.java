/*
 * Owns the musicshop.sqlite database file and creates its two tables. A single instance is shared
 * through the synchronized getInstance, which keeps the application context rather than the
 * caller's Context.
 */
package de.mivoro.esc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicShopDbHelper extends SQLiteOpenHelper {

 	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_FILENAME = "musicshop.sqlite";
    private static volatile MusicShopDbHelper instance;

    private MusicShopDbHelper(Context context) {
        super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
    }

    public static synchronized MusicShopDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MusicShopDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created. Both tables get an
     * autoincrement _id plus text columns, and IF NOT EXISTS makes a repeated run harmless.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
		String tableCreateMusicShopContent = "CREATE TABLE IF NOT EXISTS "
				+ "music_shop_content" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "artist_name" + " TEXT, "
				+ "song" + " TEXT, "
				+ "country_code" + " TEXT, "
				+ "android_purchase_url" + " TEXT)";
		
		String tableCreateMusicShopLocale = "CREATE TABLE IF NOT EXISTS "
				+ "music_shop_locale" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "purchase_url" + " TEXT, "
				+ "locale" + " TEXT, "
				+ "country_code" + " TEXT, "
                + "country_name" + " TEXT )";

		db.execSQL(tableCreateMusicShopContent);
		db.execSQL(tableCreateMusicShopLocale);

	}

    /**
     * Does nothing, so raising DATABASE_VERSION on its own leaves both tables unchanged.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
	}

    public interface Tables {
    }
}
