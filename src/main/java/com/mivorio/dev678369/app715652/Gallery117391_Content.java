/*
 * Shows a swipeable photo gallery whose images are bundled assets listed in a string-array
 * resource, each page with its own title and caption. The pager adapter builds one viewer fragment
 * per array entry and keeps weak references to live fragments, so that a caption toggle can reach
 * pages other than the visible one. Setting a wallpaper first checks the storage permission. It
 * then copies the asset to a public pictures folder, registers the copy in the MediaStore and
 * opens a "set as" chooser, falling back to a wallpaper picker or to WallpaperManager. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success message only while
 * wallpaperPending is set. Sharing hands out a content URI built from the asset path instead of a
 * copied file.
 */
package com.mivorio.dev678369.app715652;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pager's page-change listener itself, so scrolling and selection keep caption
 * visibility in step across pages.
 */
public class Gallery117391_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; only isParentReachable uses
     * it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * Set to 2 in ensureStoragePermission, which is the same literal that
     * onRequestPermissionsResult tests for.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance at construction; it decides whether the wallpaper menu items
     * exist and whether applyAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    /**
     * Final, so the exact object registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager set and lowered on failure or by the receiver,
     * so wallpaper changes made by other apps raise no message here.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate replaces it with the saved "CaptionState" when there is one.
     */
    private boolean captionsShown = captionsEnabledByDefault;
    /**
     * Obtained in onCreate and handed to each fragment created by the adapter.
     */
    private BitmapCache bitmapCache = null;

    /*
      Exports the specified photo asset file as a new file on the external
      storage under the app's folder in the pictures directory.
      Returns the URI of the exported file, or null when the export fails.
     */
    private Uri exportPhotoFile(int position, boolean wallpaperUse) {
        File targetFile = null;
        Uri exportFileUri = null;

        // The file will have the specified base file name.  It will
        // have a suffix added to it as needed to make it a unique file
        // name.
        String saveFileNameBase = "";
        String saveExt = "";

        // getPhotoPath gives the asset-relative path, such as the gallery prefix followed by the
        // entry's file name, or "" when the position has no photo.
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot: a last segment of "photo.png" gives ".png".
                saveExt = filename.substring(filename.lastIndexOf("."));
                // Wallpaper exports share the base name "wallpaper", so repeated exports become
                // wallpaper.png, wallpaper1.png and so on, via uniqueFileName.
                if (wallpaperUse) {
                    if (filename != null && !"".equals(filename)) {
                        saveFileNameBase = "wallpaper";
                        saveExt = filename.substring(filename.lastIndexOf("."));
                    } else {
                        saveFileNameBase = "wallpaper";
                        saveExt = ".jpg";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        saveFileNameBase = filename;
                    } else {
                        saveFileNameBase = "image";
                        saveExt = ".jpg";
                    }
                }

                // Write the wallpaper file to our photos folder
                File saveFolder = null;
                // From API 8 the public pictures directory comes from the platform. Below that,
                // the same location is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hindu God 3D Wallpaper");
                } else {
                    saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Hindu God 3D Wallpaper");
                }

                // The app folder is created on the first export, together with any missing parent
                // directories.
                if (!saveFolder.exists()) {
                    saveFolder.mkdirs();
                }
                String path = saveFolder.getAbsolutePath();
                String parsedFile = path;
                if (parsedFile != null) {
                    parsedFile = uniqueFileName(path, saveFileNameBase, saveExt);
                }
                if (parsedFile != null) {
                    exportFileUri = Uri.parse(parsedFile);
                    if (exportFileUri != null) {
                        targetFile = new File(exportFileUri.getPath());
                    }
                }

                if (targetFile != null) {
                    AssetFileDescriptor afd = null;
                    try {
                        // openFd can only open assets stored uncompressed in the package; for any
                        // other asset it throws an IOException, which lands in the catch below.
                        afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, targetFile);

                        // Add the file to the photo DB so that it appears in the MediaStore
                        Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportFileUri);
                        // Without this media-scanner broadcast, the exported copy would not show
                        // up in gallery apps until the next scan.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        // Log error
                        e.printStackTrace();
                        // Deleting the partial file and returning null tells applyAsWallpaper that
                        // the export failed.
                        targetFile.delete();
                        exportFileUri = null;
                    }
                }
            }
        }
        // The result is null when the position has no asset path or the copy failed; a partial
        // copy is deleted.
        return exportFileUri;
    }

    /*
        Returns the path of a unique file
     */
    private static String uniqueFileName(String basePath, String baseName, String extension) {
        // Check the base name + extension first
        String testFileName = baseName + extension;
        File testFile = new File(basePath, testFileName);
        int suffix = 0;
        while (testFile.exists()) {
            ++suffix;
            testFileName = baseName + suffix + extension;
            testFile = new File(basePath, testFileName);
        }

        return "file://" + basePath + File.separator + testFileName;
    }

    /**
     * The shared entry point for the options-menu and context-menu wallpaper actions. When the
     * permission is already held, it sets the wallpaper at once for the pager's current item.
     * Otherwise the work resumes in onRequestPermissionsResult under request code 2.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        // Dangerous permissions -> runtime permissions checks
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If we don't have permission, request it. If we do, call directly.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial without "don't ask again". The dialog then explains the
            // need first, and only its positive button goes on to request the permission; cancel
            // leaves things as they are.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show explanation as to why we need the permission
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117391_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default: break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                        .show();
            } else {
                // Request permission - don't suggest if we should
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission already granted - proceed
            applyAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside the adapter's range are ignored, which covers position + 1 on the last
     * page. instantiateItem returns the fragment already attached at that position or creates it,
     * and records a fresh weak reference either way.
     */
    private void updateFragmentCaptions(int position, boolean captionState, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (f != null) {
                f.setCaptionVisible(captionState, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks. Errors are printed and rethrown so that exportPhotoFile can delete
     * the partial target file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes, so a failure here is also
            // rethrown as an export failure.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // Log error
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Creates the share intent based on the settings.
     *
     * @param position offset to the current photo to share, starting at 0
     * @return Returns the share intent or null if not enabled or invalid assets
     */
    private Intent createShareIntent(int position) {
        // Both results stay null unless sharing is enabled and the position maps to a photo, so
        // callers must handle null.
        Intent shareIntentChooser = null;
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photo = getPhotoPath(position);
                if (photo != "") {
                    // The asset path is appended to a content URI with this app's
                    // FileAssetProvider authority, so the receiving app reads the image through
                    // that provider and nothing is written to storage.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + photo));
                }
                else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                // Use the chooser approach to have a more stylized looking picker
                shareIntentChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntentChooser;
    }

    /**
     * The resource array is re-read on each call. An out-of-range position and an empty entry both
     * yield "", which the callers treat as no photo. Example: entry "a.jpg" gives
     * "Gallery117391/gallery_715652_678369_117391/a.jpg".
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery117391_photo_files);
        if (position >= 0 && position < files.length) {
            String path = files[position];
            if (!"".equals(path)) {
                return "Gallery117391/gallery_715652_678369_117391/" + path;
            }
        }
        return "";
    }

    /**
     * Takes one of two routes. On API 9 and up, or when set-as is supported, it exports the file,
     * finds or creates its MediaStore row and opens a "set as" chooser. Otherwise it streams the
     * asset straight into WallpaperManager.
     */
    private void applyAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below API 9, without set-as support, the wallpaper manager is used directly.
            Uri exportedFileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                if (wallpaperEnabled) {
                    // Proceed
                    String photo = getPhotoPath(position);
                    if (photo != "") {
                        exportedFileUri = exportPhotoFile(position, wallpaperEnabled);
                        // exportPhotoFile returns null for an empty asset path, excluded just
                        // above, or when the copy failed.
                        if (exportedFileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File exportedFile = new File(exportedFileUri.getPath());

                        // Try and get an actual path for use with the media
                        // store.
                        String filePath = exportedFile.getAbsolutePath();
                        String[] proj = {MediaStore.Images.Media._ID};
                        ContentResolver cr = getContentResolver();
                        // Looks up an existing MediaStore row whose DATA column equals the
                        // exported path, so that an already indexed copy is reused.
                        Cursor cursor = cr.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                proj,
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri mediaUri = null;
                        // Try to find an existing entry for the media file
                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cursor.getInt(idIndex);
                            // The row's content URI is the images collection URI with the row id
                            // appended, for example .../images/media/42 for id 42.
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (exportedFile.exists()) {
                            // Insert the media into the media store before handing off to the chooser
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // Inserting the row directly gives a content URI right away, without
                            // waiting for the media scanner broadcast sent during export.
                            mediaUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (mediaUri != null) {
                            // Launch the "set as" chooser for the media entry.
                            Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            chooserIntent.setDataAndType(mediaUri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            chooserIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                            // Adds FLAG_ACTIVITY_NEW_TASK to the chooser intent before
                            // startActivity.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // Launch the activity
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anfe) {
                                // No activity handles the chooser; fall back.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    // Do a basic wallpaper set utilizing the wallpaper
                                    // manager.
                                    try {
                                        if (photo != "") {
                                            // Raised before setStream, because WallpaperManager's
                                            // change broadcast reaches WallpaperReceiver, and the
                                            // receiver shows the success message only while this
                                            // flag is set.
                                            wallpaperPending = true;
                                            // Try-with-resources closes the asset stream whether
                                            // or not setStream succeeds.
                                            try (InputStream is = getResources().getAssets().open(photo)) {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Proceed
                if (wallpaperEnabled) {
                    String photo = getPhotoPath(position);
                    if (photo != "") {
                        try {
                            // Same pending-flag handshake as the fallback above; on an IOException
                            // the flag is lowered again so a later unrelated change stays silent.
                            wallpaperPending = true;
                            try (InputStream is = getResources().getAssets().open(photo)) {
                                WallpaperManager.getInstance(this).setStream(is);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, the current page and the next one (position + 1) can both be visible,
        // so both get the caption state, without animation.
        int nextPosition = position + 1;
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(nextPosition, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // A settled selection clears the pager's pendingSelection before the new page receives the
        // caption state.
        pager.pendingSelection = null;
        updateFragmentCaptions(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery117391_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail styles for their pinned counterparts, so an UnpinnedNoImage
        // style from the parent becomes PinnedNoImage; any other style id is passed through
        // unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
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
        boolean reachable = false;
        // Reachability is decided by the shared checker for the "material" key.
        if (parentChecker.isReachable(this, "material")) {
            reachable = true;
        } else {
            reachable = false;
        }
        return reachable;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    /**
     * The back key pressed, so finish this activity and return to the parent activity.
     * This is different from the up navigation when invoked directly in the action bar since
     * up navigation will target a specific parent activity rather than just return to a previous activity.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // Group ids here match those given in onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is consumed with no action, and other groups go to the superclass.
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper option.
                    if (wallpaperEnabled) {
                        // The context menu re-checks wallpaperEnabled itself; the options-menu
                        // path instead relies on the item having been removed.
                        ensureStoragePermission();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    // Share option.
                    if (shareEnabled) {
                        Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery117391_activity_title);

        // Restore the state (if any).
        if (savedInstanceState != null) {
            // Saved state wins over the default, so a caption toggle survives rotation. The
            // restore happens before the adapter is built, so new fragments get the restored
            // value.
            captionsShown = savedInstanceState
                    .getBoolean("CaptionState", captionsEnabledByDefault);
        } else {
            captionsShown = captionsEnabledByDefault;
        }

        // Open an instance of the bitmap cache.
        bitmapCache = BitmapCache.getInstance(this);

        // Register the wallpaper receiver.
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver listens for every wallpaper
        // change, including those from other apps.
        registerReceiver(wallpaperReceiver, filter);

        // Create the pager adapter
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the view pager
        pager = findViewById(R.id.pager);

        // Set a page margin (this is a dp value)
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));

        // The adapter is attached before the listener is set and before the start index is
        // applied.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Check for a parameter to indicate the index to scroll to.
            Bundle extras = this.getIntent().getExtras();
            int startIndex = -1;
            if (extras != null) {
                // -1 means no index was supplied. Any other value is applied without animation,
                // and ViewPager clamps it to the valid page range.
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the content-placement banner into the layout's ad container.
        AdBanner.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the values that onContextItemSelected switches on; item id and
            // order are both 0.
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The inflated menu has captions and wallpaper items, and each is removed when its
            // feature is off, so onOptionsItemSelected never sees a disabled one.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated. It is always shown as an
            // action with its share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // No wallpaperEnabled check is needed here because onCreateOptionsMenu removes
                // this item when wallpaper is disabled.
                ensureStoragePermission();
                result = true;
                break;
            case R.id.captions:
                // The flag flips first so that both the visible page and the cached pages get the
                // new value.
                captionsShown = !captionsShown;

                // First, toggle the captions for the current fragment.
                int currentPosition = pager.getCurrentItem();
                // Only the visible page animates its caption change.
                updateFragmentCaptions(currentPosition, captionsShown, true);

                // Enable/disable captions for the remaining fragments.
                // Only process those fragments that are in use.
                for (int i = 0; i < adapter.getCount(); i++) {
                    // The loop checks every position but acts only where the adapter still holds a
                    // live fragment. Cleared or missing references give null and are skipped, and
                    // the current page is skipped because it was already updated with animation.
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    PhotoViewerFragment f = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i != currentPosition && f != null) {
                        f.setCaptionVisible(captionsShown, false);
                    }
                }

                result = true;
                break;
            case R.id.share:
                // This item exists only when shareEnabled, which createShareIntent also requires.
                startActivity(createShareIntent(pager.getCurrentItem()));
                result = true;
                break;
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 is the one ensureStoragePermission uses. A denial, or an empty result array from
        // an interrupted request, leaves the wallpaper unchanged.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Set the wallpaper from the current image.
                applyAsWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Uses the same "CaptionState" key as onSaveInstanceState and falls back to the
            // default when the key is absent.
            captionsShown = state.getBoolean("CaptionState", captionsEnabledByDefault);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under "CaptionState" for onCreate and onRestoreInstanceState to read back.
            outState.putBoolean("CaptionState", captionsShown);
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
        // Supplies the layout, which must contain the pager and contentAdLayout views that
        // onCreate looks up.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * FragmentStatePagerAdapter destroys fragments once they leave the pager's range and keeps
     * only their saved state. fragmentRefs is a position-keyed view of whichever fragments are
     * currently alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let destroyed fragments be garbage collected even if a map entry still
         * points at them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Remove any reference to this object.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            // The entry stays in the map but is cleared, so later lookups through it yield null.
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of the file array. The title and caption arrays are
            // indexed by the same position, so each must be at least as long.
            return Gallery117391_Content.this.getResources().getStringArray(R.array.Gallery117391_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment result = null;
            Resources res = Gallery117391_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery117391_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery117391_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery117391_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same asset prefix as getPhotoPath. It passes the current
                    // captionsShown value, so a page created after a toggle starts in the toggled
                    // state.
                    result = PhotoViewerFragment.newInstance("Gallery117391/gallery_715652_678369_117391/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position], Gallery117391_Content.this.captionsShown, bitmapCache);
                }
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either returns the fragment already held for this position or creates
            // one through getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Update the reference for the instantiated page.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Clearing the old reference before replacing it leaves a single live entry per
                // position.
                if (ref != null) {
                    ref.clear();
                }

                // Create a new reference for the instantiated fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * An inner class, so it reads and resets the activity's wallpaperPending flag directly.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * Notification that the wallpaper was changed. Only shows a message
         * when a wallpaper change started by this activity is pending.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while nothing from this activity is pending produce no
            // message.
            if (wallpaperPending) {
                // Notify the user of the successful wallpaper change
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Lowered after the message so that later unrelated wallpaper changes stay silent.
                wallpaperPending = false;
            }
        }
    }
}
