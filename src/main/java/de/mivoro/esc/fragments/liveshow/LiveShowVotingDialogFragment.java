/*
 * Shows a popup for one voting table item and, on the vote button, hands the vote to a dialer or
 * messaging app, then opens a video when the user returns. onCreateView reads the event name,
 * VotingConfig and VotingTableItem from the arguments and fills the title and message from them.
 * onClick builds a tel: or smsto: target from the VoteVia and VoteType named in the config. A
 * successful handoff sets voted, and the next onResume opens one of the item's video URLs from
 * LiveShowHelper and advances a per-event, per-country index kept in SharedPreferences. Config and
 * item are dereferenced without null checks, so the arguments must carry both.
 */
package de.mivoro.esc.fragments.liveshow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.beans.VotingConfig;
import de.mivoro.esc.beans.VotingTableItem;
import de.mivoro.esc.utils.liveshow.LiveShowHelper;

public class LiveShowVotingDialogFragment extends DialogFragment implements View.OnClickListener {
    //@formatter:off
    @SuppressWarnings("unused")
    private static final String TAG = LiveShowVotingDialogFragment.class.getSimpleName();
    private VotingConfig config;
    private View rootView;
    private VotingTableItem tableItem;
    /**
     * Links onClick to onResume: it is false when the dialog first resumes, and becomes true only
     * after a vote intent has started, so the video step runs when the user comes back from the
     * other app.
     */
    private boolean voted;
    private String eventName;
    //@formatter:on

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before the
        // view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(android.R.drawable.alert_dark_frame));

        Bundle b = getArguments();
        if (b != null) {
            eventName = b.getString("event_name");
            config = b.getParcelable("voting_config");
            tableItem = b.getParcelable("voting_table_item");
        }

        rootView = inflater.inflate(R.layout.live_show_voting_popup, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.live_show_voting_title);
        TextView msg = (TextView) rootView.findViewById(R.id.live_show_voting_message);
        Button cancel = (Button) rootView.findViewById(R.id.liveshow_btn_cancel);
        Button vote = (Button) rootView.findViewById(R.id.liveshow_btn_vote);

        // Each "%@" in the configured title becomes the item's ddi, e.g. "Vote for %@" with ddi
        // "07" gives "Vote for 07"; replaceAll reads the pattern as a regex, which here matches
        // the two characters literally.
        tv.setText(config.getTitle().replaceAll("%@", tableItem.getDdi()));
        msg.setText(config.getMessage());

        vote.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveshow_btn_cancel:
                dismiss();
                break;
            case R.id.liveshow_btn_vote:
                // @formatter:off
                String message = null, target = null;

                // valueOf maps the config strings to constants by exact, case-sensitive name and
                // throws IllegalArgumentException for any other string.
                VoteVia how = VoteVia.valueOf(config.getVoteVia()); 
                VoteType type = VoteType.valueOf(config.getVoteType());
                // @formatter:on

                switch (how) {
                    // Both channels dial a tel: URI; they differ only in how the VoteType builds
                    // the number.
                    case call:
                    case ussd:
                        // Button press on call option.
                        ((BaseActivity) getActivity()).trackEvent("buttonPress", "liveShowVotePrepCall", tableItem.getDdi());
                        switch (type) {
                            case call_suffix:
                                // The ddi is appended to the base number, e.g. "12345" and "07"
                                // give "1234507".
                                target = new StringBuilder().append(config.getNumber()).append(tableItem.getDdi()).toString();
                                break;
                            case ussd_replace:
                                String targetString = config.getNumber();
                                // Every "XX" in the configured code is replaced by the ddi and
                                // each "#" is escaped as %23 so the URI parser does not treat it
                                // as a fragment, e.g. "*123*XX#" with "07" gives "*123*07%23".
                                target = targetString.replaceAll("XX", tableItem.getDdi()).replaceAll("#", "%23");
                                break;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + target));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No dialer, e.g. a tablet without telephony: tell the user, no vote
                            // was handed off.
                            Toast.makeText(getActivity(), "No app on this device can place the vote.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;

                    case sms:
                        // Button press on Sms option.
                        ((BaseActivity) getActivity()).trackEvent("buttonPress", "liveShowVotePrepSMS", tableItem.getDdi());
                        switch (type) {
                            case sms_text:
                                target = config.getNumber();
                                // Both values are trimmed before joining, e.g. ddi " 07" gives "07
                                // voted via the official App!".
                                message = new StringBuilder().append(tableItem.getDdi().trim()).append(" voted via the official App!").toString();
                                break;
                            case sms_suffix:
                                target = new StringBuilder().append(config.getNumber()).append(tableItem.getDdi()).toString();
                                message = "Voted via the official App!";
                                break;
                            case sms_keyword:
                                target = config.getNumber();
                                // Keyword and ddi are trimmed and joined with no space, e.g. "ESC"
                                // and "07" give "ESC07 voted via the official App!".
                                message = new StringBuilder().append(config.getKeyword().trim()).append(tableItem.getDdi().trim()).append(" voted via the official App!").toString();
                                break;
                        }

                        Uri uri = Uri.parse("smsto:" + target);
                        Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
                        // The text goes in the sms_body extra, which messaging apps read as the
                        // prefilled body; sending is still left to the user.
                        sms.putExtra("sms_body", message);
                        try {
                            startActivity(sms);
                        } catch (ActivityNotFoundException e) {
                            // No messaging app: tell the user, no vote was handed off.
                            Toast.makeText(getActivity(), "No app on this device can send the vote.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                }

                // Set after any vote handoff, so onResume can react when the user comes back. A
                // handoff that found no app returns above and leaves it unset.
                voted = true;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (voted) {
            // Holds, for each event and country, the index of the next video to open.
            SharedPreferences prefs = getActivity().getSharedPreferences("played_videos", Context.MODE_PRIVATE);
            // Key is event name and country code joined by an underscore, e.g. "SF1" and "de" give
            // "SF1_de".
            String key = String.format("%s_%s", eventName, tableItem.getCountryCode());

            // @formatter:off
            int lastIndex = prefs.getInt(key, 0);
            SparseArray<String> urls = LiveShowHelper.getArtistDetails(getActivity(), tableItem.getCountryCode());
            // @formatter:on

            try {
                // The index selects one URL from the SparseArray returned for the item's country
                // code.
                Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(lastIndex)));
                startActivity(videoIntent);
            } catch (ActivityNotFoundException e) {
                // No app to play the video. Just carry on.
            }

            // Put next video index.
            int newIndex = (lastIndex + 1) % 5;
            // commit writes synchronously, so the new index is stored before the dialog is
            // dismissed.
            prefs.edit().putInt(key, newIndex).commit();
            dismiss();
        }
    }
}
