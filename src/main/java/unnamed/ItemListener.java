/*
 * Callback for an action on a model object, where the action is one of the ItemMode codes;
 * copyValues gives callers a fresh array of those codes, so changing it cannot alter the shared
 * table.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

public interface ItemListener {
    public void onItemAction(int mode, Pojo object);

    public final class ItemMode {
        public static final int OPEN = 1;
        public static final int BUY_SONG = 2;

        private static final int[] ALL_ITEMS = new int[] { OPEN, BUY_SONG };

        public static final int[] copyValues() {
            return ALL_ITEMS.clone();
        }

        protected ItemMode() {
        }
    }
}
