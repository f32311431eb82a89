/*
 * Holds an activity, a strings provider and a mutable dialog slot that DismissDialogClickListener
 * dismisses and clears.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

public final class DialogHolder {

	public final AppContext stringsProvider;

	public final Activity mActivity;

	public Dialog mDialog;

	public DialogHolder(final Activity activity, final AppContext provider) {
		mActivity = activity;
		stringsProvider = provider;
	}

}
