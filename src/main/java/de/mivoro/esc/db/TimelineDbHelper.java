/*
 * Creates and versions the SQLite schema behind the timeline cache and hands out one shared helper
 * instance. Four content tables hold news, galleries, media and quotes, each keyed by a unique id
 * column, next to gallery_images, tweets and item_order. Insert triggers fill item_order so that
 * insertion order becomes timeline order. Any version change drops every table and rebuilds it,
 * which discards all cached content.
 */
package de.mivoro.esc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimelineDbHelper extends SQLiteOpenHelper {
	
	public interface Tables {
	}
	
	public interface Order {
	}
	
	private static volatile TimelineDbHelper instance;
	
	/**
	 * The first caller's context creates the instance; contexts passed on later calls are ignored.
	 */
	public static TimelineDbHelper getInstance(Context context) {
		if (instance==null) {
			instance = new TimelineDbHelper(context);
		}
		return instance;
	}
	
	private TimelineDbHelper(Context context) {
		// Raising the version number makes the framework call onUpgrade on the next open.
		super(context, "heartbeat.sqlite", null, 2);
	}
	
	private static void createTables(SQLiteDatabase db) {
		// ON CONFLICT REPLACE turns an insert with an already cached id into a replacement of that
		// row, so refreshed content overwrites the old copy.
		db.execSQL("CREATE TABLE IF NOT EXISTS news (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "body TEXT, date TEXT, image_url TEXT, image_url_specific TEXT, last_modified TEXT, "
				+ "location TEXT, order_boost INTEGER, preface TEXT, publish_date TEXT, subtext TEXT, "
				+ "title TEXT, author TEXT, id INTEGER, link TEXT, type TEXT, photographer TEXT, "
				+ "UNIQUE(id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS image_galleries (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "body TEXT, copyright TEXT, publish_date TEXT, thumbnail_url TEXT, "
				+ "thumbnail_url_specific TEXT, title TEXT, author TEXT, id INTEGER, link TEXT, "
				+ "type TEXT, photographer TEXT, "
				+ "UNIQUE(id) ON CONFLICT REPLACE)");
		// An image is unique per gallery and link; the cascade removes images with their gallery
		// only while the connection has foreign keys on.
		db.execSQL("CREATE TABLE IF NOT EXISTS gallery_images (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_image_gallery_id INTEGER REFERENCES image_galleries(id) ON DELETE CASCADE, "
				+ "copyright TEXT, description TEXT, image_url TEXT, title TEXT, link TEXT, type TEXT, "
				+ "UNIQUE(_image_gallery_id,link) ON CONFLICT REPLACE)");
		// Runs after every gallery insert, including a replacing one, and clears that gallery's
		// images so the adapter's following insertGalleryImages writes a fresh set.
		db.execSQL("CREATE TRIGGER onUpdateGalleryDeleteImagesTrigger AFTER INSERT ON image_galleries"
				+ " FOR EACH ROW "
				+ " BEGIN "
				+ " DELETE FROM gallery_images WHERE (_image_gallery_id = new.id); "
				+ "END");
		db.execSQL("CREATE TABLE IF NOT EXISTS medias (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "body TEXT, content_type TEXT, publish_date TEXT, thumbnail_url TEXT, "
				+ "thumbnail_url_specific TEXT, title TEXT, youtube_id TEXT, author TEXT, id INTEGER, "
				+ "link TEXT, type TEXT, photographer TEXT, "
				+ "UNIQUE(id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS quotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "credit TEXT, credit_link TEXT, date TEXT, last_modified TEXT, link TEXT, "
				+ "link_text TEXT, publish_date TEXT, push INTEGER, text TEXT, quote_type TEXT, "
				+ "author TEXT, id INTEGER, type TEXT, photographer TEXT, "
				+ "UNIQUE(id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tweets (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "tweet_id INTEGER, text TEXT, publish_date TEXT, author TEXT, "
				+ "id INTEGER, type TEXT, photographer TEXT, "
				+ "UNIQUE(tweet_id) ON CONFLICT REPLACE)");
		// The autoincrement _id records insertion sequence, which loadTimeline reads in reverse.
		db.execSQL("CREATE TABLE IF NOT EXISTS item_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "news_id INTEGER, gallery_id INTEGER, media_id INTEGER, quote_id INTEGER, "
				+ "FOREIGN KEY (news_id) REFERENCES news(id) ON DELETE CASCADE, "
				+ "FOREIGN KEY (gallery_id) REFERENCES image_galleries(id) ON DELETE CASCADE, "
				+ "FOREIGN KEY (media_id) REFERENCES medias(id) ON DELETE CASCADE, "
				+ "FOREIGN KEY (quote_id) REFERENCES quotes(id) ON DELETE CASCADE, "
				+ "UNIQUE(news_id, gallery_id, media_id, quote_id) ON CONFLICT REPLACE)");
		// Each insert trigger sets only its own column, leaving the other three NULL.
		db.execSQL("CREATE TRIGGER onInsertNewsTrigger AFTER INSERT ON news"
				+ " BEGIN "
				+ " INSERT INTO item_order (news_id) VALUES (new.id); "
				+ "END");
		db.execSQL("CREATE TRIGGER onInsertGalleryTrigger AFTER INSERT ON image_galleries"
				+ " BEGIN "
				+ " INSERT INTO item_order (gallery_id) VALUES (new.id); "
				+ "END");
		db.execSQL("CREATE TRIGGER onInsertMediaTrigger AFTER INSERT ON medias"
				+ " BEGIN "
				+ " INSERT INTO item_order (media_id) VALUES (new.id); "
				+ "END");
		db.execSQL("CREATE TRIGGER onInsertQuoteTrigger AFTER INSERT ON quotes"
				+ " BEGIN "
				+ " INSERT INTO item_order (quote_id) VALUES (new.id); "
				+ "END");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		TimelineDbHelper.createTables(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping a table also drops its triggers, so createTables can recreate triggers that
		// lack IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS news");
		db.execSQL("DROP TABLE IF EXISTS image_galleries");
		db.execSQL("DROP TABLE IF EXISTS gallery_images");
		db.execSQL("DROP TABLE IF EXISTS medias");
		db.execSQL("DROP TABLE IF EXISTS quotes");
		db.execSQL("DROP TABLE IF EXISTS tweets");
		db.execSQL("DROP TABLE IF EXISTS item_order");
		TimelineDbHelper.createTables(db);
	}
	
}
