/*
 * Holds static tables that translate enum constants and int mode constants into small case numbers
 * for switch statements over NavigationTarget.Type, ItemListener.ItemMode,
 * OverviewItem.OverviewType, MainActivity.Mode and Menus.TYPE. Each table is sized to the number
 * of values and filled once in the static initializer; a switch looks up its value's slot and
 * branches on the number stored there. A slot that is never written keeps 0, which matches no
 * listed case and so reaches only the default branch.
 */
package unnamed;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.config.Menus;

/**
 * Ordinal lookup tables for switches over enums and int constants.
 */
public final class EnumSwitchMaps
{
    /**
     * Allocated in its own initializer, which runs before the static block fills it, because
     * static initializers run in textual order.
     */
    public static final int[] $SwitchMap$unnamed$NavigationTarget$Type = new int[NavigationTarget.Type.values().length];
    public static final int[] $SwitchMap$unnamed$ItemListener$ItemMode;
    public static final int[] $SwitchMap$unnamed$OverviewItem$OverviewType;
    public static final int[] $SwitchMap$de$mivoro$esc$activities$MainActivity$Mode;
    public static final int[] $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE;

    static
    {
        try
        {
            // NoSuchFieldError arises when the loaded enum lacks the named constant; the catch
            // leaves that slot at 0 so the rest of the table still fills.
            $SwitchMap$unnamed$NavigationTarget$Type[NavigationTarget.Type.MENU.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$unnamed$NavigationTarget$Type[NavigationTarget.Type.PARTICIPANT.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$unnamed$NavigationTarget$Type[NavigationTarget.Type.STORIES.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$unnamed$NavigationTarget$Type[NavigationTarget.Type.VOTING.ordinal()] = 4;
        }
        catch (final NoSuchFieldError e)
        {
        }
        // Indexed by the int constant minus one rather than by an ordinal, so a constant with
        // value n lands in slot n-1 of a table sized by ItemMode.values().
        $SwitchMap$unnamed$ItemListener$ItemMode = new int[ItemListener.ItemMode.values().length];
        try
        {
            // A constant below 1 or above the table length would throw
            // ArrayIndexOutOfBoundsException, which these catches do not handle and which would
            // abort class initialization.
            $SwitchMap$unnamed$ItemListener$ItemMode[ItemListener.ItemMode.ITEM_ALTERNATE - 1] = 1;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$unnamed$ItemListener$ItemMode[ItemListener.ItemMode.OPEN - 1] = 2;
        }
        catch (final NoSuchFieldError e)
        {
        }
        // OverviewType has a single constant, so this table has one slot, holding 1.
        $SwitchMap$unnamed$OverviewItem$OverviewType = new int[OverviewItem.OverviewType.values().length];
        try
        {
            $SwitchMap$unnamed$OverviewItem$OverviewType[OverviewItem.OverviewType.OVERVIEW_GLOBAL.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e)
        {
        }
        // Same minus-one indexing as the ItemMode table, here over MainActivity.Mode's int
        // constants.
        $SwitchMap$de$mivoro$esc$activities$MainActivity$Mode = new int[MainActivity.Mode.values().length];
        try
        {
            $SwitchMap$de$mivoro$esc$activities$MainActivity$Mode[MainActivity.Mode.SECONDARY - 1] = 1;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$activities$MainActivity$Mode[MainActivity.Mode.PRIMARY - 1] = 2;
        }
        catch (final NoSuchFieldError e)
        {
        }
        // Eighteen Menus.TYPE constants get case numbers 1 to 18; any other constant in the enum
        // keeps 0.
        $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE = new int[Menus.TYPE.values().length];
        try
        {
            // Case numbers are tied to the constant names, not to their ordinals, so reordering
            // Menus.TYPE leaves each constant's number unchanged.
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.LIVE_UPDATES.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.PRE.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.UPDATES.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.PARTICIPANTS.ordinal()] = 4;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.SELFIE_LAYERS.ordinal()] = 5;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.MUSIC_SHOP.ordinal()] = 6;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.SETTINGS.ordinal()] = 7;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.HOME.ordinal()] = 8;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.PRIVACY.ordinal()] = 9;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.TERMS.ordinal()] = 10;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.WEB_VIEW_1.ordinal()] = 11;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.WEB_VIEW_2.ordinal()] = 12;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.WEB_VIEW_3.ordinal()] = 13;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.MATCH_MAKER.ordinal()] = 14;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.MERCHANDISE.ordinal()] = 15;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.LIVE_STREAM.ordinal()] = 16;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.MOOD_BAROMETER.ordinal()] = 17;
        }
        catch (final NoSuchFieldError e)
        {
        }
        try
        {
            // A NoSuchFieldError even on this last entry only leaves its slot at 0; initialization
            // still completes.
            $SwitchMap$de$mivoro$esc$model$pojos$config$Menus$TYPE[Menus.TYPE.LIGHTIFY.ordinal()] = 18;
        }
        catch (final NoSuchFieldError e)
        {
        }
    }
}
