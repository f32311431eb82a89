/*
 * Click handler for the terms label below the menu. It builds a TERMS menu whose label is the
 * terms label key's enum name, with a null third argument, and hands it to openMenu.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;

final class TermsMenuListener implements View.OnClickListener {
    final MenuDialogFragment fragment;

    TermsMenuListener(MenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.openMenu(new Menus(Menus.TYPE.TERMS, Translations.KEYS.menu_termsandconditions_menulabel.name(), null));
    }
}
