/*
 * Creator for SelfieFragment.PARAM. It rebuilds a section parameter from a Parcel through its
 * Parcel constructor and allocates typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

@SuppressWarnings("unchecked")
public final class SelfieParamCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        return new SelfieFragment.PARAM(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new SelfieFragment.PARAM[size];
    }

}
