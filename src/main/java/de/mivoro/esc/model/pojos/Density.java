package de.mivoro.esc.model.pojos;

/**
 * Screen classes with pixel sizes. The path joins them as width x height, e.g. xhdpi gives
 * "1280x720".
 */
public enum Density {

    mdpi(  480,  320),
    hdpi(  800,  480),
    xhdpi( 1280,  720),
    xxhdpi(1920, 1080),

    mdpi_tablet(   1280,  800),
    hdpi_tablet(   1920, 1200),
    xhdpi_tablet(  2560, 1600),
    xxhdpi_tablet( 3840, 2400),
    xxxhdpi_tablet(5120, 3200);

    final String path;
    final int width;
    final int height;

    Density(final int width, final int height) {
        this.height = height;
        this.width = width;
        this.path = String.valueOf(this.width) + "x" + String.valueOf(this.height);
    }

    public final String getPath() {
        return this.path;
    }

}
