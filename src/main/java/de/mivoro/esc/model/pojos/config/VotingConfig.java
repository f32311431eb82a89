/*
 * Describes the phone-voting setup for one country, read by Gson. It covers the destination
 * number, tariff, keyword, the rounds in which voting is allowed, and how a vote is sent. TYPE and
 * Method turn the JSON strings "0" to "4" and "0" to "2" into enum constants through their
 * SerializedName values.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

@SuppressWarnings("ALL")
public class VotingConfig extends Endpoint {

    public enum TYPE {
        /**
         * The JSON value is matched against these annotated strings, so the constants' order does
         * not matter, only the numbers on each one.
         */
        @SerializedName(value = "0")
        SMS_TEXT,
        @SerializedName(value = "1")
        SMS_KEYWORD,
        @SerializedName(value = "2")
        SMS_SUFFIX,
        @SerializedName(value = "3")
        CALL_SUFFIX,
        @SerializedName(value = "4")
        USSD_REPLACE
    }

    public enum Method {
        @SerializedName(value = "0")
        SMS,
        @SerializedName(value = "1")
        CALL,
        @SerializedName(value = "2")
        USSD
    }

    @SerializedName(value = "country")
    public ActCode mActCode;
    @SerializedName(value = "dest")
    public String mDestination;
    @SerializedName(value = "currency")
    public String mCurrency;
    @SerializedName(value = "tariff")
    public String mTarif;
    /**
     * Primitive booleans are false when the JSON key is missing, so voting in a round is off
     * unless the JSON turns it on.
     */
    @SerializedName(value = "sf1Allowed")
    public boolean mSF1Allowed;
    @SerializedName(value = "sf2Allowed")
    public boolean mSF2Allowed;
    @SerializedName(value = "gfAllowed")
    public boolean mGFAllowed;
    @SerializedName(value = "keyWord")
    public String mKeyword;
    @SerializedName(value = "legal")
    public String mLegal;
    @SerializedName(value = "text")
    public String mText;
    @SerializedName(value = "type")
    public TYPE mType;
    @SerializedName("method")
    public Method mMethod;
    @SerializedName("max")
    public Integer mMax;
}
