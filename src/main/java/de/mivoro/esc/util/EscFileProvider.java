package de.mivoro.esc.util;

import android.support.v4.content.FileProvider;

/**
 * Adds no behaviour; authority and paths come from its manifest declaration.
 */
public class EscFileProvider extends FileProvider {
    // no implementation necessary, everything is already done in super class
}
