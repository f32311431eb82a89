/*
 * Holds the settings of one square-camera capture: preview and output sizes, portrait flag,
 * rotation and facing. It carries them across an Android Parcel, so the Parcel constructor and
 * writeToParcel must read and write the same fields in the same order.
 */
package de.mivoro.esc.fragments.selfies.squarecamera;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ImageParametersCreator;

public class ImageParameters implements Parcelable {
    /**
     * Android looks up this creator when rebuilding an ImageParameters from a Parcel.
     */
    public static final Parcelable.Creator<ImageParameters> CREATOR = new ImageParametersCreator();
    public boolean mIsPortrait;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mOutputWidth;
    public int mOutputHeight;
    public int mRotation;
    public int mFacing;
    /**
     * The display's rotation in degrees, kept beside mRotation (the camera's display orientation);
     * not parcelled.
     */
    public int mDisplayRotation;

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving one field on one side
     * only shifts every later value; mDisplayRotation stays 0 here.
     */
    public ImageParameters(Parcel in) {
        // The portrait flag travels as one byte, 1 for true and anything else read as false.
        mIsPortrait = (in.readByte() == 1);
        mPreviewWidth = in.readInt();
        mPreviewHeight = in.readInt();
        mOutputWidth = in.readInt();
        mOutputHeight = in.readInt();
        mRotation = in.readInt();
        mFacing = in.readInt();
    }

    /**
     * Leaves every field at false or 0 for callers that fill the public fields directly.
     */
    public ImageParameters() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (mIsPortrait ? 1 : 0));
        parcel.writeInt(mPreviewWidth);
        parcel.writeInt(mPreviewHeight);
        parcel.writeInt(mOutputWidth);
        parcel.writeInt(mOutputHeight);
        parcel.writeInt(mRotation);
        parcel.writeInt(mFacing);
    }
}
