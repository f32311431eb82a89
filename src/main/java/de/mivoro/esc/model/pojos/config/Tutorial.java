/*
 * Holds a fixed title and description for one tutorial page, both set in the constructor.
 */
package de.mivoro.esc.model.pojos.config;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

public class Tutorial extends Pojo {
    public final String mTitle;
    public final String mDescription;

    public Tutorial(final String title, final String details) {
        mTitle = title;
        mDescription = details;
    }
}
