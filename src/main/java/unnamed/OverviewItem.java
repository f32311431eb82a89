package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

/** List item standing for an overview entry of the given type. */
public class OverviewItem extends Pojo
{
    /**
     * OVERVIEW_GLOBAL is currently the only type.
     */
    public enum OverviewType
    {
        OVERVIEW_GLOBAL
    }

    public final OverviewType type;

    /**
     * Instances are built by ExtraItemListAdapter as its trailing item.
     */
    OverviewItem(final OverviewType type)
    {
        this.type = type;
    }
}
