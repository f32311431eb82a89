/*
 * Click handler for the mood barometer ad image that opens the configured ad link in a web view
 * fragment, pushed onto the main activity's back stack.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.config.Menus;

final class AdClickListener implements View.OnClickListener {
    final MoodBarometerFragment fragment;
    final String adLink;

    @Override
    public final void onClick(final View v) {
        final WebViewFragment fragment = WebViewFragment.newInstance(Menus.TYPE.WEB_VIEW_1, this.adLink, null, this.adLink, ActionBarFragment.ActionBarMode.BACK);
        ((MainActivity) this.fragment.getActivity()).showFragmentDefaultTag(fragment, MainActivity.TransitionMode.STACK_PUSH);
    }

    AdClickListener(final MoodBarometerFragment fragment, final String adLink) {
        this.fragment = fragment;
        this.adLink = adLink;
    }
}
