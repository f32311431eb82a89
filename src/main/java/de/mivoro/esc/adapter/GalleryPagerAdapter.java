/*
 * Supplies a PagerAdapter with one TouchImageView page per GalleryImage, loads each page's picture
 * through the shared ImageLoader, and frees the bitmap when the page is destroyed. instantiateItem
 * builds the view, records it in instantiatedViews and attaches a listener that fills bitmapsByUrl
 * with url-to-bitmap pairs. destroyItem later uses that map to find the url of the bitmap it is
 * about to recycle. The page view itself is the key object handed to the pager, so
 * isViewFromObject compares by identity and getItemPosition looks the view up in
 * instantiatedViews.
 */
package de.mivoro.esc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.touch.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import de.mivoro.esc.beans.GalleryImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryPagerAdapter extends PagerAdapter {

    private static final String TAG = GalleryPagerAdapter.class.getSimpleName();

    private Context context;
    private List<GalleryImage> galleryImages;
    private ImageLoader imageLoader;
    private TouchImageView.TouchEventListener touchListener;
    private View.OnClickListener clickListener;
    private DisplayImageOptions displayOptions;
    /**
     * Every view made by instantiateItem, in creation order; getItemPosition reports a view's
     * index in this list.
     */
    private ArrayList instantiatedViews = new ArrayList();
    /**
     * The load listener adds url-to-bitmap pairs here, and destroyItem searches it to match a
     * bitmap back to its url.
     */
    Map bitmapsByUrl = new HashMap();

    /**
     * The list and listeners are kept as given, not copied, so getCount and getImage read the
     * current contents of galleryImages on every call.
     */
    public GalleryPagerAdapter(Context context, List<GalleryImage> galleryImages, ImageLoader imageLoader, TouchImageView.TouchEventListener touchListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.galleryImages = galleryImages;
        this.imageLoader = imageLoader;
        this.touchListener = touchListener;
        this.clickListener = onClickListener;

        // Built once and passed to every page's load request.
        displayOptions = new DisplayImageOptions.Builder()
            .b()
            .a()
            .c()
            .d()
            .e()
            .f();
    }

    /**
     * Like List.get, throws IndexOutOfBoundsException for a position outside 0 to getCount() minus
     * one.
     */
    public final GalleryImage getImage(int position) {
        return galleryImages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The bitmap has to be captured before the image is cleared below, because after that the
        // view no longer returns it.
        Drawable drawable = ((ImageView) object).getDrawable();
        Bitmap bitmap = null;

        if(drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        ((ImageView) object).setImageResource(0);

        // The view is detached and no longer shows the bitmap before recycle runs at the end;
        // Android throws when it draws a recycled bitmap.
        container.removeView((View) object);

        if(bitmap != null) {
            Iterator urls = bitmapsByUrl.keySet().iterator();

            // Drop the cached entry that still points at the bitmap about to be recycled
            while(urls.hasNext()) {
                String url = (String)urls.next();
                Bitmap bmp = (Bitmap)bitmapsByUrl.get(url);

                // Bitmap does not override equals, so this is an identity match, and the loop
                // stops at the first url mapped to this bitmap.
                if(bitmap.equals(bmp))  {
                    MemoryCacheUtil.a(url, imageLoader.b());
                    break;
                }
            }

            // Runs whether or not a matching url was found.
            bitmap.recycle();
        }
    }

    @Override
    public int getCount() {
        return this.galleryImages.size();
    }

    @Override
    public int getItemPosition(Object view) {
        // indexOf uses equals, which is identity for these views, so the result is the view's
        // place in creation order; for example, the third view created returns 2.
        int index = instantiatedViews.indexOf(view);

        if(index == -1) {
            // POSITION_NONE tells the pager the object is no longer present, so the pager removes
            // its page.
            index = POSITION_NONE;
        }

        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // MATCH_PARENT in both directions, so each page fills the pager.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

        TouchImageView imageView = new TouchImageView(context);

        // Recorded before loading starts so that getItemPosition can find the view.
        instantiatedViews.add(imageView);

        imageView.setImageResource(0);
        imageView.setTouchEventListener(touchListener);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(0);

        String imageUrl = getImage(position).getImageUrl();

        imageLoader.a(imageUrl, imageView, displayOptions, new ImageLoadingListener() {

            @Override
            public final void a() {
            }

            @Override
            public final void b() {
            }

            @Override
            public final void c() {
            }

            @Override
            public final void a(String imageUrl, Bitmap bitmap) {
                // Stores the url and bitmap passed in so destroyItem can map the bitmap back to
                // its url; a later bitmap for the same url replaces the earlier entry.
                bitmapsByUrl.put(imageUrl, bitmap);
            }
        });

        imageView.setOnClickListener(clickListener);

        view.addView(imageView);

        // The view also serves as the key object that isViewFromObject matches.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
