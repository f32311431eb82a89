package unnamed;

/**
 * Listener for the offline dialog. Dismissing does nothing, and no content is loaded.
 */
final class WebRetryListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final WebViewFragment fragment;

    WebRetryListener(WebViewFragment webViewFragment)
    {
        fragment = webViewFragment;
    }

    @Override
    public final void onRetry()
    {
        // try again; shows the dialog again if still offline
        fragment.loadContent();
    }

    @Override
    public final void onDismiss()
    {
    }
}
