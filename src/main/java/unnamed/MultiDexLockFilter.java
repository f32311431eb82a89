/*
 * A file filter that accepts every file except one named exactly MultiDex.lock, with a
 * case-sensitive name comparison.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class MultiDexLockFilter implements FileFilter {
	final MultiDexHelper owner;

	MultiDexLockFilter(final MultiDexHelper multiDexHelper) {
		owner = multiDexHelper;
	}

	@Override
	public final boolean accept(File pathname) {
		return !pathname.getName().equals("MultiDex.lock");
	}
}
