/*
 * Shows the photo assets of one gallery as a grid of square thumbnails and lets each photo be
 * opened, set as wallpaper or shared. PhotoAdapter binds thumbnails from one string array, while
 * the actions resolve the same position against a second array of full-size asset paths. A long
 * press builds a context menu whose group id picks the action and whose item id carries the
 * position. Setting a wallpaper needs the external-storage write permission, so the position waits
 * in pendingItemId, kept across recreation, until onRequestPermissionsResult resumes it. When
 * WallpaperManager is called directly, wallpaperPending is raised so the receiver registered in
 * onCreate and removed in onDestroy can report success on the next wallpaper-changed broadcast.
 */
package com.mivorio.dev678369.app715652;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery117389 extends MivorioActivity {

  /**
   * Gates the share entry in the context menu and the share branch of onContextItemSelected; the
   * constructor always sets it to true.
   */
  private boolean shareEnabled;
  /**
   * Gates the wallpaper menu entry, the wallpaper branch of onContextItemSelected and all of
   * setAsWallpaper.
   */
  private boolean wallpaperEnabled;

  /**
   * Shared by every instance; isParentReachable asks it whether the parent can be reached for this
   * activity with the "material" key.
   */
  private static final MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;
  protected RecyclerView recyclerView;

  private int selectedPosition = -1;
  /**
   * Uses -1 as "not yet resolved": onCreate asks ThemeHelper for the theme only while the value is
   * still -1.
   */
  int themeResId = -1;
  /**
   * Computed in onCreate from the display size; PhotoViewHolder reads it to give each thumbnail a
   * square size, so holders must be created after onCreate has run.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * Chooses the layout manager in onCreate: 0 gives a linear list, 1 a grid with
   * GridSpacingDecoration; since it starts at 1, the grid is used.
   */
  private int layoutType = 1;
  /**
   * Set to 2 before asking for the permission so the rationale dialog requests with the same code
   * that onRequestPermissionsResult handles in its case 2.
   */
  int permissionRequestCode;
  /**
   * Holds the adapter position whose wallpaper action is waiting for the permission result; saved
   * and restored under "PendingItemId" so it survives recreation while the permission dialog is
   * open.
   */
  private int pendingItemId;

  /**
   * Raised only just before WallpaperManager.setStream is called and lowered on failure, so the
   * receiver shows a success toast only for wallpapers this activity set directly.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

  public Gallery117389() {
    this.shareEnabled = true;
    // The wallpaper action and its menu entry are disabled whenever DeviceRestrictions reports
    // restricted when the activity is constructed.
    this.wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();
  }

  /**
   * The destination URI of the copy. It is null when there is no asset path or no usable name,
   * or when the copy fails with an IOException; a partial copy is deleted.
   */
  private Uri copyPhotoToStorage(int photoPosition, boolean asWallpaper) {
    Uri photoUri = null;
    String assetPath = getPhotoAssetPath(photoPosition);
    // An empty path means the position has no full-size file in the photo array, and the method
    // returns null.
    if (assetPath != "") {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        // The last path segment is the asset file name; for an asset path ending in "photo.png"
        // the name is "photo.png" and the extension taken from the last dot is ".png".
        String assetFileName = assetUri.getLastPathSegment();
        String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
        // Wallpaper copies are renamed so "photo.png" is stored as "wallpaper.png", or
        // "wallpaper1.png" and so on when that name already exists.
        if (asWallpaper) {
          if (assetFileName != null && !"".equals(assetFileName)) {
            assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
            assetFileName = "wallpaper";
          }
          else {
            assetFileName = "wallpaper";
            assetFileExtension = ".jpg";
          }
        }
        else {
          if (assetFileName == null || "".equals(assetFileName)) {
            assetFileName = "image";
            assetFileExtension = ".jpg";
          }
        }

        File storageDirPath;
        // From FROYO on, the folder is placed in the public Pictures directory; older builds build
        // the same Pictures path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          storageDirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
        }
        else {
          storageDirPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
        }
        // Creates the folder along with any missing parents before a file is written into it.
        if (!storageDirPath.exists())
          storageDirPath.mkdirs();
        String destFileName = storageDirPath.getAbsolutePath();
        if (destFileName != null) {
          destFileName = uniqueFileUrl(destFileName, assetFileName, assetFileExtension);

          if (destFileName != null) {
            Uri destUri = Uri.parse(destFileName);
            photoUri = destUri;
            if (destUri != null) {
              File file = new File(destUri.getPath());
              if (file != null) {
                try {
                  AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                  copyAssetToFile(afd, file);
                  // Tell the media scanner about the new file so that it is immediately available to the user.
                  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                  mediaScanIntent.setData(destUri);
                  sendBroadcast(mediaScanIntent);
                } catch (IOException e1) {
                  e1.printStackTrace();
                  // Removes a partly written copy and reports failure as null, which makes
                  // setAsWallpaper show the failure toast.
                  file.delete();
                  photoUri = null;
                }
              }
            }
          }
        }
      }
    }
    return photoUri;
  }

  /**
   * Maps a position to the full-size asset path; the position must lie within the photo_files
   * array, and an empty entry yields "" which callers treat as "no photo".
   */
  private String getPhotoAssetPath(int photoPosition) {
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(R.array.Gallery117389_photo_files);
    String assetPath = "";
    if (!"".equals(photoFiles[photoPosition]))
      assetPath = "Gallery117389/gallery_715652_678369_117389/" + photoFiles[photoPosition];
    return assetPath;
  }

  private static String uniqueFileUrl(String dir, String name, String extension) {
    String fullName = name + extension;
    File file = new File(dir, fullName);
    int index = 0;
    while (file.exists()) {
      index++;
      fullName = name + index + extension;
      file = new File(dir, fullName);
    }
    return "file://" + dir + File.separator + fullName;
  }

  /**
   * Streams the asset into destFile in 8 KB chunks until read returns -1; closing the buffered
   * output in finally flushes its last bytes. Exceptions are logged and rethrown so the caller can
   * delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
    BufferedOutputStream outStream = null;
    BufferedInputStream inStream = null;
    try {
      byte[] buff = new byte[8192];
      inStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
      outStream = new BufferedOutputStream(new FileOutputStream(destFile));
      int n = 0;
      while ((n = inStream.read(buff)) != -1) {
        outStream.write(buff, 0, n);
      }
    } catch (IOException e1) {
      e1.printStackTrace();
      throw e1;
    } finally {
      try {
        if (inStream != null)
          inStream.close();
        if (outStream != null)
          outStream.close();
      } catch (IOException e2) {
        e2.printStackTrace();
        throw e2;
      }
    }
  }

  /**
   * Does nothing unless wallpapers are enabled. Before GINGERBREAD without attach-data support it
   * sets the wallpaper directly from the asset stream; otherwise it copies the photo to storage,
   * gets a MediaStore content URI for it and offers a "set as" chooser.
   */
  private void setAsWallpaper(int photoPosition) {
    Uri imageUri = null;
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()) {
        String assetPath = getPhotoAssetPath(photoPosition);
        if (assetPath != "") {
          try {
            // Raised before setStream so the wallpaper-changed broadcast that follows produces the
            // success toast; the catch lowers it again.
            wallpaperPending = true;
            AssetManager am = getResources().getAssets();
            try (InputStream is = am.open(assetPath)) {
              WallpaperManager.getInstance(this).setStream(is);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            String failedToSetMsg = getString(R.string.failed_to_set_wallpaper);
            Toast.makeText(this, failedToSetMsg, Toast.LENGTH_LONG).show();
          }
        }
      } else if (wallpaperEnabled) {
        String assetPath = getPhotoAssetPath(photoPosition);
        if (assetPath != "") {
          // Passing the enabled flag, which is true here, makes the copy use the "wallpaper" file
          // name.
          Uri photoUri = copyPhotoToStorage(photoPosition, wallpaperEnabled);
          if (photoUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File file = new File(photoUri.getPath());
          String[] projection = new String[]{MediaStore.Images.Media._ID};
          // Match on the file path
          String imageFilePath = file.getAbsolutePath();
          String selection = MediaStore.Images.Media.DATA + "=? ";
          String[] selectionArgs = new String[]{imageFilePath};
          // The media scan requested by copyPhotoToStorage may not have indexed the file yet, so
          // the row is looked up by its DATA path and, when absent, inserted below with that path.
          Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              projection,
              selection,
              selectionArgs,
              null);
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Builds the row's content URI from its id, such as the images base URI followed by
            // "/42".
            imageUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
          } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFilePath);
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null)
            cursor.close();

          if (imageUri != null) {
            // ATTACH_DATA with a content URI lets the user pick an app to use the image; the
            // chooser runs in a new task.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
              if (WallpaperHelper.hasWallpaperPicker()) {
                WallpaperHelper.openWallpaperPicker(this);
              } else {
                try {
                  if (assetPath != "") {
                    try {
                      wallpaperPending = true;
                      AssetManager am = getResources().getAssets();
                      try (InputStream is = am.open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                      }
                      getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                      wallpaperPending = false;
                      String failedToSetMsg = getString(R.string.failed_to_set_wallpaper);
                      Toast.makeText(this, failedToSetMsg, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException e1) {
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate; only the outer wallpaperPending flag
   * decides whether a change gets the success toast.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    private WallpaperReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        String successMsg = getString(R.string.wallpaper_set_successfully);
        Toast.makeText(context, successMsg, Toast.LENGTH_LONG).show();
        // Lowered after one toast so a later wallpaper change from elsewhere is not reported as
        // this activity's success.
        wallpaperPending = false;
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery117389_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // Fixed type label reported to the analytics base class for every gallery index screen.
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    // Class names of possible parent screens, read from a string array resource.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return Gallery117389.parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position and the group id the action: 1 sets the wallpaper, 3
   * shares, 2 does nothing. A position of -1, the RecyclerView NO_POSITION value, and unknown
   * groups go to the base class. Returns true for handled groups.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = true;
    int position = item.getItemId();
    if (position != -1) {
      switch (item.getGroupId()) {
        case 1: {
          // Set as wallpaper
          if (wallpaperEnabled) {
            permissionRequestCode = 2;
            // Stored before any permission request so both the immediate path and the later
            // permission callback act on the same position.
            pendingItemId = position;
            if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              setAsWallpaper(pendingItemId);
            } else {
              // Should we show an explanation?
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                String fileSavePermissionMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_NEGATIVE:
                        break;
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery117389.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        break;
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(fileSavePermissionMessage)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();

              } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
              }
            }
          }
          break;
        }
        case 2: {
          break;
        }
        case 3: {
          // Share photo
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              // Shares the asset through a content URI under the app's FileAssetProvider
              // authority, so no storage copy or permission request is needed; the type is always
              // "image/jpeg" whatever the file extension.
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              String assetPath = getPhotoAssetPath(position);
              if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + assetPath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              }
              else {
                // An empty asset path leaves nothing to share, so no activity is started.
                shareIntent = null;
              }
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the position whose wallpaper action was waiting for a permission answer when the
    // activity was recreated.
    if (savedInstanceState != null)
      pendingItemId = savedInstanceState.getInt("PendingItemId");

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the receiver lives for the activity's whole
    // lifetime.
    registerReceiver(wallpaperChangedReceiver, filter);

    if (themeResId == -1) {
      themeResId = ThemeHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery117389_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      final WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();

      int width = display.getWidth();
      int height = display.getHeight();
      // Starts from a third of the shorter side, rounds the column count up and then shrinks the
      // thumbnail to fill the width: for 1920x1080, min(640, 360) = 360, 1920/360 = 5.33 gives 6
      // columns of 320 px; for 1080x1920 it gives 3 columns of 360 px.
      thumbnailSize = Math.min(width / 3, height / 3);
      columnCount = width / thumbnailSize;
      if (columnCount < (double) width / thumbnailSize) {
        columnCount += 1;
      }
      thumbnailSize = width / columnCount;


      // The adapter's content does not change the RecyclerView's own size, so it can skip relayout
      // of itself on item changes.
      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
        case 0: // LinearLayoutManager
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1: // GridLayoutManager
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this);

      if (layoutType == 1) {
        // GridLayoutManager
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }
    // Loads an ad into the container from the content layout.
    LinearLayout layout = findViewById(R.id.contentAdLayout);
    AdBanner.load(this, layout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Balances the registration in onCreate; leaving the receiver registered would leak it past
    // the activity.
    unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the pending position for the permission callback if the activity is recreated.
    outState.putInt("PendingItemId", pendingItemId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Request code 2 is the storage permission asked for the wallpaper action; a grant resumes it
   * with the saved position, and a denial or cancellation leaves it unset.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          // Permission was granted: set the wallpaper.
          setAsWallpaper(pendingItemId);
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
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
  protected void setContentView() {
    // Supplies the layout holding the recycler and contentAdLayout views that onCreate looks up.
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Binds thumbnails from the photo_index_files array; its positions match those of photo_files,
   * which the wallpaper and share actions use for full-size images.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private BitmapCache imageCache = null;
    int photoArrayResId = R.array.Gallery117389_photo_index_files;
    Resources resources = getResources();
    /**
     * Field initializers run before the constructor body, using the outer activity's resources.
     */
    String[] photoFiles = resources.getStringArray(photoArrayResId);
    private Context context;

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      imageCache = BitmapCache.getInstance(context);
    }

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
        // The tag marks which asset the view expects; on a cache hit the drawable is set at once
        // and the tag cleared, on a miss the tag stays and the load task is handed to the cache.
        String assetFile = "Gallery117389/gallery_715652_678369_117389/" + photoFiles[position];
        ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, assetFile);
        photoViewHolder.thumbnail.setTag(assetFile);
        BitmapDrawable bitmapDrawable = imageCache.get(assetFile, imageLoadTask);
        if (bitmapDrawable != null) {
          photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
      Context context = viewgroup.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      // Inflates with the parent for layout params but without attaching, as the RecyclerView
      // attaches the view itself.
      View gridEntry = inflater.inflate(R.layout.index_grid_entry, viewgroup, false);
      return new PhotoViewHolder(gridEntry);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      /**
       * Clicks always open the photo; the long-press menu is attached only when at least one of
       * its two actions is enabled, and the thumbnail is sized square from thumbnailSize.
       */
      public PhotoViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          // Long-press context menu for wallpaper and share actions
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null)
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
      }

      @Override
      public void onClick(View view) {
        // Opens the content activity found by class name with the position under "index_position";
        // CLEAR_TOP reuses an existing instance in the task, and a missing class is ignored
        // silently.
        int position = getAdapterPosition();
        try {
          Class contentClass = Class.forName("com.mivorio.dev678369.app715652.Gallery117389_Content");
          Intent intent = new Intent(Gallery117389.this, contentClass);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
          intent.putExtra("index_position", position);
          ActivityLauncher.launch(Gallery117389.this, intent);
        } catch (ClassNotFoundException e) {
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds group 1 (wallpaper) and group 3 (share) entries whose item id is this holder's
        // position, which onContextItemSelected reads back.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
}
