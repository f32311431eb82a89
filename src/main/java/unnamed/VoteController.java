/*
 * Runs the vote flow: castVote checks permission and a per-round limit, opens a dialer or SMS app
 * with a prepared number and message, then counts the vote. The listener classes share mDialog and
 * pendingVote with it, dismissing and clearing the dialog before re-entering castVote or
 * showVoteLimitDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Translations.KEYS;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.util.ESCApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteController {

	public static final Logger LOG = LoggerFactory.getLogger(VoteController.class);
	/**
	 * The last vote passed to castVote, kept so VoteAgainClickListener can cast it again; null
	 * until the first call.
	 */
	public Vote pendingVote = null;
	public Dialog mDialog;
	public final Activity mActivity;
	public final AppContext stringsProvider;

	public VoteController(final Activity activity, final AppContext stringsProvider) {
		mActivity = activity;
		this.stringsProvider = stringsProvider;
	}

	/**
	 * Non-null while the limit dialog is held; LimitDialogDismissListener and LimitDialogOkListener null
	 * it so the next call builds a new one.
	 */
	public Dialog limitDialog;

	/**
	 * Does nothing while limitDialog is set, so repeated calls show a single dialog. The image and
	 * video slots of the layout are hidden, and the texts come from translations. If show throws,
	 * the same error text appears as a long toast.
	 */
	public final void showVoteLimitDialog() {
		if (limitDialog == null) {
			limitDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);

			final Translations translations = stringsProvider.getTranslations();

			final View customDialog =
				LayoutInflater.from(mActivity).inflate(R.layout.vote_limit_dialog, null);
			((TextView) customDialog.findViewById(R.id.custom_dialog_title))
						.setText(translations.get(KEYS.voting_exceeded_error_title));
			customDialog.findViewById(R.id.custom_dialog_message_image).setVisibility(View.GONE);
			((TextView) customDialog.findViewById(R.id.custom_dialog_message))
						.setText(translations.get(KEYS.voting_exceeded_error_text));
			customDialog.findViewById(R.id.custom_dialog_message_video).setVisibility(View.GONE);
			final Button ok = customDialog.findViewById(R.id.custom_dialog_positive_button);
			ok.setText(translations.get(KEYS.vote_reached_limit_ok));

			ok.setOnClickListener(new LimitDialogOkListener(this));
			limitDialog.setContentView(customDialog);
			limitDialog.setOnDismissListener(new LimitDialogDismissListener(this));

			try {
				limitDialog.show();
			} catch (Exception e) {
				Toast.makeText(mActivity,
				translations.get(KEYS.voting_exceeded_error_text),
				Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Puts the message under both EXTRA_TEXT and sms_body, and the number under address as well as
	 * in the sms: URI. From KitKat on, it targets the default SMS package when one is set. Earlier
	 * versions use ACTION_VIEW with the mms-sms type.
	 */
	final Intent buildSmsIntent(String phoneNumber, String message) {
		final Uri uri = Uri.parse("sms:" + phoneNumber);
		final Intent sendIntent = new Intent();
		sendIntent.setData(uri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		sendIntent.putExtra("sms_body", message);
		sendIntent.putExtra("address", phoneNumber);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sendIntent.setAction(Intent.ACTION_SENDTO);
			final String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(mActivity);
			if (defaultSmsPackage != null) {
				sendIntent.setPackage(defaultSmsPackage);
			}
		} else {
			sendIntent.setAction(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
		}

		return sendIntent;
	}

	protected final void castVote(Vote vote) {
		// Stored before any check, so even a refused or over-limit vote becomes the one
		// VoteAgainClickListener re-casts.
		pendingVote = vote;
		if (vote.isAllowedToVote()) {
			final Round round = vote.getRound();
			// Storage decides whether this round's limit for the event is already reached; if it
			// is, only the limit dialog shows and nothing is counted.
			if (ESCApplication.getStorage().hasEnoughVotes(round, vote.getEventCode(), vote.getMax())) {
				showVoteLimitDialog();

			} else {
				final VotingConfig settings = vote.getSettings();
				final String number = settings.mDestination;
				Intent callIntent = null;
				final String country = vote.getDDI();
				// Each type combines the destination and the DDI differently. For example,
				// destination 1234 with DDI 05 dials 123405 for CALL_SUFFIX, while SMS_KEYWORD
				// puts keyword plus 05 at the start of the body.
				switch (vote.getType()) {
					case SMS_SUFFIX:
						LOG.warn("SMS_SUFFIX {}", vote);

						callIntent = buildSmsIntent(number + country, "Voted via the official app");
						break;
					case SMS_KEYWORD:
						LOG.warn("SMS_KEYWORD {}", vote);
						callIntent = buildSmsIntent(number, settings.mKeyword + country + " voted via the official app");
						break;
					case SMS_TEXT:
						LOG.warn("SMS_TEXT {}", vote);
						callIntent = buildSmsIntent(number, country + " voted via the official app");
						break;
					case CALL_SUFFIX:
						LOG.warn("CALL_SUFFIX {}", vote);
						callIntent = new Intent();
						callIntent.setAction(Intent.ACTION_DIAL);
						callIntent.setData(Uri.fromParts("tel", number + country, null /* fragment */));
						break;
					case USSD_REPLACE:
						LOG.warn("USSD_REPLACE {}", vote);
						callIntent = new Intent();
						callIntent.setAction(Intent.ACTION_DIAL);
						// The literal XX in the destination is replaced by the DDI, so *100*XX#
						// with 05 becomes *100*05#.
						callIntent.setData(Uri.fromParts("tel", number.replace("XX", country), null /* fragment */));
						break;
					default:
						Toast.makeText(mActivity, "Error: Unknown voting method", Toast.LENGTH_SHORT).show();
				}
				// The vote is counted only if starting the activity returns without throwing; any
				// exception skips counting and shows its message in a toast.
				try {
					mActivity.startActivityForResult(callIntent, 51253);
					final AppPreferences prefs = ESCApplication.getStorage();
					final String eventCode = vote.getEventCode();
					final Integer voteLimit = vote.getMax();
					// Counting needs both a round and a limit. The key joins the event code and
					// the round name with an underscore.
					if (round != null && voteLimit != null) {
						final String key = eventCode + "_" + round.name();
						Integer votesPerRound = prefs.maxVotesMap.get(key);
						if (votesPerRound == null) {
							votesPerRound = 0;
						}
						// The count stops at the limit: with limit 3, a stored 2 becomes 3 and is
						// saved as JSON, while a stored 3 is left unchanged.
						if (votesPerRound < voteLimit) {
							prefs.maxVotesMap.put(key, ++votesPerRound);
							final String json = new Gson().toJson(prefs.maxVotesMap);
							prefs.preferences.edit().putString("json.key.maxVotesMap", json).apply();
						}
					}
				} catch (final Exception e) {
					LOG.error("", e);
					Toast.makeText(mActivity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(mActivity, "Not allowed", Toast.LENGTH_SHORT).show();
		}
	}

}
