/*
 * Base for fragments that, on each resume, replace the support action bar's content with a custom
 * view. The layout and the menu or back button are chosen from the subclass's getBarMode, and the
 * title comes from resolveTitle. Subclasses also decide whether the bar is shown at all. The title
 * and subtitle views found in onResume are kept, so updateTitle and setSubtitle can change them
 * later; both do nothing until those views exist. The menu button opens the menu dialog, and the
 * back button forwards to the activity's back handling.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvitix.vlib.R;

import de.mivoro.esc.model.pojos.config.Menus;

public abstract class ActionBarFragment extends BaseFragment implements ItemListener {

    private TextView mTitleView, subtitleView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in its activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldShowActionBar()) {
            final ActionBar actionbar = getMainActivity().getSupportActionBar();
            // Only WEBVIEW_MENU and WEBVIEW_BACK inflate the action_bar layout; every other mode
            // inflates action_bar_back.
            final boolean menuButtons = ActionBarMode.WEBVIEW_MENU
                    .equals(getBarMode())
                    || ActionBarMode.WEBVIEW_BACK.equals(getBarMode());

            // Back replaces menu for WEBVIEW_INTERNAL, WEBVIEW_BACK and BACK. For example,
            // WEBVIEW_BACK gets the action_bar layout with back shown and menu hidden, while MENU
            // gets action_bar_back with menu shown and back hidden.
            final boolean backButton = ActionBarMode.WEBVIEW_INTERNAL
                    .equals(getBarMode())
                    || ActionBarMode.WEBVIEW_BACK.equals(getBarMode())
                    || ActionBarMode.BACK.equals(getBarMode());

            if (actionbar != null) {

                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

                if (menuButtons) {
                    actionbar.setCustomView(R.layout.action_bar);
                } else {
                    actionbar.setCustomView(R.layout.action_bar_back);
                }

                final View customView = actionbar.getCustomView();

                mTitleView = (TextView) customView
                        .findViewById(R.id.action_bar_title);
                subtitleView = (TextView) customView
                        .findViewById(R.id.action_bar_subtitle);

                // Both layouts must contain action_bar_title, menu and back, because those lookups
                // are used without a null check; only the subtitle may be absent.
                mTitleView.setSelected(true);
                if (subtitleView != null)
                    subtitleView.setSelected(true);

                // Menu
                final ImageButton menu = (ImageButton) customView
                        .findViewById(R.id.menu);
                // Back Button
                final ImageButton back = (ImageButton) customView
                        .findViewById(R.id.back);


                customView.findViewById(R.id.menu).setOnClickListener(
                        new ShowDialogClickListener(this));
                customView.findViewById(R.id.back).setOnClickListener(
                        new BackClickListener(this));

                menu.setVisibility(backButton ? View.GONE : View.VISIBLE);
                back.setVisibility(backButton ? View.VISIBLE : View.GONE);

            }
            updateTitle();
        }
    }

    public abstract boolean shouldShowActionBar();

    public abstract ActionBarMode getBarMode();


    public final void updateTitle() {
        final String title = resolveTitle(getSettings());
        if (mTitleView != null && title != null) {
            mTitleView.setText(title);
        }
    }

    public abstract Menus.TYPE getType();

    public abstract String resolveTitle(final AppContext appContext);

    public final void setSubtitle(final String subtitle) {
        if (subtitleView != null && subtitle != null) {
            subtitleView.setText(subtitle);
        }
    }

    public enum ActionBarMode {
        MENU, BACK, WEBVIEW_MENU, WEBVIEW_BACK, WEBVIEW_INTERNAL
    }

}
