/*
 * Binds GalleryImage items to grid cells: each cell is an inflated ImageView whose picture comes
 * from the ImageLoader, using the options and size given to the constructor. getView starts the
 * loads, and its listener adds a weak reference to bitmaps for each delivered bitmap.
 * recycleBitmaps drains that list.
 */
package de.mivoro.esc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.mivoro.esc.R;
import de.mivoro.esc.beans.GalleryImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid adapter that shows square thumbnails imageSize pixels wide and keeps a weak reference to
 * every delivered bitmap so those still in memory can all be recycled together.
 */
public class ImageGalleryAdapter extends ArrayAdapter<GalleryImage> {

    /**
     * Duplicates are not filtered. recycleBitmaps releases every bitmap not yet collected and then
     * empties the list.
     */
    List bitmaps = new ArrayList();

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    int imageSize;

    public ImageGalleryAdapter(Context context, List<GalleryImage> images, ImageLoader imageLoader, DisplayImageOptions displayOptions, int imageSize) {
        // Resource id 0 goes unused because getView inflates its own layout; the list is handed to
        // ArrayAdapter, which serves getItem and the count.
        super(context, 0, images);

        this.imageLoader = imageLoader;
        this.imageSize = imageSize;
        this.displayOptions = displayOptions;
    }

    public final void recycleBitmaps() {
        Iterator iterator = bitmaps.iterator();

        while(iterator.hasNext()) {
            // A reference whose bitmap has already been garbage collected returns null and is
            // skipped.
            Bitmap bitmap = (Bitmap)((WeakReference)iterator.next()).get();
            if (bitmap != null) bitmap.recycle();
        }

        bitmaps.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            // Only freshly inflated cells are sized to imageSize; a recycled convertView keeps the
            // size it was given when it was created.
            imageView = (ImageView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_gallery_item, parent, false);

            // The cast holds when parent is an AbsListView such as a grid, because inflating
            // against a parent gives the root that parent's params type. Changing width and height
            // on the object the view already holds takes effect at its next layout.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
        } else {
            imageView = (ImageView) convertView;
        }

        GalleryImage image = getItem(position);
        // Each call starts a new load with a new listener, so binding the same row twice can add
        // two references.
        imageLoader.a(image.getImageUrl(), imageView, displayOptions, new ImageLoadingListener() {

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
                bitmaps.add(new WeakReference(bitmap));
            }
        });

        return imageView;
    }
}
