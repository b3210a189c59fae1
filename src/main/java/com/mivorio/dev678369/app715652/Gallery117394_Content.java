/*
 * Shows a fixed set of bundled photo assets in a swipeable pager, and lets the user share the
 * current photo or set it as wallpaper. The pager adapter builds one viewer fragment for each
 * entry of the photo-file resource array, pairing it with the title and caption at the same index.
 * It keeps weak references to live fragments so that a caption toggle can reach pages other than
 * the current one. Wallpaper requests from either menu go through checkStoragePermission, which
 * either asks for write-storage permission (the answer arrives in onRequestPermissionsResult) or
 * calls setWallpaper directly. captionsVisible is shared by the adapter, the page callbacks and
 * the options menu, and survives recreation under "CaptionState".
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

public class Gallery117394_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Receives every wallpaper-changed broadcast while the activity lives, but toasts only when
     * wallpaperPending is set, which happens only on the direct WallpaperManager paths in
     * setWallpaper; clearing the flag keeps a later change by another app silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so one checker serves every instance of this activity; isParentReachable is its only
     * user here.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by checkStoragePermission so the rationale dialog requests with the same code that
     * the direct request uses and that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    int selectedPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Wallpaper actions are offered only when DeviceRestrictions.isWallpaperDisabled() is false at
     * construction time.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
    /**
     * These two flags decide whether the share and caption entries are added to, or kept in, the
     * menus.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so this copies captionsEnabled as already set; onCreate
     * then overwrites it from the saved state or the same flag.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Filled in onCreate and handed to every fragment that getItem creates, so all pages share one
     * cache.
     */
    private BitmapCache bitmapCache = null;

    /**
     * FragmentStatePagerAdapter destroys and recreates fragments as pages move out of and into
     * range, so fragmentReferences maps each page index to a weak reference; menu code can then
     * reach live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Index i of the files, titles and captions arrays describes the same photo, and getCount
         * reads only the files array, so the titles and captions arrays must be at least as long
         * as the files array.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment;
            Resources resources = getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery117394_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery117394_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery117394_photo_captions);
                if ((photoFiles == null) || (photoTitles == null) || (photoCaptions == null)) {
                    fragment = null;
                } else {
                    // Uses the same asset folder prefix as getPhotoPath, so a file entry "a.jpg"
                    // becomes that folder followed by "/a.jpg" in both places.
                    String photoPath = "Gallery117394/gallery_715652_678369_117394/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];
                    // Passing the current captionsVisible means a page created after a toggle
                    // starts in the toggled state without needing a separate update.
                    fragment = PhotoViewerFragment.newInstance(photoPath, title, caption, captionsVisible, bitmapCache);
                }
                return fragment;
            }
            return null;
        }

        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery117394_photo_files).length;
        }

        /**
         * Only the reference is cleared and the map entry stays, so the caption loop in
         * onOptionsItemSelected gets null from it and skips that page.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragmentReferences.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * super returns the fragment already attached for this page or builds one through getItem;
         * each call, including those from setFragmentCaptions, replaces the map entry with a fresh
         * weak reference.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = fragmentReferences.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * Copies the asset at the given position into a Pictures subfolder under a name that does not
     * overwrite an existing file, then asks the media scanner to index it. It returns null when
     * the position has no photo or the copy throws IOException, and then deletes a partial
     * copy. For a wallpaper the base name becomes "wallpaper"
     * and the extension is kept: "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that
     * name is taken.
     */
    private Uri copyPhotoToGallery(int position, boolean forWallpaper) {
        File file = null;
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri != null) {
            String lastPathSegment = assetUri.getLastPathSegment();
            // lastIndexOf keeps only the last suffix, dot included, so "a.b.png" gives ".png".
            String originalExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            String extension;
            if (forWallpaper) {
                if ((lastPathSegment == null) || ("".equals(lastPathSegment))) {
                    lastPathSegment = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    lastPathSegment = "wallpaper";
                }
            } else if ((lastPathSegment == null) || ("".equals(lastPathSegment))) {
                lastPathSegment = "image";
                extension = ".jpg";
            } else {
                extension = originalExtension;
            }
            // On API 8 and later the public Pictures directory is used; older builds assemble the
            // same Pictures path from the external storage root.
            File directory = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
            if (!directory.exists()) {
                // If the folder cannot be created, opening the output file throws IOException and
                // the catch below deletes the target and returns null.
                directory.mkdirs();
            }
            String absolutePath = directory.getAbsolutePath();
            if (absolutePath != null) {
                absolutePath = uniqueFileUri(absolutePath, lastPathSegment, extension);
            }
            Uri fileUri = absolutePath != null ? Uri.parse(absolutePath) : null;
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
            if (file == null) {
                return fileUri;
            }
            try {
                copyStream(getResources().getAssets().openFd(photoPath), file);
                // Asks the media scanner to index the new file so galleries can list it and the
                // MediaStore lookup in setWallpaper can find its row.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                return fileUri;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return null;
            }
        }
        return null;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Both streams are closed in finally, input
     * first; an IOException from close is rethrown and replaces any exception from the copy loop.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    private static String uniqueFileUri(String filePath, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(filePath, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * There are three outcomes. If permission is already granted, the current page is set at once.
     * If the user denied it before and a rationale is due, a dialog appears whose OK button sends
     * the request. Otherwise the request is sent directly. Both requests come back to
     * onRequestPermissionsResult under code 2, which then calls setWallpaper.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button requests; any other button just dismisses.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117394_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                // OK and Cancel share one listener, and its switch tells them apart by the button
                // constant.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the last
     * page. instantiateItem returns the page's current fragment, creating it if needed.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Returns null when sharing is off or the position has no photo. Otherwise it returns a
     * chooser wrapping ACTION_SEND, whose stream is a content URI under the app's
     * FileAssetProvider authority followed by the asset path, for example that authority plus "/"
     * plus the folder and "a.jpg".
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns an empty string for a negative or too-large position or a blank array entry, and
     * callers test for that result. With five entries, position 5 gives "".
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery117394_photo_files);
        return (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) ? "" : "Gallery117394/gallery_715652_678369_117394/" + photoFiles[position];
    }

    /**
     * On API 9+ or when WallpaperHelper.isAttachDataSupported() is true, copies the photo into the
     * gallery, finds or inserts its MediaStore row, and opens an ATTACH_DATA chooser. Otherwise
     * the asset stream goes straight to WallpaperManager.
     */
    private void setWallpaper(int selectedIndex) {
        Uri uri = null;
        if (wallpaperEnabled) {
            // On this branch wallpaperEnabled is already true, so it is passed below as
            // forWallpaper and the copy is named wallpaper, wallpaper1 and so on.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(selectedIndex);
                    if (photoPath != "") {
                        Uri copiedUri = copyPhotoToGallery(selectedIndex, wallpaperEnabled);
                        if (copiedUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(copiedUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for the MediaStore image row whose _data column equals the copied
                        // file's path. The scan requested in copyPhotoToGallery runs
                        // asynchronously, so the row may not exist yet.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The row id is appended to the images table URI, so id 42 gives that
                            // table URI followed by "/42".
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                        } else if (file.exists()) {
                            // With no row found but the file present, a minimal row holding only
                            // the path is inserted, giving the chooser a content URI to work with.
                            ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen "set as" activity run in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // The flag is set before setStream so that the
                                            // wallpaper-changed broadcast that follows produces
                                            // the success toast; it is reset on failure so a later
                                            // unrelated change stays silent.
                                            wallpaperPending = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try (InputStream is = getResources().getAssets().open(photoPath)) {
                                                wallpaperManager.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                            return;
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    return;
                                } catch (NullPointerException e2) {
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Only reached below API 9 without attach-data support: the asset stream is applied
            // directly, with no copy to the gallery and no chooser.
            String photoPath = getPhotoPath(selectedIndex);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                        wallpaperManager.setStream(is);
                    }
                    getActivityTitleForAnalytics();
                    return;
                } catch (IOException e3) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe both the outgoing page and the incoming page at position + 1 get the current
     * caption state, without animation, so neither shows a stale caption while in view.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingSelection = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery117394_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while
     * group 2 is consumed without action. Any other group, or a pager with no current item, goes
     * to super.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean handled;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            handled = super.onContextItemSelected(menuItem);
        } else {
            handled = true;
            Intent shareIntent;
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(menuItem);
                    break;
            }
        }
        return handled;
    }

    /**
     * On a fresh launch the caption state comes from captionsEnabled; after recreation it comes
     * from "CaptionState", defaulting to true. The receiver registered here is unregistered in
     * onDestroy, so the two calls must stay paired.
     */
    public void onCreate(Bundle bundle) {
        boolean captionState = true;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery117394_activity_title);
        if (bundle == null) {
            captionState = this.captionsEnabled;
        } else {
            captionState = bundle.getBoolean("CaptionState", captionState);
        }
        this.captionsVisible = captionState;
        this.bitmapCache = BitmapCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp becomes 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            int startIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            // -1 marks an absent extra, which leaves the pager on its first page.
            if (startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 identify these items in onContextItemSelected; both use item id 0.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, optionsMenu);
        if (optionsMenu != null) {
            if (!this.captionsEnabled) {
                optionsMenu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                optionsMenu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            shareItem = optionsMenu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(optionsMenu);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Toggling captions animates only the current page. Other live fragments found through the
     * weak references update without animation, and pages that are not alive pick up the new state
     * from getItem when they are created.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                setFragmentCaptions(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentReferences.get(i);
                    Fragment fragment = weakReference != null ? weakReference.get() : null;
                    if (!(i == currentItem || fragment == null)) {
                        ((PhotoViewerFragment) fragment).setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the only request this activity makes; any other code is passed to super.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only one permission is requested, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, before super restores the
     * views.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
