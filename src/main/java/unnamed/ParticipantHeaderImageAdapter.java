/*
 * Supplies the header pager's pages: one centre-cropped ImageView per detail image type of the
 * pager's current participant. With no participant the count is zero, so no page is built. The
 * pages are rebuilt on every change, and each page view is both the item object and the view the
 * pager shows.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.ParticipantHeaderPager;

/**
 * The pages of a ParticipantHeaderPager: the participant's three detail images, none while no
 * participant is set.
 */
public final class ParticipantHeaderImageAdapter extends PagerAdapter {

    /**
     * The array's order is the page order: position 0 shows the first detail image.
     */
    private static final LiveUpdateLoader.ImageType[] IMAGES = {
            LiveUpdateLoader.ImageType.ParticipantDetail1,
            LiveUpdateLoader.ImageType.ParticipantDetail2,
            LiveUpdateLoader.ImageType.ParticipantDetail3 };

    final ParticipantHeaderPager pager;
    final LayoutInflater inflater;

    public ParticipantHeaderImageAdapter(ParticipantHeaderPager pager, LayoutInflater inflater) {
        this.pager = pager;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        // With no participant there are no pages, so instantiateItem never reads a null
        // participant.
        return pager.participant == null ? 0 : IMAGES.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the page object and its view are the
        // same.
        return view.equals(object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // A new participant rebuilds every page.
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is looked up by the participant's act code, the image type for this position
        // and the participant's event code.
        ESCApplication.getImageLoader().loadImage(pager.participant.mActCode, IMAGES[position], image,
                pager.participant.getEventCode());
        // The view is added here and removed in destroyItem, so the container holds only the pages
        // that exist.
        container.addView(image);
        return image;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
