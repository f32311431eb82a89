/*
 * Holds menu entries from the entries JSON array; toString prints only that list.
 */
package de.mivoro.esc.model.pojos.interfaces;

import de.mivoro.esc.model.pojos.config.Menus;

public class MenuList extends AbstractList<Menus> {
    @Override
    public String toString() {
        return "MenuList{" +
                mEntities +
                '}';
    }
}
