/*
 * Creator for ImageParameters. It rebuilds an instance from a Parcel through its Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import de.mivoro.esc.fragments.selfies.squarecamera.ImageParameters;

@SuppressWarnings("unchecked")
public final class ImageParametersCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        return new ImageParameters(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ImageParameters[size];
    }

}
