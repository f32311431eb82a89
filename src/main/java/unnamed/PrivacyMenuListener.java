/*
 * Click handler for the privacy label below the menu. It builds a PRIVACY menu whose label is the
 * privacy label key's enum name, with a null third argument, and hands it to openMenu.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;

final class PrivacyMenuListener implements View.OnClickListener {
    final MenuDialogFragment fragment;

    PrivacyMenuListener(MenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.openMenu(new Menus(Menus.TYPE.PRIVACY, Translations.KEYS.menu_privacy_menulabel.name(), null));
    }
}
