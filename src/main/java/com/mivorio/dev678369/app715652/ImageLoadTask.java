/*
 * Loads one asset photo for one ImageView on a background thread in two decode passes: the first
 * reads only the size so a sample size can be chosen from TextureLimits, and the second decodes
 * the scaled bitmap. The result goes into the shared BitmapCache from the background thread.
 * onPostExecute puts it into the view only if the view's tag still equals the asset path, so a
 * view whose tag has changed since the task started is left alone.
 */
package com.mivorio.dev678369.app715652;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread into the BitmapCache, and shows it in the view if
 * the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode returns no bitmap but fills outWidth and outHeight; each pass
            // opens its own stream because decode() closes the stream it reads.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A null bitmap caches nothing and leaves the view untouched; an IOException, such as
            // a missing asset, ends the same way.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The cache entry is written even when the view has moved on to another photo, so a
            // later request for this path finds it.
            BitmapCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second task for the same path fails
            // the tag check and cannot set it again.
            imageView.setTag(null);
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Halves the photo until it fits the recorded texture limits; no limit is known while they
     * are 0.
     */
    private static int sampleSize(int width, int height) {
        int sampleSize = 1;
        // A limit of 0 means not yet recorded and never causes halving. Example with a 2048 limit
        // and a 5000 px wide photo: 5000 > 2048 gives 2, 2500 > 2048 gives 4, 1250 fits, so 4 is
        // returned.
        while ((TextureLimits.maxBitmapWidth > 0 && width / sampleSize > TextureLimits.maxBitmapWidth)
                || (TextureLimits.maxBitmapHeight > 0 && height / sampleSize > TextureLimits.maxBitmapHeight)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
