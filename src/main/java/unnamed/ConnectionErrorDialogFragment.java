/*
 * Full-screen dialog shown when content cannot be loaded, with retry and cancel buttons. Each
 * button's listener records the choice in retryRequested and then dismisses; onDismiss reads that
 * flag and calls the ConnectionErrorListener's onRetry or onDismiss. Title and message come from
 * the app's translations; when fetching them throws, they come from bundled string resources
 * picked by the device language.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.util.ESCApplication;

import java.util.Locale;

import unnamed.AnalyticsTracker.ScreenName;

public class ConnectionErrorDialogFragment extends DialogFragment {
    /**
     * Written by the retry and cancel listeners just before dismiss, and read in onDismiss. It
     * starts false, so a dismissal from neither button, such as the back key, is reported as
     * onDismiss.
     */
    volatile boolean retryRequested = false;

    /**
     * Receives the outcome when the dialog closes; if it is left null, the dismissal is silent.
     */
    public ConnectionErrorListener listener = null;

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        // Throw-away entry so that the saved Bundle is never empty.
        icicle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        return;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ESCFullScreenDialog);
        // Records a screen view each time the fragment is created.
        ESCApplication.getAnalyticsTracker().trackScreen(getActivity(), ScreenName.ESC_A_01_NoConnection);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.faq_layout, container, false);
        final View retryButton = view.findViewById(R.id.bt_error_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));

        final View cancelBtn = view.findViewById(R.id.bt_error_cancel);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        final TextView title = (TextView) view.findViewById(R.id.header);
        final TextView message = (TextView) view.findViewById(R.id.faq_text);

        // Any exception while reading translations, including a call on a null translations
        // object, drops to the fallback texts below.
        try {

            Translations translations = ESCApplication.getTranslations();
            if (title != null && message != null && isAdded()) {
                title.setText(translations.get(Translations.KEYS.general_loading_error_title));
                message.setText(translations.get(Translations.KEYS.general_loading_error_text));
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // The language is the bare code without region, so pt-BR gives pt, which has no case
            // below and falls back to English.
            String lang = Locale.getDefault().getLanguage();
            if (title != null && message != null && isAdded()) {
                title.setText(R.string.General_Error_title);
                // A switch on a String compares with equals, so a case matches only the exact
                // lowercase code.
                switch (lang) {
                    case "en":
                        message.setText(R.string.General_Error_text_en);
                        break;
                    case "de":
                        message.setText(R.string.General_Error_text_de);
                        break;
                    case "fr":
                        message.setText(R.string.General_Error_text_fr);
                        break;
                    case "it":
                        message.setText(R.string.General_Error_text_it);
                        break;
                    case "es":
                        message.setText(R.string.General_Error_text_es);
                        break;
                    case "cs":
                        message.setText(R.string.General_Error_text_cs);
                        break;
                    case "da":
                        message.setText(R.string.General_Error_text_da);
                        break;
                    case "nl":
                        message.setText(R.string.General_Error_text_nl);
                        break;
                    case "pl":
                        message.setText(R.string.General_Error_text_pl);
                        break;
                    case "ro":
                        message.setText(R.string.General_Error_text_ro);
                        break;
                    case "sk":
                        message.setText(R.string.General_Error_text_sk);
                        break;
                    case "sl":
                        message.setText(R.string.General_Error_text_sl);
                        break;
                    case "tr":
                        message.setText(R.string.General_Error_text_tr);
                        break;
                    case "bg":
                        message.setText(R.string.General_Error_text_bg);
                        break;
                    case "hr":
                        message.setText(R.string.General_Error_text_hr);
                        break;
                    case "lt":
                        message.setText(R.string.General_Error_text_lt);
                        break;
                    case "ru":
                        message.setText(R.string.General_Error_text_ru);
                        break;
                    case "sv":
                        message.setText(R.string.General_Error_text_se);
                        break;
                    case "hu":
                        message.setText(R.string.General_Error_text_hu);
                        break;
                    // Any language not listed uses the English text; the fallback title is the
                    // same resource for every language.
                    default:
                        message.setText(R.string.General_Error_text_en);
                        break;
                }
            }
        }

        return view;
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // At most one callback fires per dismissal: onRetry after the retry button, onDismiss
        // otherwise.
        if (retryRequested) {
            if (listener != null) {
                listener.onRetry();

            }

        } else if (listener != null) {
            listener.onDismiss();
        }
    }


    /**
     * Callback pair for the two outcomes; onRetry follows the retry button, and onDismiss follows
     * every other dismissal.
     */
    public interface ConnectionErrorListener {
        void onRetry();

        void onDismiss();
    }


}
