/*
 * Declares an empty utility class with no fields or methods.
 */
package de.mivoro.esc.utils;

public class AssetHelper {
}
