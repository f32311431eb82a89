package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

public interface ItemListener {
    public void onItemAction(int _actionTag, Pojo object);

    public final class ItemMode {
        public static final int ITEM_ONE = 1;
        public static final int ITEM_TWO = 2;

        private static final int[] ALL_ITEMS = new int[] { ITEM_ONE, ITEM_TWO };

        /**
         * Returns a copy, so callers can't change the shared array of modes.
         */
        public static final int[] copyValues() {
            return ALL_ITEMS.clone();
        }

        protected ItemMode() {
        }
    }
}
