/*
 * Runs a full-screen photo viewer that pages through images named in string-array resources, with
 * caption toggling, sharing and set-as-wallpaper actions. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page from parallel file, title and caption arrays, and keeps weak
 * references to them by position so caption changes can reach pages already built.
 * Set-as-wallpaper first passes through a storage permission check. It then copies the asset into
 * a public Pictures subfolder, registers the copy with MediaStore and offers an ATTACH_DATA
 * chooser, falling back to the system picker or WallpaperManager.setStream. captionsVisible is
 * shared page state kept across recreation under "CaptionState", and wallpaperPending links the
 * direct-set path to the wallpaper-changed receiver.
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
import android.view.MenuInflater;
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

public class Gallery117389_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to 2 by requestStoragePermission and read by the rationale dialog's positive button;
     * onRequestPermissionsResult only acts on request code 2.
     */
    private int permissionRequestCode;
    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private boolean useIntentIndex = true;
    /**
     * Evaluated once when the activity object is built; it decides whether the wallpaper menu and
     * context items appear and whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Serves both as the starting caption visibility and as the switch that keeps or removes the
     * captions menu item.
     */
    private boolean defaultCaptionState = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be passed to
     * both calls, which is why it is a final field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before WallpaperManager.setStream and cleared either by
     * WallpaperChangedReceiver, after it shows the success toast, or by the IOException handler.
     */
    private boolean wallpaperPending = false;
    /**
     * Passed to each fragment when getItem creates it and pushed to existing fragments by
     * updateFragment and the captions menu action.
     */
    private boolean captionsVisible = defaultCaptionState;
    /**
     * Stays null until onCreate; getItem hands it to every fragment it creates.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style
        // returned by the superclass passes through unchanged.
        int ret = super.getDetailOverridesResId();
        if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (ret == R.style.DetailOverrides_UnpinnedNoImage) {
            ret = R.style.DetailOverrides_PinnedNoImage;
        }
        return ret;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery117389_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, refreshes captions on the page being left and the one coming into view
        // without animation. At the last page position + 1 equals getCount, and updateFragment's
        // range check ignores it.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Once a page is really selected, the custom pager's pendingSelection is dropped and the
        // page gets the current caption state.
        viewPager.pendingSelection = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery117389_activity_title);
        // Saved state wins over the default; a missing key reads as true.
        if (bundle != null) {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            captionsVisible = defaultCaptionState;
        }
        bitmapCache = BitmapCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for this screen. At a density of 2.0 that is
        // 32 pixels, and the int cast truncates any fraction.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // An "index_position" extra opens the pager on that page without a scroll animation. When
        // the extra is absent, -1 leaves the pager on page 0.
        if (useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Drops the captions and wallpaper items from the inflated menu when those features are
        // off.
        if (menu != null) {
            if (!defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        MenuItem shareItem = null;
        if (shareEnabled) {
            // The share item is added in code under R.id.share, so onOptionsItemSelected handles
            // it in the same switch as the inflated items.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context menu items all use item id 0 and are told apart by group id: 1 for wallpaper
            // and 3 for share, matching onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3,
                    0,
                    0,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag and animates only the visible page. Other tracked
                // fragments switch instantly, and entries whose fragment was destroyed or
                // collected give null and are skipped.
                captionsVisible = !captionsVisible;
                int position = viewPager.getCurrentItem();
                updateFragment(position, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = pagerAdapter.fragments.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != position && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper work never starts here: it runs from requestStoragePermission when
                // permission is already held, or later from onRequestPermissionsResult.
                requestStoragePermission();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean processed = true;
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                // Group ids here match the groups added in onCreateContextMenu; any other group is
                // passed to the superclass.
                case 1:  // Set As Wallpaper
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    break;
                // Group 2 is consumed without doing anything.
                case 2:
                    break;
                case 3:  // Share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    processed = super.onContextItemSelected(item);
            }
        } else {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is restored before the superclass restores the rest of the saved state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Positions outside 0..getCount()-1 are ignored. instantiateItem returns the fragment already
     * held for the position, or creates one, and refreshes the weak map entry as a side effect.
     */
    private void updateFragment(int position, boolean captionVisibility, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionVisibility, animate);
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to a weak reference to its fragment. instantiateItem replaces the
         * entry, and destroyItem clears the referent but keeps the key, so a lookup can give a
         * reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * The three arrays are indexed in parallel, so titles and captions need at least as many
         * entries as the file array behind getCount. For example, position 2 combines fileNames[2]
         * with the asset folder prefix, titles[2] and captions[2], and the fragment starts with
         * captionsVisible as it is at that moment.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery117389_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery117389_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery117389_photo_captions);
                if (fileNames != null &&
                        titles != null &&
                        captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery117389/gallery_715652_678369_117389/" + fileNames[position], titles[position], captions[position], captionsVisible, bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Only the referent is cleared; the stale map key stays until instantiateItem
            // overwrites it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragment = fragments.get(position);
            if (fragment != null) {
                fragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any older reference for this position is cleared before the new fragment is stored,
            // so the map holds one reference per position.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment imageFragment = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> weakReference = fragments.get(position);
                if(weakReference!=null)
                    weakReference.clear();

                fragments.put(position, new WeakReference<Fragment>(imageFragment));
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // Re-reads the file array on every call; the page count is that array's length.
            return getResources().getStringArray(R.array.Gallery117389_photo_files).length;
        }
    }

    /**
     * Returns an asset-relative path, or the empty string when the index is out of range or the
     * array entry is empty. Callers treat the empty string as "no photo".
     */
    private String getPhotoPath(int index) {
        String photoPath = "";

        String[] fileNames = getResources().getStringArray(R.array.Gallery117389_photo_files);
        if ((index >= 0) &&
                (index < fileNames.length) &&
                (!"".equals(fileNames[index])))
        {
            photoPath = "Gallery117389/gallery_715652_678369_117389/" + fileNames[index];
        }

        return photoPath;
    }

    /**
     * Returns null when sharing is off or the index has no photo; otherwise it returns a chooser
     * around an ACTION_SEND of type image/jpeg.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;

        if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // The stream is a content URI formed from a fixed provider authority followed
                    // by the asset path.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null)
            {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Does nothing unless wallpaperEnabled. The main branch copies the asset to shared storage and
     * hands a MediaStore URI to whichever app handles ATTACH_DATA. The else branch writes the
     * asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);

                    if (photoPath != "") {
                        // A null URI means the copy failed, so the user gets the failure toast and
                        // nothing else happens.
                        Uri sourceUri = copyToPictures(index, wallpaperEnabled);
                        if (sourceUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File sourceFile = new File(sourceUri.getPath());

                        String[] wallpaperImageColumns = {MediaStore.Images.Media._ID};
                        Uri wallpaperImageUri = null;

                        String wallpaperImagePath = sourceFile.getAbsolutePath();

                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path. A row with _ID 42, for example, becomes
                        // EXTERNAL_CONTENT_URI/42. Without a row, a new one is inserted for the
                        // file when it exists.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                wallpaperImageColumns,
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{wallpaperImagePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cursor.getInt(idIndex);
                            wallpaperImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (sourceFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperImagePath);
                            wallpaperImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed only after both branches, because the lookup branch reads from
                        // the cursor first.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (wallpaperImageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperImageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    if (photoPath != "") {
                                        try {
                                            // Raised before setStream so WallpaperChangedReceiver
                                            // can report success when the change broadcast
                                            // arrives; an IOException resets it and shows the
                                            // failure toast instead.
                                            wallpaperPending = true;
                                            try (InputStream is = getResources().getAssets().open(photoPath)) {
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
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
                }
            } else {
                // Without ATTACH_DATA support, the asset is streamed straight to WallpaperManager,
                // using the same pending flag and failure toast as the fallback above.
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(is);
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

    private Uri copyToPictures(int index, boolean isWallpaper) {
        Uri imageUri = null;
        String photoPath = getPhotoPath(index);

        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension includes the dot and starts at the last dot, so
                // "folder/sunset.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                String name = fileName;
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        name = "image";
                        fileExt = ".jpg";
                    }
                }

                File dir;
                // From FROYO on, the folder comes from getExternalStoragePublicDirectory; older
                // platforms build the same Pictures path by hand under external storage.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
                }
                // Creates the subfolder and any missing parents on first use.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String destUrl = dir.getAbsolutePath();
                if (destUrl != null) {
                    destUrl = uniqueFileUrl(destUrl, name, fileExt);
                }

                File f = null;
                if (destUrl != null) {
                    imageUri = Uri.parse(destUrl);
                    if (imageUri != null) {
                        f = new File(imageUri.getPath());
                    }
                }

                AssetFileDescriptor sourceFd = null;
                if (f != null) {
                    try {
                        // The asset is opened through a file descriptor and copied. The media
                        // scanner broadcast then asks for the new file to be indexed so other apps
                        // can find it.
                        sourceFd = getResources().getAssets().openFd(photoPath);
                        copyAsset(sourceFd, f);

                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                imageUri);
                        sendBroadcast(i);

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        f.delete();
                        imageUri = null;
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUrl(String dir, String name, String extension) {
        String fileName = name + extension;
        File file = new File(dir, fileName);
        int count = 0;
        while (file.exists()) {
            fileName = name + ++count + extension;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset in 8192-byte chunks, writing only the bytes each read returned, since the
     * last chunk is usually shorter. Errors are logged and rethrown, and both streams are closed
     * in finally; closing the buffered output flushes its remaining bytes to the file.
     */
    private static void copyAsset(AssetFileDescriptor from, File to) throws IOException {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(from.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, the wallpaper is set at once. Otherwise the
     * platform may ask for a rationale dialog first, whose OK button requests the permission and
     * whose Cancel does nothing. Every request uses code 2, which onRequestPermissionsResult
     * handles.
     */
    private void requestStoragePermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String alertMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117389_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result is checked because just one permission is requested. An empty
        // array, as on a cancelled request, leaves the wallpaper unset.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Acts only while wallpaperPending is set, so wallpaper changes made at any other time produce
     * no toast. Clearing the flag means one direct set yields at most one success message.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
