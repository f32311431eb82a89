package unnamed;

// Maps AppContext.ModeFlags values to the cases of AppSettings.getTextResource.
final class ModeSwitchMap {
    static final int[] MODES = new int[AppContext.ModeFlags.getModeValues().length];

    static {
        try {
            // The slot is the mode value minus one. A slot left at 0 falls to the default in
            // getTextResource.
            MODES[AppContext.ModeFlags.MODE_ONE - 1] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
