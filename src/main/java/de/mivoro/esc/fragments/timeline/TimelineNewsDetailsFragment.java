/*
 * Shows one news item passed as the "heartbeat_item" argument: its title, image, preface,
 * subtitle, optional extra text, and a body with inline images removed. All HTML fields are
 * converted to black styled text. onCreateView expects arguments holding that item, which it keeps
 * in newsItem for the share action in the options menu. The fragment is registered on the bus
 * while resumed.
 */
package de.mivoro.esc.fragments.timeline;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.mivoro.esc.R;
import de.mivoro.esc.beans.News;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.RootBasedLinkMovementMethod;
import de.mivoro.esc.utils.timeline.HeartbeatHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimelineNewsDetailsFragment extends SherlockFragment {

  private News newsItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onCreateOptionsMenu is never invoked and the share item does not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.heartbeat, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    getSherlockActivity().getSupportActionBar().setTitle(R.string.esc_news_title);

    newsItem = getArguments().getParcelable("heartbeat_item");

    String body = newsItem.getBody();

    // Strip inline images from the body
    Pattern pattern = Pattern.compile("<img(.*?)/>");
    Matcher matcher = pattern.matcher(body);
    // The matcher runs over the original string, so replacing in body does not disturb the search.
    while(matcher.find()){
      Log.i("News", matcher.group(1).toString());
      // A tag with no attributes captures an empty string and is skipped here.
      if (matcher.group(1).length() > 0) {
        body = body.replace(matcher.group(1).toString(), " ");
      }
    }
    body = body.replace("<img />", " ");

    View view = inflater.inflate(R.layout.fragment_news_details, container, false);

    TextView title = (TextView) view.findViewById(R.id.heartbeat_item_title);
    ImageView image = (ImageView) view.findViewById(R.id.heartbeat_news_image);
    TextView preface = (TextView) view.findViewById(R.id.heartbeat_news_preface);
    TextView content = (TextView) view.findViewById(R.id.heartbeat_news_body);
    TextView subtitle = (TextView) view.findViewById(R.id.heartbeat_news_subtitle);
    TextView extratext = (TextView) view.findViewById(R.id.heartbeat_news_extratext);

    title.setText(new SpannableString(Html.fromHtml(newsItem.getTitle())));
    ImageLoader imageLoader = ImageLoader.a();
    imageLoader.displayImage(newsItem.getImageUrlSpecific(), image);
    SpannableString span = new SpannableString(Html.fromHtml(newsItem.getPreface()));
    span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
    preface.setText(span);
    // Links in the preface and body are handled by RootBasedLinkMovementMethod, which is given a
    // fixed root address.
    preface.setMovementMethod(RootBasedLinkMovementMethod.setRootUrl("http://www.eurovision.tv"));

    // The subtitle is always shown with its label, even when the value is empty.
    subtitle.setText(getString(R.string.news_text_subtitle) + " " + newsItem.getSubtitle());
    // TextUtils.isEmpty treats null like an empty string, so in both cases the extra text view is
    // hidden.
    if (!TextUtils.isEmpty(newsItem.getExtraText())) {
      extratext.setText(getString(R.string.news_text_extra) + " " + newsItem.getExtraText());
      extratext.setVisibility(View.VISIBLE);
    } else {
      extratext.setVisibility(View.GONE);
    }

    SpannableString c = new SpannableString(Html.fromHtml(body));
    c.setSpan(new ForegroundColorSpan(Color.BLACK), 0, c.length(), 0);
    content.setText(c);
    content.setMovementMethod(RootBasedLinkMovementMethod.setRootUrl("http://www.eurovision.tv"));
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    switch(item.getItemId()) {
      case R.id.share: {
        HeartbeatHelper.shareItem(getActivity(), newsItem);
        break;
      }
      default:
        break;
    }

    // Falls through to super even after sharing and returns its result.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    BusProvider.getBus().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause, so the fragment is on the bus only while
    // resumed.
    BusProvider.getBus().register(this);
  }
}
