/*
 * Describes one menu or home-screen entry read by Gson. The JSON "id" is kept as a raw integer and
 * turned back into a TYPE by its position in the enum. An optional showInMenu flag is treated as
 * true when absent. The second constructor builds an entry in code from a TYPE and stores its
 * ordinal, so both paths share the same integer encoding.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.util.Arrays;

public final class Menus extends Pojo {

    /**
     * The constants' order is the encoding: "id" values are ordinals. Inserting or reordering
     * constants changes which TYPE every stored id maps to.
     */
    public enum TYPE {
        UNKNOWN,
        HOME,
        UPDATES,
        PARTICIPANTS,
        MATCH_MAKER,
        LIVE_UPDATES,
        SELFIE_LAYERS,
        MUSIC_SHOP,
        MERCHANDISE,
        SETTINGS,
        TERMS,
        PRIVACY,
        WEB_VIEW_1,
        WEB_VIEW_2,
        WEB_VIEW_3,
        PRE,
        LIVE_STREAM,
        MOOD_BAROMETER,
        LIGHTIFY
    }

    @SerializedName(value = "id")
    public Integer mType;
    /**
     * Set to an empty string by default, so an entry whose JSON has no event code does not carry a
     * null here.
     */
    @SerializedName(value = "event")
    public String mEventCode = "";
    @SerializedName(value = "title")
    public String mTitle;
    @SerializedName(value = "subTitle")
    public String mDescription;
    @SerializedName(value = "menuLabel")
    public String mLabel;
    @SerializedName(value = "isWebView")
    public Boolean mIsWebview;
    @SerializedName(value = "imageURL")
    public String imageURL;
    @SerializedName(value = "isYoutubeStream")
    public Boolean mIsYoutubeStream;

    @SerializedName(value = "showInHome")
    public Boolean mShowInHome;
    @SerializedName(value = "showInMenu")
    private Boolean showInMenu;
    @SerializedName(value = "menuPosition")
    public Integer mMenuPosition;
    @SerializedName(value = "homePosition")
    public Integer mHomePosition;

    @SerializedName(value = "webViewURL")
    public String mURL;

    @SerializedName(value = "unavailable")
    public String[] mUnavailableCountryCodes;

    @SuppressWarnings("WeakerAccess")
    public Menus() {/*Empty*/}

    /**
     * The label is copied from the title, so an entry built in code shows the same text in both
     * places.
     */
    public Menus(final TYPE type, final String title, final String details) {
        mType = type.ordinal();
        mTitle = title;
        mLabel = mTitle;
        mDescription = details;
    }

    public final TYPE getType() {
        final TYPE[] values = TYPE.values();
        // The enum has 19 constants. For example, mType 3 gives PARTICIPANTS, while mType 19 or
        // higher, or null, gives UNKNOWN instead of throwing.
        return mType != null && values.length > mType ? values[mType] : TYPE.UNKNOWN;
    }

    public final Boolean getShowInMenu() {
        // A missing flag counts as shown: null and true both give true, and only an explicit false
        // hides the entry.
        return showInMenu == null || showInMenu;
    }

    @Override
    public final String toString() {
        return "Menus{" +
                "mType=" + mType +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mIsWebview=" + mIsWebview +
                ", imageURL='" + imageURL + '\'' +
                ", mShowInHome=" + mShowInHome +
                ", mShowInMenu=" + showInMenu +
                ", mMenuPosition=" + mMenuPosition +
                ", mHomePosition=" + mHomePosition +
                ", mURL='" + mURL + '\'' +
                ", mEventCode='" + mEventCode + '\'' +
                ", mUnavailableCountryCodes=" + Arrays.toString(mUnavailableCountryCodes) +
                '}';
    }
}
