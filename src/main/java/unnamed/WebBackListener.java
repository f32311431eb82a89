package unnamed;

/**
 * Listener for the empty-URL dialog. Retry leaves the page by popping the back stack, rather than
 * loading again.
 */
final class WebBackListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final WebViewFragment fragment;

    WebBackListener(WebViewFragment webViewFragment)
    {
        fragment = webViewFragment;
    }

    @Override
    public final void onRetry()
    {
        // try to go back to the previous fragment
        fragment.getMainActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public final void onDismiss()
    {
        // do nothing in this case
    }
}
