/*
 * Caches timeline content in the local SQLite database and reads it back as beans. Each insert
 * method opens the shared writable connection on demand, maps the bean's getters onto one table's
 * columns, and returns the SQLite row id, or -1 on failure. Database triggers then add an
 * item_order row for each news, gallery, media and quote insert. loadTimeline walks item_order
 * newest first, loads the referenced row for each entry, attaches gallery images, and appends all
 * stored tweets. The read methods use the connection as it stands, so openDatabase or an insert
 * must run before them.
 */
package de.mivoro.esc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.mivoro.esc.beans.GalleryImage;
import de.mivoro.esc.beans.ImageGallery;
import de.mivoro.esc.beans.Media;
import de.mivoro.esc.beans.News;
import de.mivoro.esc.beans.Quote;
import de.mivoro.esc.beans.Tweet;
import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineDbAdapter {
	
	/**
	 * Kept only to fetch the helper singleton when the connection is opened.
	 */
	private final Context context;
	private TimelineDbHelper dbHelper;
	/**
	 * Null until openDatabase runs; every insert method reopens it when it is null or closed.
	 */
	private SQLiteDatabase database;
	
	public TimelineDbAdapter (Context context) {
		this.context = context;
	}
	
	public final TimelineDbAdapter openDatabase() {
		this.dbHelper = TimelineDbHelper.getInstance(this.context);
		this.database = dbHelper.getWritableDatabase();
		this.database.execSQL("PRAGMA foreign_keys=ON;");
		// Returns the adapter so opening can be chained onto construction.
		return this;
	}
	
	/**
	 * The display order goes into the id column, which is UNIQUE with ON CONFLICT REPLACE, so
	 * inserting a quote whose display order is already cached replaces that row instead of
	 * failing.
	 */
	public final long insertQuote(Quote quote) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("credit", quote.getCredit());
		values.put("credit_link", quote.getCreditLink());
		values.put("date", quote.getDate());
		values.put("last_modified", quote.getLastModified());
		values.put("link", quote.getLink());
		values.put("link_text", quote.getLinkText());
		values.put("publish_date", TimeHelper.formatTimestamp(quote.getPublishedDate()));
		values.put("push", quote.getPush());
		values.put("text", quote.getText());
		values.put("quote_type", quote.getQuoteType());
		values.put("author", quote.getSubtitle());
		values.put("id", quote.getDisplayOrder());
		// A missing type is filled in on the caller's bean itself, so each row written here stores
		// a name that HeartbeatTypes.valueOf can read back.
		if (quote.getType()==null) quote.setType(HeartbeatTypes.Quote);
		values.put("type", quote.getType().name());
		// The subtitle is stored as author and the extra text as photographer; loadTimeline reads
		// both back into the same bean fields.
		values.put("photographer", quote.getExtraText());
		long newId = this.database.insert("quotes", null, values);
		return newId;
	}
	
	/**
	 * Same column mapping rules as insertQuote; the onInsertMediaTrigger adds the matching
	 * item_order row.
	 */
	public final long insertMedia(Media media) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("body", media.getBody());
		values.put("content_type", media.getContentType());
		values.put("publish_date", TimeHelper.formatTimestamp(media.getPublishedDate()));
		values.put("thumbnail_url", media.getThumbnail());
		values.put("thumbnail_url_specific", media.getThumbnailSpecific());
		values.put("title", media.getTitle());
		values.put("youtube_id", media.getYoutubeId());
		values.put("author", media.getSubtitle());
		values.put("id", media.getDisplayOrder());
		values.put("link", media.getLink());
		if (media.getType()==null) media.setType(HeartbeatTypes.Media);
		values.put("type", media.getType().name());
		values.put("photographer", media.getExtraText());
		long newId = this.database.insert("medias", null, values);
		return newId;
	}
	
	public final long insertNews(News news) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("body", news.getBody());
		values.put("date", news.getDate());
		values.put("image_url", news.getImageUrl());
		values.put("image_url_specific", news.getImageUrlSpecific());
		values.put("last_modified", news.getLastModified());
		values.put("location", news.getLocation());
		values.put("order_boost", news.getOrderBoost());
		values.put("preface", news.getPreface());
		values.put("publish_date", TimeHelper.formatTimestamp(news.getPublishedDate()));
		values.put("subtext", news.getSubtext());
		values.put("title", news.getTitle());
		values.put("author", news.getSubtitle());
		values.put("id", news.getDisplayOrder());
		values.put("link", news.getLink());
		if (news.getType()==null) news.setType(HeartbeatTypes.News);
		values.put("type", news.getType().name());
		values.put("photographer", news.getExtraText());
		long newId = this.database.insert("news", null, values);
		return newId;
	}
	
	/**
	 * Writes one gallery_images row per image, linked through the given id to image_galleries.id,
	 * and returns the row id of the last insert. It returns -1 when the gallery or its image list
	 * is null or empty. With foreign keys on, the parent gallery row must already exist.
	 */
	private long insertGalleryImages(long id, ImageGallery gallery) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		long newId = -1;
		if (gallery!=null) {
			List<GalleryImage> galleryImages = gallery.getImages();
			if (galleryImages!=null) {
				for (GalleryImage galleryImage : galleryImages) {
					ContentValues values = new ContentValues();
					values.put("_image_gallery_id", id);
					values.put("copyright", galleryImage.getCopyright());
					values.put("description", galleryImage.getDescription());
					values.put("image_url", galleryImage.getImageUrl());
					values.put("title", galleryImage.getTitle());
					values.put("link", galleryImage.getLink());
					if (galleryImage.getType()==null) galleryImage.setType(HeartbeatTypes.GalleryImage);
					values.put("type", galleryImage.getType().name());
					newId = this.database.insert("gallery_images", null, values);
					// Stops at the first failed insert so the -1 reaches the caller; rows written
					// before the failure stay in the table.
					if (newId<0) {
						break;
					}
				}
			}
		}
		return newId;
	}
	
	public final long insertImageGallery(ImageGallery gallery) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("body", gallery.getBody());
		values.put("copyright", gallery.getCopyright());
		values.put("publish_date", TimeHelper.formatTimestamp(gallery.getPublishedDate()));
		values.put("thumbnail_url", gallery.getThumbnailUrl());
		values.put("thumbnail_url_specific", gallery.getThumbnailUrlSpecific());
		values.put("title", gallery.getTitle());
		values.put("author", gallery.getSubtitle());
		values.put("id", gallery.getDisplayOrder());
		values.put("link", gallery.getLink());
		if (gallery.getType()==null) gallery.setType(HeartbeatTypes.ImageGallery);
		values.put("type", gallery.getType().name());
		values.put("photographer", gallery.getExtraText());
		long newId = this.database.insert("image_galleries", null, values);
		// Runs only after the gallery row is stored: the insert trigger on image_galleries has
		// just deleted earlier images for this id, and the foreign key needs the parent row. The
		// result is then the last image row id, so a gallery with no images returns -1 although
		// its own row was saved.
		if (newId>-1) newId = this.insertGalleryImages(gallery.getDisplayOrder(), gallery);
		return newId;
	}
	
	/**
	 * Tweets get no display order and no item_order row; tweet_id is UNIQUE with REPLACE, so a
	 * tweet stored again overwrites the older copy.
	 */
	public final long insertTweet(Tweet tweet) {
		if (this.database==null || !this.database.isOpen()) {
			this.openDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("tweet_id", tweet.getTweetId());
		values.put("text", tweet.getText());
		values.put("publish_date", TimeHelper.formatTimestamp(tweet.getPublishedDate()));
		values.put("author", tweet.getSubtitle());
		if (tweet.getType()==null) tweet.setType(HeartbeatTypes.Tweet);
		values.put("type", tweet.getType().name());
		values.put("photographer", tweet.getExtraText());
		long newId = this.database.insert("tweets", null, values);
		return newId;
	}
	
	/**
	 * Load all items from local cache in timeline order, followed by the stored tweets.
	 */
	public final List loadTimeline() {
		List tempList = new ArrayList();
		// Descending _id puts the most recently inserted item first, because the insert triggers
		// append item_order rows in insertion order.
		Cursor itemOrderCursor = this.database.query("item_order",
				new String[] { "news_id", "gallery_id", "media_id", "quote_id" },
				null, null, null, null, "_id DESC");
		int foreignKeyId;
		// Each trigger fills one of the four columns and leaves the rest NULL; getInt returns 0
		// for NULL, so the != 0 checks pick the one column that is set.
		if (itemOrderCursor.moveToFirst()) {
			while (!itemOrderCursor.isAfterLast()) {
				// News
				if (itemOrderCursor.getInt(0)!=0) {
					foreignKeyId = itemOrderCursor.getInt(0);
					News news = new News();
					// Passing null columns returns every column in CREATE TABLE order, so index 0
					// is _id and the mapping starts at 1; these indexes must change with the
					// schema.
					Cursor newsCursor = this.database.query("news", null, "id = ?", new String[] { String.valueOf(foreignKeyId) }, null, null, null);
					// If no row matches, the empty bean is still added to the list.
					if (newsCursor.moveToFirst()) {
						news.setBody(newsCursor.getString(1));
						news.setDate(newsCursor.getString(2));
						news.setImageUrl(newsCursor.getString(3));
						news.setImageUrlSpecific(newsCursor.getString(4));
						news.setLastModified(newsCursor.getString(5));
						news.setLocation(newsCursor.getString(6));
						news.setOrderBoost(newsCursor.getInt(7));
						news.setPreface(newsCursor.getString(8));
						news.setPublishedDate(parseDate(newsCursor.getString(9)));
						news.setSubtext(newsCursor.getString(10));
						news.setTitle(newsCursor.getString(11));
						news.setSubtitle(newsCursor.getString(12));
						news.setDisplayOrder(newsCursor.getInt(13));
						news.setLink(newsCursor.getString(14));
						// Enum.valueOf throws on a null or unknown stored name, which ends the
						// whole load.
						news.setType(HeartbeatTypes.valueOf(newsCursor.getString(15)));
						news.setExtraText(newsCursor.getString(16));
					}
					newsCursor.close(); // Close newsCursor
					tempList.add(news);
				}
				// Gallery
				if (itemOrderCursor.getInt(1)!=0) {
					foreignKeyId = itemOrderCursor.getInt(1);
					ImageGallery imageGallery = new ImageGallery();
					Cursor galleryCursor = this.database.query("image_galleries", null, "id = ?", new String[] { String.valueOf(foreignKeyId) }, null, null, null);
					if (galleryCursor.moveToFirst()) {
						imageGallery.setBody(galleryCursor.getString(1));
						imageGallery.setCopyright(galleryCursor.getString(2));
						imageGallery.setPublishedDate(parseDate(galleryCursor.getString(3)));
						imageGallery.setThumbnailUrl(galleryCursor.getString(4));
						imageGallery.setThumbnailUrlSpecific(galleryCursor.getString(5));
						imageGallery.setTitle(galleryCursor.getString(6));
						imageGallery.setSubtitle(galleryCursor.getString(7));
						imageGallery.setDisplayOrder(galleryCursor.getInt(8));
						imageGallery.setLink(galleryCursor.getString(9));
						imageGallery.setType(HeartbeatTypes.valueOf(galleryCursor.getString(10)));
						imageGallery.setExtraText(galleryCursor.getString(11));
					}
					galleryCursor.close(); // Close galleryCursor
					// Images are looked up by the gallery's display order, the same value
					// insertImageGallery wrote into _image_gallery_id.
					imageGallery.setImages(this.loadGalleryImages(imageGallery.getDisplayOrder()));
					tempList.add(imageGallery);
				}
				// Media
				if (itemOrderCursor.getInt(2)!=0) {
					foreignKeyId = itemOrderCursor.getInt(2);
					Media media = new Media();
					Cursor mediaCursor = this.database.query("medias", null, "id = ?", new String[] { String.valueOf(foreignKeyId) }, null, null, null);
					if (mediaCursor.moveToFirst()) {
						media.setBody(mediaCursor.getString(1));
						media.setContentType(mediaCursor.getString(2));
						media.setPublishedDate(parseDate(mediaCursor.getString(3)));
						media.setThumbnail(mediaCursor.getString(4));
						media.setThumbnailSpecific(mediaCursor.getString(5));
						media.setTitle(mediaCursor.getString(6));
						media.setYoutubeId(mediaCursor.getString(7));
						media.setSubtitle(mediaCursor.getString(8));
						media.setDisplayOrder(mediaCursor.getInt(9));
						media.setLink(mediaCursor.getString(10));
						media.setType(HeartbeatTypes.valueOf(mediaCursor.getString(11)));
						media.setExtraText(mediaCursor.getString(12));
					}
					mediaCursor.close(); // Close mediaCursor
					tempList.add(media);
				}
				// Quote
				if (itemOrderCursor.getInt(3)!=0) {
					foreignKeyId = itemOrderCursor.getInt(3);
					Quote quote = new Quote();
					Cursor quoteCursor = this.database.query("quotes", null, "id = ?", new String[] { String.valueOf(foreignKeyId) }, null, null, null);
					if (quoteCursor.moveToFirst()) {
						quote.setCredit(quoteCursor.getString(1));
						quote.setCreditLink(quoteCursor.getString(2));
						quote.setDate(quoteCursor.getString(3));
						quote.setLastModified(quoteCursor.getString(4));
						quote.setLink(quoteCursor.getString(5));
						quote.setLinkText(quoteCursor.getString(6));
						quote.setPublishedDate(parseDate(quoteCursor.getString(7)));
						quote.setPush(quoteCursor.getInt(8));
						quote.setText(quoteCursor.getString(9));
						quote.setQuoteType(quoteCursor.getString(10));
						quote.setSubtitle(quoteCursor.getString(11));
						quote.setDisplayOrder(quoteCursor.getInt(12));
						quote.setType(HeartbeatTypes.valueOf(quoteCursor.getString(13)));
						quote.setExtraText(quoteCursor.getString(14));
					}
					quoteCursor.close(); // Close quoteCursor
					tempList.add(quote);
				}
				itemOrderCursor.moveToNext();
			}
		}
		itemOrderCursor.close(); // Close itemOrderCursor
		// Tweets always follow every ordered item, in whatever order the unsorted tweets query
		// returns them.
		tempList.addAll(this.loadTweets());
		return tempList;
	}
	
	/**
	 * Load items of the gallery from local cache into an ArrayList.
	 * 
	 * @param id
	 *            The gallery id
	 * @return List to which the items were added
	 */
	private List<GalleryImage> loadGalleryImages(int id) {
		List<GalleryImage> galleryImages = new ArrayList<GalleryImage>();
		// Ascending _id returns images in the order insertGalleryImages wrote them.
		Cursor galleryImagesCursor = this.database.query("gallery_images",
				null, "_image_gallery_id = ?", new String[] { String.valueOf(id) },
				null, null, "_id ASC");
		if (galleryImagesCursor.moveToFirst()) {
			while (!galleryImagesCursor.isAfterLast()) {
				GalleryImage galleryImage = new GalleryImage();
				galleryImages.add(galleryImage);
				// Index 1 holds _image_gallery_id, which the bean does not keep, so reading starts
				// at index 2.
				galleryImage.setCopyright(galleryImagesCursor.getString(2));
				galleryImage.setDescription(galleryImagesCursor.getString(3));
				galleryImage.setImageUrl(galleryImagesCursor.getString(4));
				galleryImage.setTitle(galleryImagesCursor.getString(5));
				galleryImage.setLink(galleryImagesCursor.getString(6));
				galleryImage.setType(HeartbeatTypes.valueOf(galleryImagesCursor.getString(7)));
				galleryImagesCursor.moveToNext();
			}
		}
		galleryImagesCursor.close(); // Close galleryImagesCursor
		return galleryImages;
	}
	
	/**
	 * Load stored tweets from local cache into an ArrayList.
	 */
	private List loadTweets() {
		List tweets = new ArrayList();
		// No ORDER BY, so the row order is whatever SQLite returns.
		Cursor tweetsCursor = this.database.query("tweets", null, null, null, null, null, null);
		if (tweetsCursor.moveToFirst()) {
			while (!tweetsCursor.isAfterLast()) {
				Tweet tweet = new Tweet();
				tweets.add(tweet);
				tweet.setTweetId(tweetsCursor.getLong(1));
				tweet.setText(tweetsCursor.getString(2));
				tweet.setPublishedDate(parseDate(tweetsCursor.getString(3)));
				tweet.setSubtitle(tweetsCursor.getString(4));
				// insertTweet never writes the id column, so for tweets stored by this adapter the
				// NULL reads back as 0.
				tweet.setDisplayOrder(tweetsCursor.getInt(5));
				tweet.setType(HeartbeatTypes.valueOf(tweetsCursor.getString(6)));
				tweet.setExtraText(tweetsCursor.getString(7));
				tweetsCursor.moveToNext();
			}
		}
		tweetsCursor.close(); // Close tweetsCursor
		return tweets;
	}
	
	/**
	 * Returns null when the stored text cannot be parsed, after printing the stack trace, so the
	 * bean is left without a published date instead of the load failing.
	 */
	private static Date parseDate(String dateString) {
		Date date = null;
		try {
			date = TimeHelper.parseTimestamp(dateString);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
}
