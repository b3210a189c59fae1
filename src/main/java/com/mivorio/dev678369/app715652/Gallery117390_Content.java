/*
 * Shows a swipeable full-screen viewer over a fixed list of bundled photo assets, with toggleable
 * captions, sharing and setting a photo as wallpaper. Three parallel string arrays (files, titles,
 * captions) feed the pager adapter, which builds one viewer fragment per position and keeps weak
 * references so the caption toggle can reach live pages. Wallpaper requests pass through a
 * storage-permission check. setAsWallpaper then either writes the asset straight to
 * WallpaperManager, or copies it into the public Pictures folder and offers it through an
 * ATTACH_DATA chooser. A receiver registered in onCreate and removed in onDestroy reports success
 * when this activity set wallpaperPending. Caption visibility survives recreation through the
 * CaptionState bundle key.
 */
package com.mivorio.dev678369.app715652;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so scroll and selection events keep caption
 * visibility in step on pages as they come into view.
 */
public class Gallery117390_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances, created once in the static initializer and queried by
     * isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentChecker;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean indexFromIntent = true;
    /**
     * Wallpaper actions are disabled whenever DeviceRestrictions.isWallpaperDisabled() returns true when the
     * activity is constructed.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    /**
     * Set to 2 before a permission request, and onRequestPermissionsResult acts only on that code.
     */
    private int permissionRequestCode;
    /**
     * Created in the constructor so that the instance registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set just before this activity writes a wallpaper, so the receiver announces only changes it
     * started. It is cleared on failure or after the announcement.
     */
    private boolean wallpaperPending = false;
    /**
     * Read by getItem when a page is built, so pages created later follow the current toggle.
     */
    private boolean captionsVisible;
    /**
     * Null until onCreate fetches the shared cache, then handed to each fragment the adapter
     * builds.
     */
    private BitmapCache bitmapCache = null;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    static {
        parentChecker = new MivorioActivity.ParentChecker();
    }

    public Gallery117390_Content() {
        super();
        this.wallpaperReceiver = new WallpaperChangedReceiver();
        // Starts from the default. onCreate and onRestoreInstanceState may overwrite it from a
        // saved bundle.
        this.captionsVisible = this.captionsEnabledByDefault;
    }

    /**
     * Builds one viewer fragment per photo position and records weak references to the live ones.
     * The activity can then update their captions without keeping dropped pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Entries are cleared, not removed, when a page is destroyed, so a
         * lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clearing after the superclass releases the page lets the fragment be collected, and
            // the caption loop in onOptionsItemSelected then skips it.
            final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The files array alone sets the page count. The titles and captions arrays must
            // therefore have at least as many entries, or getItem indexes past their end.
            return Gallery117390_Content.this.getResources().getStringArray(R.array.Gallery117390_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            Fragment fragment = null;
            final Resources resources = Gallery117390_Content.this.getResources();
            // Returns null when resources or any of the three arrays is unavailable.
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery117390_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery117390_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery117390_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The path prefix matches getPhotoAssetPath, so the displayed page and the
                    // share and wallpaper actions refer to the same asset.
                    fragment = PhotoViewerFragment.newInstance("Gallery117390/gallery_715652_678369_117390/" + files[position], titles[position], captions[position], Gallery117390_Content.this.captionsVisible, Gallery117390_Content.this.bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment it already holds for this position, or creates
            // one through getItem. Either way the stored reference is replaced so it points at the
            // instance just returned.
            final Object item = super.instantiateItem(container, position);
            if (item != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    private Uri saveImageToPictures(final int position, final boolean asWallpaper) {
        File file = null;
        final String photoAssetPath = this.getPhotoAssetPath(position);
        if (photoAssetPath != "") {
            final Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null) {
                final String lastPathSegment = assetUri.getLastPathSegment();
                final String originalExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String extension;
                String baseName;
                if (asWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    baseName = "image";
                    extension = ".jpg";
                } else {
                    extension = originalExtension;
                    baseName = lastPathSegment;
                }
                File picturesDir;
                // Below API 8 the public Pictures constant is unavailable, so the same folder is
                // built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
                }
                // The result of mkdirs is not checked. A folder that could not be made shows up
                // later as an IOException from the copy.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String path = picturesDir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, baseName, extension);
                }
                Uri savedUri = null;
                if (path != null) {
                    savedUri = Uri.parse(path);
                    if (savedUri != null) {
                        file = new File(savedUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        final AssetFileDescriptor afd = this.getResources().getAssets().openFd(photoAssetPath);
                        copyAssetToFile(afd, file);
                        // Asks the media scanner to index the new file so it shows in gallery apps
                        // and can be found by the MediaStore query in setAsWallpaper.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                        return savedUri;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes any partial copy so a truncated image is not left behind and
                        // does not push the next save to a numbered name.
                        file.delete();
                        savedUri = null;
                    }
                }
                return savedUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(final String directory, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Entry point for both wallpaper menu actions. When storage write permission is already
     * granted, it sets the current page as wallpaper at once. Otherwise it requests the
     * permission, first showing an explanation dialog when the platform says a rationale is due.
     * The grant is handled in onRequestPermissionsResult.
     */
    private void requestStoragePermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            // Both buttons share this listener, and only the positive one asks
                            // for the permission.
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery117390_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery117390_Content.this.permissionRequestCode);
                                break;
                            }
                            default: {}
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
                // Uses the literal 2, the same value just stored in permissionRequestCode, which
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Out-of-range indexes are ignored, which covers position + 1 past the last page in
     * onPageScrolled.
     */
    private void updateFragmentCaptions(final int pageIndex, final boolean visible, final boolean animate) {
        if (pageIndex >= 0 && pageIndex < this.pagerAdapter.getCount()) {
            // Goes through the adapter's instantiateItem, so fragmentRefs is refreshed for this
            // page as a side effect.
            final Object fragment = this.pagerAdapter.instantiateItem(this.pager, pageIndex);
            if (fragment != null) {
                ((PhotoViewerFragment) fragment).setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset into file in 8192-byte chunks until read returns -1, then closes both
     * streams in finally. A read, write or close failure is printed and rethrown so the caller can
     * delete the partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
                throw closeEx;
            }
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND of the asset, exposed as a content URI under the
     * app's own file-asset provider authority with the asset path appended. Returns null when
     * sharing is off or the position has no asset.
     */
    private Intent createShareIntent(final int position) {
        Intent intent = null;
        if (this.shareEnabled && this.shareEnabled) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            final String photoAssetPath = this.getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + photoAssetPath));
            } else {
                sendIntent = null;
            }
            if (sendIntent != null) {
                intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a page position to its asset path, using the same prefix as the adapter. Returns an
     * empty string for an out-of-range position or a blank entry, and callers treat that as no
     * photo.
     */
    private String getPhotoAssetPath(final int position) {
        final String[] files = this.getResources().getStringArray(R.array.Gallery117390_photo_files);
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Gallery117390/gallery_715652_678369_117390/" + files[position];
        }
        return "";
    }

    /**
     * There are two routes. On API 9 and above, or when WallpaperHelper.isAttachDataSupported() is true,
     * the labelled break skips the direct WallpaperManager route. The photo is then saved to
     * Pictures and offered through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(final int position) {
        chooserPath: {
            if (this.wallpaperEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                    break chooserPath;
                }
                // Reached only below API 9 without attach-data support. The asset is streamed
                // straight into WallpaperManager and no copy is written to disk.
                final String photoAssetPath = this.getPhotoAssetPath(position);
                if (photoAssetPath == "") {
                    return;
                }
                try {
                    // Set before setStream, because the wallpaper-changed broadcast the receiver
                    // waits for follows the write.
                    this.wallpaperPending = true;
                    try (final InputStream stream = this.getResources().getAssets().open(photoAssetPath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    this.getActivityTitleForAnalytics();
                    return;
                }
                catch (IOException ex) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
        if (!this.wallpaperEnabled) {
            return;
        }
        final String photoAssetPath = this.getPhotoAssetPath(position);
        if (photoAssetPath == "") {
            return;
        }
        Cursor cursor = null;
        // wallpaperEnabled is true at this point, so the copy gets the wallpaper file name.
        final Uri savedUri = this.saveImageToPictures(position, this.wallpaperEnabled);
        if (savedUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        final File file = new File(savedUri.getPath());
        final String absolutePath = file.getAbsolutePath();
        // Looks up the MediaStore row whose _data column equals the saved path, to get a content
        // URI that other apps can open.
        cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            final int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        else {
            // With no indexed row yet, for example before the scanner has run, a row is inserted
            // for the file so that a content URI still exists.
            uri = null;
            if (file.exists()) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        }
        // The cursor is needed only for the id, so it is closed before the chooser starts.
        if (cursor != null) {
            cursor.close();
        }
        if (uri != null) {
            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
            // NEW_TASK makes the chosen app start in its own task rather than inside this one.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivityTitleForAnalytics();
            try {
                this.startActivity(chooser);
                return;
            }
            catch (ActivityNotFoundException notFoundEx) {
                // When no app handles ATTACH_DATA, the system wallpaper picker is tried first. A
                // direct stream write is the last resort.
                if (WallpaperHelper.hasWallpaperPicker()) {
                    WallpaperHelper.openWallpaperPicker(this);
                    return;
                }
                try {
                    if (photoAssetPath != "") {
                        try {
                            this.wallpaperPending = true;
                            try (final InputStream stream = this.getResources().getAssets().open(photoAssetPath)) {
                                WallpaperManager.getInstance(this).setStream(stream);
                            }
                            this.getActivityTitleForAnalytics();
                        }
                        catch (IOException ex) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (NullPointerException npe) {}
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int positionOffsetPixels) {
        // During a drag the current page and the one to its right are both on screen, so both are
        // kept in step without animation.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int targetPosition) {
        // A selection has landed, so the pager's pendingSelection field is cleared before the new
        // page's caption is updated.
        this.pager.pendingSelection = null;
        this.updateFragmentCaptions(targetPosition, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery117390_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage. Any other style passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int currentItem = this.pager.getCurrentItem();
        boolean handled;
        if (currentItem != -1) {
            handled = true;
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
            // Group 2 is accepted and does nothing. Any other group, or a current item of -1,
            // falls through to the superclass.
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.requestStoragePermissionAndSetWallpaper();
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        final Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                            break;
                        }
                        break;
                    }
                    else {
                        break;
                    }
                }
                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery117390_activity_title);
        if (bundle != null) {
            // The default is true when the key is missing, and the key is the one
            // onSaveInstanceState writes.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabledByDefault;
        }
        this.bitmapCache = BitmapCache.getInstance(this);
        // Paired with unregisterReceiver in onDestroy. Both use the receiver created in the
        // constructor.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        (this.pager = this.findViewById(R.id.pager)).setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // An index_position extra of -1, or no extras at all, leaves the pager on its first page.
        if (this.indexFromIntent) {
            final Bundle extras = this.getIntent().getExtras();
            int startIndex;
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            } else {
                startIndex = -1;
            }
            if (startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }
        AdBanner.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Groups 1 and 3 are the ids onContextItemSelected switches on. Each entry is added
            // only while its feature flag holds.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // When captions are not enabled by default, the toggle item is dropped from the
            // inflated menu.
            if (!this.captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than inflated, so it appears only while shareEnabled
            // holds. It is forced into the toolbar with an icon.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        // default is listed first, but Java switch matching does not depend on case order, so the
        // captions, share and wallpaper cases are still reached.
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            // The current page animates the change (true). The other live pages, reached
            // through weak references, switch without animation (false). Pages whose
            // references were cleared are skipped. They read captionsVisible when they are created
            // again.
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;
                final int currentItem = this.pager.getCurrentItem();
                this.updateFragmentCaptions(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    final WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    Object fragment;
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    } else {
                        fragment = null;
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem) {
                        if (photoViewerFragment != null) {
                            photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                        }
                    }
                }
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            }
            case R.id.set_as_wallpaper: {
                // Same path as the context-menu entry. This item is removed from the menu when
                // wallpaper is disabled, and setAsWallpaper checks the flag again.
                this.requestStoragePermissionAndSetWallpaper();
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the storage request made for the wallpaper action. A denial does nothing.
            case 2: {
                // grantResults is empty when the request was cancelled, so the length check comes
                // before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Uses the same key and default as onCreate, so the flag matches what
            // onSaveInstanceState stored.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saved under CaptionState, the key that onCreate and onRestoreInstanceState read
            // back.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Listens for system wallpaper changes. It shows the success toast only when this activity set
     * wallpaperPending, then resets the flag so later changes from elsewhere stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery117390_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery117390_Content.this.wallpaperPending = false;
            }
        }
    }
}
