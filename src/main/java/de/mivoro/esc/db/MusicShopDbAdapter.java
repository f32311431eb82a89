/*
 * Stores and loads music shops in two SQLite tables: one row per shop in music_shop_content and
 * its purchase locales in music_shop_locale. open must run first, because it fetches the shared
 * helper and the writable database that every other method uses. A shop and its locales are
 * inserted by separate calls. getShops rebuilds each shop and attaches the locale rows whose
 * country_code matches the shop's. The tables are linked only by country code, not by row id.
 */
package de.mivoro.esc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.mivoro.esc.beans.MusicShop;
import de.mivoro.esc.beans.MusicShopLocales;

import java.util.ArrayList;

public class MusicShopDbAdapter {

    private SQLiteDatabase database;
    private MusicShopDbHelper dbHelper;
    private final Context context;

    public MusicShopDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; locales are
     * not written here and need insertLocales.
     */
    public final long insertShop(MusicShop shop) {
        long ret;

            ContentValues contentValues = new ContentValues();

            contentValues.put("artist_name", shop.getArtistName());
            contentValues.put("song", shop.getSong());
            contentValues.put("country_code", shop.getCountryCode());
            contentValues.put("android_purchase_url", shop.getAndroidPurchaseUrl());

            ret = this.database.insert("music_shop_content", null, contentValues);

        return ret;
    }
    
    /**
     * Empties both tables, locales first; the rows are removed but the tables remain.
     */
    public final void deleteAll() {
        this.database.delete(
        		"music_shop_locale", null, null);
        this.database.delete(
        		"music_shop_content", null, null);
    }
    
    /**
     * Inserts one row per locale and returns the row id of the last one, so three successful
     * inserts return the third id. The first failed insert returns its negative result at once and
     * leaves the earlier rows in place. An empty locale list returns -1.
     */
    public final long insertLocales(MusicShop shop) {
        long ret = -1;
        
        for (int i= 0; i < shop.getLocales().size(); i++) {
            ContentValues contentValues = new ContentValues();

            contentValues.put("purchase_url", shop.getLocales().get(i).getPurchaseUrl());
            contentValues.put("country_code", shop.getLocales().get(i).getCountryCode());
            contentValues.put("locale", shop.getLocales().get(i).getLocale());
            contentValues.put("country_name", shop.getLocales().get(i).getCountryName());

            ret = this.database.insert("music_shop_locale", null, contentValues);
            
            if (ret < 0)
            	return ret;
        }

        
        return ret;
    }
    
    /**
     * Returns an empty list when the content table has no rows. Each shop runs its own locale
     * query, so n shops cost n+1 queries, and shops with the same country code get the same
     * locales.
     */
    public final ArrayList<MusicShop> getShops() {
        ArrayList<MusicShop> ret = new ArrayList<MusicShop>();

        Cursor cursor = database.query("music_shop_content", null, null, null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                MusicShop item = new MusicShop();
                ArrayList<MusicShopLocales> localeList = new ArrayList<MusicShopLocales>();

                item.setArtistName(cursor.getString(cursor.getColumnIndex("artist_name")));
                item.setSong(cursor.getString(cursor.getColumnIndex("song")));
                item.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                item.setAndroidPurchaseUrl(cursor.getString(cursor.getColumnIndex("android_purchase_url")));
                
                // Locales of the shop's country
                Cursor cursorLocales = database.query("music_shop_locale", null, "country_code=?", 
                		new String[]{cursor.getString(cursor.getColumnIndex("country_code"))}, null,
                        null, null, null);

                if (cursorLocales.moveToFirst()) {
                    do {
                    	MusicShopLocales locale = new MusicShopLocales();
                        locale.setPurchaseUrl(cursorLocales.getString(cursorLocales.getColumnIndex("purchase_url")));
                        locale.setCountryCode(cursorLocales.getString(cursorLocales.getColumnIndex("country_code")));
                        locale.setCountryName(cursorLocales.getString(cursorLocales.getColumnIndex("country_name")));
                        locale.setLocale(cursorLocales.getString(cursorLocales.getColumnIndex("locale")));

                        localeList.add(locale);
                        
                    } while (cursorLocales.moveToNext());
                }
                
                // Closed inside the loop, so each shop's locale cursor is released before the next
                // query.
                cursorLocales.close();
                item.setLocales(localeList);
                ret.add(item);
                
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret;
    }

    public final MusicShopDbAdapter open()  {
        this.dbHelper = MusicShopDbHelper.getInstance(this.context);
        this.database = this.dbHelper.getWritableDatabase();

        return this;
    }
}
