/*
 * Click handler bound to one menu entry view; each populateMenu pass creates one per entry and
 * passes that entry to openMenu, which tracks, forwards and dismisses.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.Menus;

final class MenuItemClickListener implements View.OnClickListener {
    final MenuDialogFragment fragment;
    final Menus menu;

    MenuItemClickListener(MenuDialogFragment fragment, Menus menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public final void onClick(final View v) {
        fragment.openMenu(menu);
    }
}
