/*
 * Builds one page of the selfie carousel, showing either a drawable resource or a text over a
 * placeholder drawable. The static factories store their input in the argument bundle, and
 * onCreateView reads it back when the view is built. The flag written by the margin factory shows
 * a margin view and pushes the image down.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageFragment extends BaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(ImageFragment.class);
    /**
     * Holds the inflated page. getView reads it instead of the framework's stored view.
     */
    private View view;
    /**
     * Creates a page showing the given drawable resource with a top margin
     */
    public static ImageFragment newImageInstanceWithMargin(int id) {
        LOG.warn("newInstance");
        Bundle args = new Bundle();
        args.putInt("INT_PARAM", id);
        args.putBoolean("EMPTY_PARAM", true);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(args);

        return imageFragment;
    }

    /**
     * Creates a page showing the given drawable resource
     */
    public static ImageFragment newImageInstance(int id) {
        LOG.warn("newInstance");
        Bundle args = new Bundle();
        args.putInt("INT_PARAM", id);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(args);

        return imageFragment;
    }

    /**
     * Creates a page showing the given text
     */
    public static ImageFragment newTextInstance(String text) {
        LOG.warn("newInstance");
        Bundle args = new Bundle();
        args.putString("STR_PARAM", text);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(args);

        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A missing image id defaults to -1, but text pages never set it and skip it because their
        // text is non-null. The margin flag defaults to false, so only the margin factory turns it
        // on.
        int id = getArguments().getInt("INT_PARAM", -1);
        String text = getArguments().getString("STR_PARAM");
        boolean hasMargin = getArguments().getBoolean("EMPTY_PARAM", false);
        view = inflater.inflate(R.layout.fragment_dast_item, container, false);
        // A text page still needs an image, so it shows the placeholder drawable with the text set
        // on top.
        if (text == null) {
            ((ImageView) view.findViewById(R.id.image_item)).setImageResource(id);
        } else {
            ((ImageView) view.findViewById(R.id.image_item)).setImageResource(R.drawable.dast_empty);
            ((TextView) view.findViewById(R.id.text_item)).setText(text);
        }
        if (hasMargin) {
            view.findViewById(R.id.white_margin).setVisibility(View.VISIBLE);
            // The new params replace the image's existing layout params with full width, wrapped
            // height and a top margin of 70, which is in pixels rather than dp.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Margins (left, top, right, bottom)
            lp.setMargins(0, 70, 0, 0);
            view.findViewById(R.id.image_item).setLayoutParams(lp);
        }

        return view;
    }

    @Override
    public View getView() {
        // Calling this before onCreateView has run throws an IllegalArgumentException instead of
        // returning null.
        if (view == null) throw new IllegalArgumentException();
        return view;
    }
}
