/*
 * Shows a show act built from the Participant and the event code that newInstance stores in the
 * arguments. onCreateView fills the title, the bio as HTML and the image, and registers the
 * fragment as the scroll container's listener. Each scroll then goes to onScrolled, which forwards
 * it to the disable-sync listener the pager hands over through setOnDisableSyncListener.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.CustomScrollView;

/**
 * The live updates page of a show act (opening, interval, break): its image, title and text. A
 * scroll by the user turns sync off.
 */
public class ShowFragment extends BaseFragment implements LiveUpdatesFragment.SyncListenerHolder,
        CustomScrollView.ScrollListener {

    /**
     * Null until the pager sets it, so scrolls before then change nothing.
     */
    LiveUpdatesFragment.DisableSyncListener disableSyncListener;

    public static ShowFragment newInstance(Participant participant, String eventCode) {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        args.putSerializable("key.participant", participant);
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show, container, false);
        // Needs the arguments from newInstance; without a participant the title line below would
        // fail.
        Participant participant = (Participant) getArguments().getSerializable("key.participant");
        ((CustomScrollView) view.findViewById(R.id.show_container)).listener = this;
        ((TextView) view.findViewById(R.id.show_title)).setText(participant.mTitle);
        // Without a bio, the text view keeps whatever the layout gives it.
        if (participant.mBio != null) {
            ((TextView) view.findViewById(R.id.show_text)).setText(Html.fromHtml(participant.mBio));
        }
        // The image is looked up by the act code and by the event code from the arguments.
        ESCApplication.getImageLoader().loadImage(participant.mActCode,
                LiveUpdateLoader.ImageType.LiveUpdateOpeningInterval,
                (ImageView) view.findViewById(R.id.show_image), getArguments().getString("key.event.code"));
        return view;
    }

    @Override
    public final void onScrolled() {
        if (disableSyncListener != null) {
            disableSyncListener.onDisableSync();
        }
    }

    @Override
    public final void setOnDisableSyncListener(LiveUpdatesFragment.DisableSyncListener disableSyncListener) {
        this.disableSyncListener = disableSyncListener;
    }
}
