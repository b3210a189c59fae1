/*
 * Drives the grid and viewer activities of each of the five galleries through Robolectric, one
 * parameter row per gallery, and checks thumbnails, paging, captions, sharing, wallpaper, the
 * permission flow and Up. setUp makes AsyncTask work run on the calling thread and installs
 * LegacyMediaStore, and the grid() and viewer() helpers idle the main looper so that posted image
 * results land before any assertion. Expected titles, files and captions are read by id from the
 * gallery's own resources and assets, and colours are compared by sampling pixel (4, 4).
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each gallery's grid and viewer, as a person uses them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Every permission request asserted below asks for this permission with request code 2.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The {0} pattern labels each run with its gallery id.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // Each row holds the id, the grid activity and the viewer activity; the id also builds the
        // asset folder and resource names used by folder(), array() and string().
        return Arrays.asList(new Object[][] {
                {"117389", Gallery117389.class, Gallery117389_Content.class},
                {"117390", Gallery117390.class, Gallery117390_Content.class},
                {"117391", Gallery117391.class, Gallery117391_Content.class},
                {"117392", Gallery117392.class, Gallery117392_Content.class},
                {"117394", Gallery117394.class, Gallery117394_Content.class},
        });
    }

    private final String id;
    private final Class<? extends Activity> gridClass;
    private final Class<? extends Activity> viewerClass;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String id, Class<? extends Activity> gridClass, Class<? extends Activity> viewerClass) {
        this.id = id;
        this.gridClass = gridClass;
        this.viewerClass = viewerClass;
    }

    /**
     * The media store as a device gives it to an app that targets API 28: rows keep the file
     * path in _data (Robolectric's own media provider refuses _data, as for newer targets).
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * The list index doubles as the row id: insert returns a URI ending in it, and query
         * reports it as _ID.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, the projection and the selection text, and treats args[0] as the file
         * path. With paths ["a.jpg", "b.jpg"], a query for "b.jpg" gives one row with _ID 1, and
         * an unknown path gives an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new row's id is the index just filled, so the first insert into an empty list
            // returns uri/0.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size() - 1));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LegacyMediaStore mediaStore;

    @Before
    public void setUp() {
        // The background part of each AsyncTask runs at once on the calling thread, while its
        // result is still delivered through the main looper, which is why the helpers call idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers a fresh provider under the media store's authority in each test, so paths
        // recorded in one test do not carry into another.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gridShowsAThumbnailPerPhotoInItsColourUnderItsTitle() throws Exception {
        Activity grid = grid();
        String[] files = array("photo_index_files");
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals(files.length, recycler.getChildCount());
        int previous = 0;
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The thumbnail must carry no tag once its loading has finished.
            assertNull(thumbnail.getTag());
            int shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(4, 4);
            assertColour(assetColour(folder() + files[i]), shown);
            // Neighbouring thumbnails must differ, so one photo repeated would fail; previous
            // starts at 0, transparent black, which an opaque JPEG pixel never equals.
            assertNotEquals(previous, shown);
            previous = shown;
        }
        assertEquals(string("activity_title"), ((AppCompatActivity) grid).getSupportActionBar().getTitle());
        // With the photo cached, get returns it without touching the task, so null can be passed;
        // a missing entry would call execute on null and fail.
        assertNotNull(BitmapCache.getInstance(grid).get(folder() + files[0], null));
        // The contentAdLayout must stay hidden in this environment.
        assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void gridFillsTheWidthWithWholeColumns() {
        // At the default density a dp is a pixel, so each thumbnail is the screen width split by
        // the span count: 1000 / 4 = 250, and after switching to 1080 dp, 1080 / 3 = 360. A new
        // grid is built after each change so that the new qualifiers apply.
        RuntimeEnvironment.setQualifiers("w1000dp-h1800dp");
        RecyclerView recycler = grid().findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(250, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        recycler = grid().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(360, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tapOnAThumbnailOpensTheViewerAtThatPhoto() {
        Activity grid = grid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Tapping the third cell must start the viewer with index_position 2.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(viewerClass.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerShowsThePhotoWithTitleAndCaptionAndSwipesToTheNext() throws Exception {
        Activity viewer = viewer(1).get();
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Null means the viewer has already reported the requested page as selected.
        assertNull(pager.pendingSelection);
        assertPage(viewer, 1);

        pager.beginFakeDrag();
        // A leftward drag of 70% of the page width carries far enough that releasing it settles on
        // the next page, as the next assertion requires.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertPage(viewer, 2);
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<? extends Activity> controller = viewer(1);
        // One captions toggle hides the panel on pages 0 to 2, the pages alive around page 1; the
        // second loop shows that the hidden state survives recreate, which matches
        // setCaptionVisible storing the state in the fragment arguments.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionPanel(controller.get(), i).getVisibility());
        }

        controller.recreate();
        idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionPanel(controller.get(), i).getVisibility());
        }
        // Toggling again after recreation must show the panels again.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        idle();
        assertEquals(View.VISIBLE, captionPanel(controller.get(), 1).getVisibility());
        assertEquals(View.VISIBLE, captionPanel(controller.get(), 2).getVisibility());
    }

    @Test
    public void shareFromTheGridAndViewerMenusSendsTheAssetUri() throws Exception {
        Activity grid = grid();
        // The same asset URI check is made from three entry points: the grid's long-press menu for
        // photo 1, and the viewer's options menu and photo long-press menu for photo 2.
        chooseFromContextMenu(thumbnailView(grid, 1), R.string.photo_context_menu_share);
        assertSharedAsset(shadowOf(app).getNextStartedActivity(), 1);

        Activity viewer = viewer(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharedAsset(shadowOf(app).getNextStartedActivity(), 2);

        chooseFromContextMenu(photoView(viewer, 2), R.string.photo_context_menu_share);
        assertSharedAsset(shadowOf(app).getNextStartedActivity(), 2);
    }

    /**
     * Without the permission, each screen asks for it, and a denial starts nothing. Once a
     * rationale is due, a dialog with file_save_permission_request comes first: its negative
     * button asks nothing further, and its positive button leads to a new request. No copy is
     * written in any of these cases.
     */
    @Test
    public void setAsWallpaperAsksForStoragePermission() {
        Activity grid = grid();
        Activity viewer = viewer(0).get();
        for (Activity activity : new Activity[] {grid, viewer}) {
            chooseSetAsWallpaper(activity);
            assertPermissionRequested(activity);
            activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        for (Activity activity : new Activity[] {grid, viewer}) {
            // PermissionsRequest objects are compared by identity: finding the same object
            // afterwards means no new request was made.
            Object earlierRequest = shadowOf(activity).getLastRequestedPermission();
            chooseSetAsWallpaper(activity);
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(earlierRequest == shadowOf(activity).getLastRequestedPermission());
            chooseSetAsWallpaper(activity);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(earlierRequest != shadowOf(activity).getLastRequestedPermission());
            assertPermissionRequested(activity);
        }
        // wallpaper.jpg is the name the first copy takes, so its absence shows that none of these
        // paths made a copy.
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToOtherApps() throws Exception {
        // Copies are numbered in order within the same Pictures folder: wallpaper.jpg first, then
        // wallpaper1.jpg, wallpaper2.jpg and wallpaper3.jpg for the later offers.
        shadowOf(app).grantPermissions(WRITE);
        Activity grid = grid();
        chooseFromContextMenu(thumbnailView(grid, 1), R.string.photo_context_menu_wallpaper);
        assertWallpaperOffered(wallpaperFile("wallpaper.jpg"), 1);

        // A photo the media store already lists keeps its row.
        mediaStore.paths.add(wallpaperFile("wallpaper1.jpg").getAbsolutePath());
        // wallpaper.jpg took row 0 through insert and wallpaper1.jpg was listed by hand as row 1,
        // so the viewer's copy is found by query: its URI ends in /1 and no row is added, which
        // leaves two paths.
        Activity viewer = viewer(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Intent attach = assertWallpaperOffered(wallpaperFile("wallpaper1.jpg"), 2);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        assertEquals(2, mediaStore.paths.size());

        // The grant that arrives after a request carries the action out as well.
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant reply alone, with no new menu choice, copies photo 2 again, this time as
        // wallpaper2.jpg.
        assertWallpaperOffered(wallpaperFile("wallpaper2.jpg"), 2);

        // So does a grant that reaches the grid after it was recreated, for the photo chosen before.
        shadowOf(app).denyPermissions(WRITE);
        // Denying and then choosing makes the grid ask for the permission; recreating it before
        // the grant checks that the new instance still knows the chosen photo, position 1.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(gridClass).setup();
        idle();
        chooseFromContextMenu(thumbnailView(controller.get(), 1), R.string.photo_context_menu_wallpaper);
        controller.recreate();
        idle();
        shadowOf(app).grantPermissions(WRITE);
        controller.get().onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperOffered(wallpaperFile("wallpaper3.jpg"), 1);
    }

    @Test
    public void withNothingToTakeThePhotoTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes starting an intent that no activity resolves throw. Nothing
        // takes ATTACH_DATA here, so the photo must go straight into WallpaperManager, whose
        // system bitmap is then compared with photo 1.
        shadowOf(app).checkActivities(true);
        Activity viewer = viewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertColour(assetColour(folder() + array("photo_files")[1]), wallpaper.getPixel(4, 4));

        // Only the first WALLPAPER_CHANGED broadcast shows the success toast; the second leaves
        // the toast count at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // With a wallpaper picker on the device, the picker is opened instead; its chooser cannot
        // be resolved here either, so its failure shows that the picker was asked for.
        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Activity grid = grid();
        assertThrows(ActivityNotFoundException.class,
                () -> chooseFromContextMenu(thumbnailView(grid, 0), R.string.photo_context_menu_wallpaper));
        // No new toast appears, because the failed picker launch reports no success.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void whenWallpapersAreNotAllowedNoWallpaperEntryIsOffered() {
        // With wallpapers disallowed, the grid's long-press menu and the viewer's photo menu list
        // only Share, and the viewer's options menu drops set_as_wallpaper but keeps captions.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Activity grid = grid();
        assertArrayEquals(new String[] {app.getString(R.string.photo_context_menu_share)},
                contextMenuItems(thumbnailView(grid, 0)));

        Activity viewer = viewer(0).get();
        Menu options = shadowOf(viewer).getOptionsMenu();
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        assertArrayEquals(new String[] {app.getString(R.string.photo_context_menu_share)},
                contextMenuItems(photoView(viewer, 0)));
    }

    @Test
    public void upFromTheGridAndTheViewerReturnsToTheLauncher() {
        for (Activity activity : new Activity[] {grid(), viewer(0).get()}) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            assertEquals(string("activity_title"), actionBar.getTitle());
            // Up must be on as a display option, and pressing it must start MainActivity with
            // CLEAR_TOP and finish the screen.
            assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
        // The grid's theme name does not contain "holo", so the checker reports the parent
        // unreachable for that style.
        assertFalse(new MivorioActivity.ParentChecker().isReachable(grid(), "holo"));
    }

    private Activity grid() {
        // setup runs create, start and resume; idle then lets posted image results reach their
        // views.
        Activity grid = Robolectric.buildActivity(gridClass).setup().get();
        idle();
        return grid;
    }

    private ActivityController<? extends Activity> viewer(int position) {
        // The viewer opens at the photo given by index_position, the same extra a thumbnail tap
        // sends.
        Intent intent = new Intent(app, viewerClass).putExtra("index_position", position);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewerClass, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String folder() {
        // For id 117391 this gives "Gallery117391/gallery_715652_678369_117391/", the folder used
        // in FileAssetProviderTest.
        return "Gallery" + id + "/gallery_715652_678369_" + id + "/";
    }

    private String[] array(String name) {
        // Looks up the array named Gallery<id>_<name> by name at run time, for example
        // Gallery117389_photo_files.
        return app.getResources().getStringArray(
                app.getResources().getIdentifier("Gallery" + id + "_" + name, "array", app.getPackageName()));
    }

    private String string(String name) {
        return app.getString(app.getResources().getIdentifier("Gallery" + id + "_" + name, "string", app.getPackageName()));
    }

    private int assetColour(String assetPath) throws Exception {
        try (InputStream in = app.getAssets().open(assetPath)) {
            // Decodes the full asset without sampling and reads the same pixel at which the
            // screens are sampled.
            return BitmapFactory.decodeStream(in).getPixel(4, 4);
        }
    }

    private static void assertColour(int expected, int actual) {
        // Checks blue, green and red (shifts 0, 8 and 16) and ignores alpha, allowing a difference
        // of 8 per channel for scaling and decoding. Example: ff102030 against ff152a30 passes red
        // with 5 but fails green with 10.
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff));
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), difference <= 8);
        }
    }

    private static View thumbnailView(Activity grid, int position) {
        // The child index equals the adapter position only while the grid has not scrolled.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View page(Activity viewer, int position) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        // Returns the view of the fragment that the pager's adapter gives for that position.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static View photoView(Activity viewer, int position) {
        return page(viewer, position).findViewById(R.id.photo);
    }

    private static View captionPanel(Activity viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel);
    }

    private void assertPage(Activity viewer, int position) throws Exception {
        View page = page(viewer, position);
        assertEquals(array("photo_titles")[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(array("photo_captions")[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // Captions start visible on a freshly opened viewer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        assertColour(assetColour(folder() + array("photo_files")[position]),
                ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 4));
    }

    /** The grid offers it on a thumbnail's long-press menu, the viewer in its options menu. */
    private void chooseSetAsWallpaper(Activity activity) {
        if (gridClass.isInstance(activity)) {
            chooseFromContextMenu(thumbnailView(activity, 0), R.string.photo_context_menu_wallpaper);
        } else {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
            // The options-menu path needs its own idle, while chooseFromContextMenu idles already.
            idle();
        }
    }

    private static AlertDialog openContextMenu(View view) {
        // The dialog record is reset so that the latest dialog is the one this long press opens;
        // the menu appears here as an AlertDialog.
        ShadowDialog.reset();
        // false would mean that no long-click handler took the press.
        assertTrue(view.performLongClick());
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String[] contextMenuItems(View view) {
        ListView items = openContextMenu(view).getListView();
        String[] labels = new String[items.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            // Labels come from the dialog's list adapter in menu order.
            labels[i] = items.getAdapter().getItem(i).toString();
        }
        return labels;
    }

    private void chooseFromContextMenu(View view, int labelResId) {
        // Matches the item by label text, so the order of menu items does not matter; a missing
        // label fails the assertion.
        int index = Arrays.asList(contextMenuItems(view)).indexOf(app.getString(labelResId));
        assertTrue(index >= 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        idle();
    }

    private void assertSharedAsset(Intent chooser, int position) throws Exception {
        // Sharing must start a chooser wrapping an ACTION_SEND of image/jpeg whose stream URI is
        // the provider authority followed by the asset path, and reading that URI must give the
        // asset's exact bytes.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String assetPath = folder() + array("photo_files")[position];
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + assetPath, uri.toString());
        try (InputStream shared = app.getContentResolver().openInputStream(uri);
             InputStream asset = app.getAssets().open(assetPath)) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    private static void assertPermissionRequested(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Clears recorded activity starts, so a later getNextStartedActivity sees only starts made
        // after the request.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static File wallpaperFile(String name) {
        // Copies land in the public Pictures directory under a fixed subfolder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Hindu God 3D Wallpaper/" + name);
    }

    private Intent assertWallpaperOffered(File copy, int position) throws Exception {
        try (InputStream asset = app.getAssets().open(folder() + array("photo_files")[position])) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), java.nio.file.Files.readAllBytes(copy.toPath()));
        }
        // The latest broadcast must ask the media scanner to scan the copy.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy).getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The last segment of the attach URI is the LegacyMediaStore row id, and that row must
        // hold the copy's absolute path.
        int row = Integer.parseInt(attach.getData().getLastPathSegment());
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(row));
        return attach;
    }
}
