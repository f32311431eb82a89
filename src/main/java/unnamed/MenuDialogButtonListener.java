/*
 * Shared handler for the menu's back and settings buttons; it dispatches on the clicked view's id.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.Menus;

final class MenuDialogButtonListener implements View.OnClickListener {
    final MenuDialogFragment fragment;

    MenuDialogButtonListener(MenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            // Settings opens a SETTINGS menu through openMenu; back, and any other id, only
            // dismisses the dialog.
            case R.id.btn_settings:
                fragment.openMenu(new Menus(Menus.TYPE.SETTINGS, null, null));
                break;

            case R.id.btn_back:
            default:
                fragment.dismiss();
        }
    }
}
