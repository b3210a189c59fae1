/*
 * Shows a grid of bundled photo thumbnails and lets the user open one in a detail screen, set it
 * as wallpaper, or share it. onCreate sizes square thumbnails from the display width and wires a
 * RecyclerView to PhotoAdapter. Each adapter holder opens the detail activity on tap and builds a
 * context menu whose item id is the adapter position. onContextItemSelected routes the wallpaper
 * group through a storage-permission check to setWallpaper, which either streams the asset to
 * WallpaperManager or copies it to public storage and offers an attach-data chooser.
 * WallpaperReceiver then confirms success while wallpaperSetPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
import java.io.OutputStream;

public class Gallery117390 extends MivorioActivity {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable queries it
     * with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoAdapter adapter;
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code for the storage permission; the rationale dialog passes this value to
     * requestPermissions, and onRequestPermissionsResult only acts on 2.
     */
    int pendingPermissionRequest;
    /**
     * Adapter position of the photo waiting for permission; it is saved in onSaveInstanceState so
     * a recreated activity can still finish the request.
     */
    private int pendingItemId;
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * The wallpaper action is disabled when DeviceRestrictions reports that wallpapers are disabled.
     */
    private boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before WallpaperManager.setStream so that only a wallpaper change started here
     * produces the success toast in WallpaperReceiver.
     */
    private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate before any holder is
     * created; ThumbnailHolder reads it for its layout params.
     */
    private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and spacing decoration, 0 a vertical list; any other value also
	 * falls back to a list.
	 */
	private int layoutType = 1;

	private Uri prepareImageUri(int itemId, boolean isWallpaper) {
		String path = getAssetPath(itemId);
		if (path == "") {
			return null;
		}

		Uri uri = Uri.parse(path);
		if (uri == null) {
			return null;
		}
		String fileName = uri.getLastPathSegment();
		String extension = fileName.substring(fileName.lastIndexOf("."));
		String storageDir = "";

		//Set file name and extension
		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				//Pull the file extension from the original file to use for our copy
				extension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				extension = ".jpg";
			}
		}
		AssetFileDescriptor afd = null;
		File outFile = null;
		Uri outUri = null;
		File folder = null;
        //Make sure we save to a public directory on supported systems
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            // From API 8 the platform's public Pictures directory is used; older systems build the
            // same layout by hand under external storage.
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
		} else {
			folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
        }
		if (!folder.exists()) {
            folder.mkdirs();
        }
        storageDir = folder.getAbsolutePath();
		if (storageDir != null) {
			// Avoids overwriting an earlier copy; for example, a second wallpaper save becomes
			// wallpaper1.jpg.
			storageDir = uniqueFileUri(storageDir, fileName, extension);
		}
		if (storageDir != null) {
			outUri = Uri.parse(storageDir);
			if (outUri != null) {
				outFile = new File(outUri.getPath());
			}
		}

		//Write the output file
		if (outFile != null) {
			try {
				// openFd only works for assets stored uncompressed; otherwise it throws, and the
				// catch below returns null.
				afd = getResources().getAssets().openFd(path);
				copyAsset(afd, outFile);
				// Asks the media scanner to index the new file so it appears in MediaStore and
				// gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
			} catch (IOException e) {
				e.printStackTrace();
				// Removes any partial copy so a failed write leaves no broken file behind.
				outFile.delete();
				outUri = null;
			}
		}

		return outUri;
	}

	/**
	 * Maps a position to its asset path using the photo_files array, which must have an entry at
	 * every adapter position. An empty entry yields an empty string, which callers treat as "no
	 * file".
	 */
	private String getAssetPath(int itemID) {
        String[] paths = getResources().getStringArray(R.array.Gallery117390_photo_files);
		return !"".equals(paths[itemID]) ? "Gallery117390/gallery_715652_678369_117390/" + paths[itemID] : "";
	}

	private static String uniqueFileUri(String dir, String fileName, String extension) {
		String name = fileName + extension;
		File file = new File(dir, name);
		int i = 0;
		while (file.exists()) {
			i++;
			name = fileName + i + extension;
			file = new File(dir, name);
		}

		return "file://" + dir + File.separator + name;
	}

	/**
	 * Streams the asset into outFile through an 8 KB buffer until read returns -1. It closes both
	 * streams in finally and rethrows any IOException, so the caller can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte buff[] = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outFile));
			while (true) {
				int read = is.read(buff);
				if (read == -1) {
					break;
				}

				os.write(buff, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

    /**
     * Does nothing when wallpapers are disabled. Before API 9, without attach-data support, it
     * sets the wallpaper directly from the asset stream; otherwise it copies the image to storage
     * and asks the user which app should use it.
     */
    private void setWallpaper(int itemId) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()) {
                String path = getAssetPath(itemId);
                if (path == "") {
                    return;
                }

                try {
                    // Set before the call so the WALLPAPER_CHANGED broadcast, which may arrive
                    // once setStream completes, finds the flag true; on failure it is reset here
                    // instead.
                    wallpaperSetPending = true;
                    try (InputStream is = getResources().getAssets().open(path)) {
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else if (canSetWallpaper) {
                String path = getAssetPath(itemId);
                if (path == "") {
                    return;
                }

                // canSetWallpaper is true in this branch, so the copy is always named as a
                // wallpaper.
                Uri imageUri = prepareImageUri(itemId, canSetWallpaper);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri launchUri = null;
                File imageFile = new File(imageUri.getPath());
                String fullPath = imageFile.getAbsolutePath();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { fullPath }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    launchUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    // If the scanner has not indexed the file yet, a row holding just its path is
                    // inserted, and the returned Uri is used instead.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, fullPath);
                    launchUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (launchUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(launchUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chooser lets the user pick any app that handles ACTION_ATTACH_DATA for
                    // images; NEW_TASK launches it in its own task.
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app can take the image, the system wallpaper picker is
                        // preferred; without one, the asset is streamed straight to
                        // WallpaperManager as in the old-API branch.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                if (path == "") {
                                    return;
                                }

                                try {
                                    wallpaperSetPending = true;
                                    try (InputStream is = getResources().getAssets().open(path)) {
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(is);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException npe) {
                                //Do nothing - there's nothing else to try
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery117390_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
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
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The context menu stores the adapter position as the item id, so it doubles as the photo
        // index here.
        int position = item.getItemId();
        if (position != -1) {
            // Group ids come from onCreateContextMenu: 1 is set-as-wallpaper and 3 is share; group
            // 2 is accepted but does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        pendingPermissionRequest = 2;
                        pendingItemId = position;
                        // With the permission already granted, the wallpaper is set at once;
                        // otherwise the request finishes in onRequestPermissionsResult, which
                        // reads pendingItemId.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery117390.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                                                break;

                                        }
                                    }
                                };
                                // Only the positive button requests the permission; cancel closes
                                // the dialog, and no wallpaper is set.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getAssetPath(position);
                            if (path != "") {
                                // Shares through a content URI under the app's provider authority,
                                // built from the asset path, so the receiving app can read the
                                // asset without a copy in storage.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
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
        // Restores the photo awaiting a permission result if the activity was recreated during the
        // request.
        if (savedInstanceState != null) {
            pendingItemId = savedInstanceState.getInt("PendingItemId");
        }
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);
		// The theme id is resolved only once per instance.
		if (themeId == -1) {
			// themeId starts at -1, so this lookup runs once per instance.
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery117390_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			//Pick thumbnail size which results in roughly 3 images across
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			//Pick number of columns which results in equal-sized, uniform-width images
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple. On a 1920x1080
			// screen, the size is min(640, 360) = 360, and 1920 / 360 = 5 but 5.33 exceeds it, so
			// there are 6 columns.
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			// Recomputes the size so the columns fill the width exactly: 1920 / 6 = 320 pixels. On
			// a 1080x1920 screen this gives 3 columns of 360.
			thumbnailSize = display.getWidth() / columnCount;

			//LayoutManager changes depending on value of layoutType
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0: //list
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: //grid
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			//Set up an adapter and bind it to our RecyclerView - this will show actual data
			adapter = new PhotoAdapter(this);
			// Spacing decoration is added only in grid mode, matching the GridLayoutManager chosen
			// above.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

        LinearLayout adBanner = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adBanner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 2:
            // An empty result array, as when the request is interrupted, is ignored, leaving
            // pendingItemId for a later attempt.
            if (grantResults.length > 0)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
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
        setContentView(R.layout.photo_index_main);
    }


	//Adapter used to display the grid
    public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
        private BitmapCache cache = null;
        /**
         * Thumbnail file names come from a separate array from the one getAssetPath reads; both
         * are indexed by the same adapter position.
         */
        int photoFilesRes = R.array.Gallery117390_photo_index_files;
        String[] photoNames;
        Resources res = Gallery117390.this.getResources();
		private Context context;

		//Constructor - set up list of entries and cache (for bitmaps)
        public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
            this.photoNames = res.getStringArray(photoFilesRes);
            // The shared bitmap cache both returns cached drawables and runs the load task on a
            // miss.
            cache = BitmapCache.getInstance(context);
		}

        //Get a count of entries
        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        //Bind an image view with image data to display the entry
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder == null || thumbHolder.thumbnail == null) {
                return;
            }

            //Get an image task for the requested position in the grid
            String imagePath = "Gallery117390/gallery_715652_678369_117390/" + this.photoNames[position];
            ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, imagePath);
            // The tag records which path this view expects; it is cleared only when the cache
            // returned a drawable at once.
            thumbHolder.thumbnail.setTag(imagePath);

            //Set the background image for this entry (either from the cache or loaded image, depending on how fast the cache can get it)
            BitmapDrawable drawable = cache.get(imagePath, task);
            // A null drawable means the image is not ready, so the view keeps its current image
            // until the task loads one.
            if (drawable != null) {
                thumbHolder.thumbnail.setImageDrawable(drawable);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        //Inflate a grid entry and wrap it in a holder
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        //ViewHolder for the fields in each grid entry layout
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			//Constructor - set click listener, context menu listener and link in ImageView
			public ThumbnailHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is allowed,
				// so no empty menu can appear.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail gets the square size computed in onCreate, giving equal
					// cells across the grid.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			//On click, get the entity selected, build an Intent to go to the detail view
			@Override
			public final void onClick(View view) {
				int position = getAdapterPosition();

				try {
					// The detail activity is looked up by name; if the class is absent, the tap is
					// ignored.
					Class<?> detailClass = Class.forName("com.mivorio.dev678369.app715652.Gallery117390_Content");
					Intent intent = new Intent(Gallery117390.this, detailClass);
					// CLEAR_TOP reuses an existing detail screen in the back stack instead of
					// stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery117390.this, intent);
				} catch (ClassNotFoundException e) {
					return;
				}
			}

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the adapter position so onContextItemSelected knows
                    // which photo was chosen.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

	//Receiver monitors for the WALLPAPER_CHANGED intent
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only wallpaper changes started by this activity produce the toast; the flag is reset
			// so a later change made elsewhere stays silent.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
