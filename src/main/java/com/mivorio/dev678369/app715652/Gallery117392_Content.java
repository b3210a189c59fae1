/*
 * Shows the photos bundled as assets in a swipeable full-screen pager, with actions to share a
 * photo, set it as wallpaper and toggle captions. onCreate attaches a PhotoPagerAdapter to the
 * pager, registers a wallpaper-changed receiver and jumps to the page given by the
 * "index_position" extra. Options and context menu handlers read the pager's current item and pass
 * it to createShareIntent or setWallpaperWithPermission. The wallpaper path checks the storage
 * permission, copies the asset into public pictures storage through exportPhoto, registers it with
 * MediaStore and offers it to a chooser, with WallpaperManager as a fallback. Caption visibility
 * is one activity flag that is pushed to live pages through weak references the adapter keeps per
 * position, and it is kept across recreation through saved state.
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

public class Gallery117392_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    static {
        // The field declared further down has no initializer, so this assignment is not undone
        // when class initialization reaches that declaration; isParentReachable relies on it being
        // set.
        parentChecker = new ParentChecker();
    }

    int currentIndex = -1;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Evaluated once when the activity is constructed; it controls the wallpaper menu item, the
     * context menu entry and every branch of setWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private BitmapCache bitmapCache = null;

    /**
     * setWallpaperWithPermission sets this to 2, and onRequestPermissionsResult matches the
     * literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream and checked by WallpaperChangeReceiver, so the
     * success toast appears for wallpaper changes this activity started and not for others; an
     * IOException resets it.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Fields initialize in declaration order, so this copies the already-set captionsEnabled;
     * onCreate assigns it again from saved state.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Re-reads the file-name array on each call and prefixes the gallery asset folder, so "a.jpg"
     * at index 0 becomes "Gallery117392/gallery_715652_678369_117392/a.jpg"; callers treat the
     * empty result as "no photo here".
     */
    private String getPhotoPath(int index) {
        String filePath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery117392_photo_files);
        // An empty string is returned for negative or past-the-end indexes and for blank array
        // entries.
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            filePath = "Gallery117392/gallery_715652_678369_117392/" + photoFiles[index];
        }

        return filePath;
    }

    /**
     * Returns a chooser around an ACTION_SEND intent whose EXTRA_STREAM is a content URI made from
     * the provider authority plus the asset path, or null when sharing is off or the index has no
     * photo.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                // The chooser makes the system show the app picker each time rather than using a
                // remembered default.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    private Uri exportPhoto(int index, boolean forWallpaper) {
        Uri exportedFileUri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String baseName = photoUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last dot, so "a.b.jpg" gives
                // ".jpg".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // For wallpaper the name becomes "wallpaper" with the original extension, so
                // "sunset.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that file
                // exists.
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File picturesDirectory;
                // FROYO and later ask the platform for the public pictures directory; earlier
                // builds build the same location by hand under the external storage root.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
                }
                if(!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String tempUri = picturesDirectory.getAbsolutePath();
                if (tempUri != null) {
                    tempUri = uniqueFilePath(tempUri, baseName, extension);
                }
                File newFile = null;
                if (tempUri != null) {
                    exportedFileUri = Uri.parse(tempUri);
                    if (exportedFileUri != null) {
                        newFile = new File(exportedFileUri.getPath());
                    }
                }
                if (newFile != null) {
                    try {
                        // AssetManager.openFd needs the asset to be stored uncompressed in the
                        // package; otherwise it throws FileNotFoundException, an IOException,
                        // which leads into the cleanup below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
                        copyStream(assetDescriptor, newFile);
                        // The scan broadcast is asynchronous, so setWallpaper cannot count on
                        // MediaStore already having a row for this file and inserts one itself
                        // when the lookup finds nothing.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes the partly written file and returns null so that callers report
                        // failure rather than use a truncated image.
                        newFile.delete();
                        exportedFileUri = null;
                    }
                }
            }
        }
        return exportedFileUri;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes input and output in the finally
     * block; each IOException is printed and rethrown so that exportPhoto can delete the output
     * file.
     */
    private static void copyStream(AssetFileDescriptor input, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(input.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            while(true) {
                int bytesRead = inputStream.read(buffer);
                if(bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFilePath(String basePath, String baseName, String extension) {
        int index = 0;
        String fileName = baseName + extension;
        File targetFile = new File(basePath, fileName);

        while (targetFile.exists()) {
            index++;
            fileName = baseName + index + extension;
            targetFile = new File(basePath, fileName);
        }

        return  "file://" + basePath + File.separator + fileName;
    }

    /**
     * Writing to shared storage in exportPhoto needs WRITE_EXTERNAL_STORAGE. Without it, the
     * method shows a rationale dialog whose OK button makes the request, or makes the request
     * directly, and onRequestPermissionsResult continues with whichever page is current when the
     * result comes back.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionRationaleMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117392_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            // Cancel just closes the dialog; no request is made and no wallpaper
                            // is set.
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationaleMessage).setPositiveButton(android.R.string.ok, permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // If the permission is already granted, the wallpaper is set for the page showing now.
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * On API 9+ or when WallpaperHelper supports ATTACH_DATA, exports the photo, resolves its MediaStore
     * row and offers an ACTION_ATTACH_DATA chooser. If no activity handles that, it runs the
     * WallpaperHelper picker or streams the asset into WallpaperManager. Other builds always
     * take the direct stream path.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {

                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // wallpaperEnabled is true inside this branch, so the exported file gets
                        // the "wallpaper" base name.
                        Uri savedUri = exportPhoto(index, wallpaperEnabled);
                        if (savedUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File newFile = new File(savedUri.getPath());
                        String savedFilePath = newFile.getAbsolutePath();
                        String[] projection = {MediaStore.Images.Media._ID};
                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{savedFilePath}, null);
                        Uri mediaUri = null;
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (newFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, savedFilePath);
                            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }
                        if (mediaUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // FLAG_ACTIVITY_NEW_TASK starts the chooser and the chosen handler in
                            // their own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no activity accepts ACTION_ATTACH_DATA: the
                                // WallpaperHelper picker is tried first, then the asset is
                                // streamed straight into WallpaperManager.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    try {
                                        String filePath = getPhotoPath(index);
                                        if (filePath != "") {
                                            try {
                                                // The flag is set before setStream because the
                                                // resulting ACTION_WALLPAPER_CHANGED broadcast must
                                                // find it true to show the success toast.
                                                wallpaperSetPending = true;
                                                // try-with-resources closes the asset stream whether
                                                // or not setStream succeeds.
                                                try (InputStream displayImageStream = getResources().getAssets().open(filePath)) {
                                                    WallpaperManager.getInstance(this).setStream(displayImageStream);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Builds without GINGERBREAD and without WallpaperHelper's ATTACH_DATA support
                // skip the export and stream the asset directly.
                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    try {
                        wallpaperSetPending = true;
                        try (InputStream displayImageStream = getResources().getAssets().open(filePath)) {
                            WallpaperManager.getInstance(this).setStream(displayImageStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // a denial, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = true;

        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            // Flips the shared flag, animates the change on the visible page, then updates the
            // other live pages without animation so swiping to them shows the new state.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                applyCaptions(currentItem, captionsVisible, true);
                // Positions whose weak reference is missing, cleared or collected are skipped;
                // pages created later pick up captionsVisible in getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragments.get(i);
                    PhotoViewerFragment f = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                    if (i != currentItem && f != null) {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            default:
                itemHandled = super.onOptionsItemSelected(item);
                break;
        }

        return itemHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemHandled;

        int currentItem = this.pager.getCurrentItem();
        // With no valid current page, handling passes to the superclass.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                // Group 2 is added nowhere in this class, but it is still reported as handled.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Returns the superclass result directly, so unknown groups are not marked as
                    // handled here.
                    return super.onContextItemSelected(item);
            }
            itemHandled = true;
        } else {
            itemHandled = super.onContextItemSelected(item);
        }

        return itemHandled;
    }

    /**
     * Out-of-range indexes are ignored, such as count on the last page when onPageScrolled asks
     * for toPosition + 1. The fragment comes from the adapter's instantiateItem, which returns the
     * existing page or creates one and also refreshes that position's weak reference.
     */
    private void applyCaptions(int toIndex, boolean visible, boolean animate) {
        if (toIndex >= 0 && toIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, toIndex);
            if (f != null) {
                f.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int toPosition, float positionOffset, int positionOffsetPixels) {
        // While a swipe is in progress the page at toPosition and the next one are both on screen,
        // so both get the current caption state without animation.
        applyCaptions(toPosition, captionsVisible, false);
        applyCaptions(toPosition + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int toPosition) {
        this.pager.pendingSelection = null;
        applyCaptions(toPosition, captionsVisible, false);
    }

    @Override
    protected int getDetailOverridesResId() {
        int baseOverrideResId = super.getDetailOverridesResId();

        // Unpinned detail styles are swapped for their pinned counterparts.
        int finalOverrideResId;

        // For example, a base of DetailOverrides_UnpinnedNoImage returns
        // DetailOverrides_PinnedNoImage; any other style id is returned unchanged.
        if (baseOverrideResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            finalOverrideResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (baseOverrideResId == R.style.DetailOverrides_UnpinnedNoImage) {
            finalOverrideResId = R.style.DetailOverrides_PinnedNoImage;
        } else {
            finalOverrideResId = baseOverrideResId;
        }

        return finalOverrideResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery117392_activity_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery117392_activity_title);

        if (savedInstanceState != null) {
            // A missing "CaptionState" key defaults to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        bitmapCache = BitmapCache.getInstance(this);

        // Wallpaper support
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime and unregistered in onDestroy; these two
        // calls must stay paired.
        registerReceiver(wallpaperReceiver, intentFilter);

        /* Setup pager **********************************************************/

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages, for example 32 px at a display
        // density of 2.0.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        // The adapter is attached before setCurrentItem below, so the requested index is checked
        // against a real page count; ViewPager limits an index past the end to the last page.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // get the initial index to be used to display the photo
        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int index = -1;

            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            // -1 means the extra was missing, and the pager then keeps its default first page.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // setup the content ads
        LinearLayout contentAdLinearLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLinearLayout, AdConfig.Placement.CONTENT);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored before super.onRestoreInstanceState so that any caption updates
            // triggered while views restore see the saved state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Creates one PhotoViewerFragment per entry of the file-name array and keeps a weak reference
     * to each live fragment by position, so the activity can reach pages on screen without keeping
     * destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the file-name array, so the titles and captions arrays
            // must have at least as many entries for getItem's parallel indexing to work.
            return getResources().getStringArray(R.array.Gallery117392_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;

            Resources r = getResources();
            if (r != null) {
                String[] files = r.getStringArray(R.array.Gallery117392_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery117392_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery117392_photo_captions);

                if (files != null && titles != null && captions != null) {

                    final String filePath = "Gallery117392/gallery_715652_678369_117392/" + files[position];
                    // New pages start with the caption visibility in effect now, so a page created
                    // after a toggle matches the others.
                    fragment = PhotoViewerFragment.newInstance(filePath, titles[position], captions[position], captionsVisible, bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;

                // Store the fragment for later use. First, discard any weak reference that may already be there.
                WeakReference<Fragment> fragRef = fragments.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(f));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is cleared but kept, so readers of fragments must check get() for null
            // as well as the entry.
            WeakReference<Fragment> fragRef = fragments.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    /**
     * Fires on every system wallpaper change, whatever caused it, but shows the success toast and
     * resets the flag only when this activity set wallpaperSetPending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private static ParentChecker parentChecker;

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentChecker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string-array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
