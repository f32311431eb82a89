/*
 * Opens the system image picker when the album button is pressed. It records an analytics event,
 * disables the selfie controls and starts a pick activity for any image type, with the result
 * returning to the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.util.ESCApplication;

public final class AlbumClickListener implements View.OnClickListener {

    final SelfieFragment fragment;

    public AlbumClickListener(final SelfieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_BUTTON_ALBUM);
        SelfieFragment.enableControls(fragment, false);

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The picked image comes back to the fragment's onActivityResult under request code 5419,
        // so the handler there must check the same code.
        fragment.startActivityForResult(photoPickerIntent, 5419);

    }

}
