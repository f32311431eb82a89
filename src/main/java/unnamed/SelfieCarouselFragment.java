/*
 * Shows one selfie section as a horizontal pager of pages: text pages for countries, image pages
 * with a top margin for flags, and plain image pages otherwise. The section params are read from
 * the arguments in onCreateView. The pages are built in the first onStart and kept afterwards, and
 * each onStart attaches a fresh adapter over them. The page shown in onStop is restored on the
 * next start, and page selections go to analytics through the listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.views.HorizontalViewPager;

/**
 * Fragment to display the image and related options for a selfie. To be used as child-fragment,
 * this only expects a single filter option to cover.
 *
 */
public class SelfieCarouselFragment extends BaseFragment {

    public HorizontalViewPager pager;
    /**
     * Holds the page index kept across stop and start; it starts at the first page.
     */
    int currentPage = 0;
    SelfieFragment.PARAM params;
    private ImageFragment[] pages;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wheel, container, false);
        final Bundle args = getArguments();

        pager = (HorizontalViewPager) view.findViewById(R.id.selfie_image_pager);
        pager.init(inflater, false);

        // onStart dereferences params, so the arguments must carry a section PARAM.
        params = (SelfieFragment.PARAM) TabbedFragment.getSerializableParameter(args);

        pager.pageChangeListener = new CarouselPageChangeListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pages are null only before the first start, so later starts reuse the same page
        // instances.
        if (pages == null) {
            int len;
            // Countries take their page count from strings, and the other sections from ints; for
            // example, three country names give three text pages.
            if (params.type == SelfieFragment.Section.COUNTRIES) {
                len = params.strings.length;
            } else {
                len = params.ints.length;
            }
            pages = new ImageFragment[len];

            if (params.type == SelfieFragment.Section.COUNTRIES) {
                // countries
                for (int i = 0, pagesLength = pages.length; i < pagesLength; i++) {
                    pages[i] = ImageFragment.newTextInstance(params.strings[i]);
                }
            } else if (params.type == SelfieFragment.Section.FLAGS) {
                // flags
                for (int i = 0, pagesLength = pages.length; i < pagesLength; i++) {
                    pages[i] = ImageFragment.newImageInstanceWithMargin(params.ints[i]);
                }
            } else {
                // default
                for (int i = 0, pagesLength = pages.length; i < pagesLength; i++) {
                    pages[i] = ImageFragment.newImageInstance(params.ints[i]);
                }
            }
        }

        // FragmentPagerAdapter calls getItem only for positions whose fragment the child manager
        // does not already hold, so reattached pages keep their existing fragments.
        final ImagePagerAdapter adapter = new ImagePagerAdapter(getChildFragmentManager(), pages);
        pager.setAdapter(adapter);

        pager.setCurrentItem(currentPage);
    }

    @Override
    public void onStop() {
        // The page is saved before the stop so onStart can return to it, and it falls back to 0 if
        // the view was never created.
        currentPage = pager == null ? 0 : pager.getCurrentItem();
        super.onStop();
    }

    /**
     * Adapter for the filter images (dast sprueche)
     *
     */
    public final class ImagePagerAdapter extends FragmentPagerAdapter {

        private final ImageFragment[] pages;

        public ImagePagerAdapter(@NonNull final FragmentManager fm, @Nullable final ImageFragment[] pages) {
            super(fm);

            this.pages = pages;
        }

        @Override
        public final Fragment getItem(final int i) {
            // With a null array the count is 0, so a null item is not requested.
            return pages == null ? null : pages[i];
        }

        @Override
        public final int getCount() {
            return pages == null ? 0 : pages.length;
        }
    }

}
