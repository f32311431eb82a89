package unnamed;

// Maps AppContext.LegalPage values to the cases of AppSettings.getLegalPageUrl.
final class ModeSwitchMap {
    static final int[] MODES = new int[AppContext.LegalPage.getModeValues().length];

    static {
        try {
            // The slot is the mode value minus one. A slot left at 0 falls to the default in
            // getLegalPageUrl.
            MODES[AppContext.LegalPage.TERMS - 1] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
