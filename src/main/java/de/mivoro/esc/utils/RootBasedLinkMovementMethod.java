/*
 * Handles links in a TextView: a touched link opens through an ACTION_VIEW intent, and relative
 * link targets are resolved against a root URL. setRootUrl stores the root in a static field and
 * returns one shared instance, so every TextView using it sees the root that was set last.
 * onTouchEvent maps a touch to a text offset, highlights the link on touch down and opens it on
 * touch up.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.TextView;

/**
 * This allows to move from current document inside a domain using /path/file.ext
 * instead typing always the full http://domain.tld/path/file.ext
 * 
 */
public class RootBasedLinkMovementMethod extends LinkMovementMethod {
	private static String rootUrl;
	private static MovementMethod instance;

	/**
	 * this could be used like so
	 * 
	 * mSomeTextView.setMovementMethod(RootBasedLinkMovementMethod.setRootUrl("http://foo.bar"));
	 * 
	 * Use a string like it is returned from a HttpUrlConnection / UrlConnection
	 * 
	 * @param url
	 */
	public static MovementMethod setRootUrl(String url) {
		rootUrl = url;
		// The root must not end in a slash, because the joins in onTouchEvent add the separator
		// themselves.
		if (rootUrl.toString().substring((rootUrl.length() - 1)).equals("/")) {
			throw new IllegalArgumentException("don't append a slash at the ROOT_URL");
		}
		if (instance == null) {
			instance = new RootBasedLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Subtracting the padding and adding the scroll turns the touch point into coordinates
			// of the text layout.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					String url = link[0].getURL();
					// Links that aren't valid absolute URLs are treated as relative: with root R,
					// /a/b.html becomes R/a/b.html and a.html becomes R/a.html.
					if (!URLUtil.isValidUrl(url)) {
						// relative link: prefix the root url
						if (url.toString().substring(0, 1).equals("/")) {
							url = rootUrl + url;
						} else {
							url = rootUrl + "/" + url;
						}
					}

					Uri uri = Uri.parse(url);
					Context context = widget.getContext();
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Tags the intent with this package name as the browser application id.
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
					context.startActivity(intent);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}

				return true;
			} else {
				// A touch that misses every link clears the selection and falls through to the
				// default handling.
				Selection.removeSelection(buffer);
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}
}
