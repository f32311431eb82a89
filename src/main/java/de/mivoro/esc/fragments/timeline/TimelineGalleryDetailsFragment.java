/*
 * Shows one image gallery: its title and body come from the "heartbeat_item" argument, and its
 * images are shown in a grid whose column count comes from "num_columns". onCreateView reads the
 * arguments and builds the image options. onViewCreated, which runs after it, sizes the columns
 * from the screen width and attaches the adapter. Tapping an image starts ImageGalleryActivity at
 * that image, and the share button passes the gallery to HeartbeatHelper.
 */
package de.mivoro.esc.fragments.timeline;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.ImageGalleryActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.ImageGalleryAdapter;
import de.mivoro.esc.beans.ImageGallery;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.timeline.HeartbeatHelper;

import java.util.ArrayList;

public class TimelineGalleryDetailsFragment extends SherlockFragment
    implements View.OnClickListener {

  private static final String TAG = TimelineGalleryDetailsFragment.class.getSimpleName();
  /**
   * Created in onViewCreated; onDestroy recycles its bitmaps if it was ever created.
   */
  ImageGalleryAdapter adapter;
  /**
   * Keeps 1 when there are no arguments, as when arguments are present without "num_columns".
   */
  int columns = 1;
  GridView grid;
  ImageGallery gallery;
  DisplayImageOptions options;

  /**
   * Passes the whole image list together with the tapped position, so the gallery activity opens
   * on that image with the rest available.
   */
  public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      Intent intent = new Intent(getActivity(), ImageGalleryActivity.class);
      intent.putParcelableArrayListExtra("gallery_image_list", (ArrayList) gallery.getImages());
      intent.putExtra("gallery_image_selection", position);
      getActivity().startActivity(intent);
      ((BaseActivity) getActivity()).trackEvent("cellSelection", "gallery_image", "gallery_image");
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getSherlockActivity().getSupportActionBar().setTitle(R.string.esc_gallery_title);

    options = new DisplayImageOptions.Builder()
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .d()
                  .e()
                  .f();

    // This empty gallery is used only when the fragment has no arguments.
    gallery = new ImageGallery();

    Bundle bundle = getArguments();
    if (bundle != null) {
      gallery = bundle.getParcelable("heartbeat_item");
      columns = bundle.getInt("num_columns", 1);
    }

    View view = inflater.inflate(R.layout.fragment_gallery_details, container, false);

    TextView title = (TextView) view.findViewById(R.id.heartbeat_item_title);
    TextView body = (TextView) view.findViewById(R.id.heartbeat_item_body);
    grid = (GridView) view.findViewById(R.id.grid);

    View shareFab = view.findViewById(R.id.share_fab);

    if (shareFab != null) {
      shareFab.setOnClickListener(this);
    }

    title.setText(new SpannableString(Html.fromHtml(gallery.getTitle())));
    // Html.fromHtml turns the markup into styled text, and the whole body is then coloured black.
    SpannableString bodSp = new SpannableString(Html.fromHtml(gallery.getBody()));
    bodSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, bodSp.length(), 0);
    body.setText(bodSp);

    return view;
  }

  @Override
  public void onDestroy() {
    // The adapter is still null if the view was never created.
    if (adapter != null) {
      adapter.recycleBitmaps();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.share_fab: {
        HeartbeatHelper.shareItem(getActivity(), gallery);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    BusProvider.getBus().unregister(this);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    Resources resources = getActivity().getResources();
    final DisplayMetrics metrics = resources.getDisplayMetrics();
    int screenWidth = metrics.widthPixels;
    // On tablets only 61% of the width is used. The compound assignment truncates, so 1280 becomes
    // 780.
    if (getResources().getBoolean(R.bool.isTablet)) {
      screenWidth *= 0.61;
    }

    // Example: screenWidth 780, card_padding 8px and card_margin 4px with 4 columns give padding
    // 32 and separator 12, so width = (780 - 32 - 12) / 4 = 184. Integer division drops any
    // remainder.
    int padding = (int) (resources.getDimension(R.dimen.card_padding) * 4);
    // There are columns - 1 gaps between columns, so a single column has no separator.
    int separator = (int) (resources.getDimension(R.dimen.card_margin) * (columns - 1));

    int width = (screenWidth - padding - separator) / columns;
    grid.setColumnWidth(width);
    grid.setNumColumns(columns);

    ImageLoader imageLoader = ImageLoader.a();
    // The column width is also passed to the adapter so each cell can match it.
    adapter = new ImageGalleryAdapter(getActivity(), gallery.getImages(), imageLoader, options, width);
    grid.setAdapter(adapter);
    grid.setOnItemClickListener(itemClickListener);
    if (gallery.getImages() == null || gallery.getImages().isEmpty()) {
      // No images in this gallery
    }
    ((BaseActivity) getActivity()).trackView("gallery");

    super.onViewCreated(v, savedInstanceState);
  }
}
