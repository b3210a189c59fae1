/*
 * Shows a grid of bundled photo thumbnails, built from string-array lists of asset file names, and
 * lets the user open a photo, set it as wallpaper or share it from a long-press context menu.
 * onCreate sizes square thumbnails from the display, and the inner adapter binds each cell through
 * a bitmap cache. Setting a wallpaper needs write-external-storage permission; the chosen position
 * waits in pendingItemId across the permission request and saved state. setWallpaper then copies
 * the asset into the public Pictures folder, registers it with the media store and offers an
 * attach-data chooser, falling back to writing through WallpaperManager directly. A
 * wallpaper-changed receiver shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev678369.app715652;

import android.Manifest;
import android.app.Dialog;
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
import android.provider.MediaStore.Images.Media;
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
import java.io.OutputStream;

public class Gallery117394 extends MivorioActivity {

	private final static ParentChecker parentChecker = new ParentChecker();

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

	PhotoAdapter adapter;

	/**
	 * Set to 2 before asking for storage permission; the rationale dialog passes it as the request
	 * code, which onRequestPermissionsResult matches in its case 2.
	 */
	int pendingRequestCode;

	/**
	 * Adapter position of the photo waiting for permission. It is saved in onSaveInstanceState, so
	 * a recreated activity still knows which photo to use when the permission result arrives.
	 */
	private int pendingItemId;

	/**
	 * -1 means not yet resolved; onCreate looks it up once.
	 */
	int themeId = -1;

	private int lastPosition = -1;

	/**
	 * Read once when the activity is constructed; it gates both the context-menu entry and every
	 * branch of setWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();

	private boolean shareEnabled = true;

	/**
	 * True from the start of a direct WallpaperManager write until the next wallpaper-changed
	 * broadcast or a failed write.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Computed in onCreate before the adapter exists, because each PhotoViewHolder uses it for its
	 * square thumbnail size.
	 */
	private int thumbnailSize = 0;

	private int spanCount = 0;

	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
	 */
	private int layoutMode = 1;

	private Uri copyPhotoToGallery(int position, boolean wallpaperMode) {
		File outputFile = null;
		String assetPath = getAssetPath(position);
		if (assetPath != "") {
			Uri assetPathUri = Uri.parse(assetPath);
			String fileName = "image";
			String ext = ".jpg";
			if (assetPathUri != null) {
				if (wallpaperMode) {
					String lastPathSegment = assetPathUri.getLastPathSegment();
					ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						fileName = "wallpaper";
						ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						ext = ".jpg";
					}
				} else {
					String lastPathSegment = assetPathUri.getLastPathSegment();
					ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						fileName = lastPathSegment;
					}
				}
				File destPath;
				// API 8 and later ask the platform for the Pictures directory; older releases
				// build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destPath = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
				} else {
					destPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Hindu God 3D Wallpaper");
				}
				// If the folder cannot be created, opening the output stream in copyStream throws,
				// and the catch below turns that into a null result.
				if (!destPath.exists()) {
					destPath.mkdirs();
				}
				String path = destPath.getAbsolutePath();
				if (path != null) {
					path = uniqueFileUri(path, fileName, ext);
				}
				Uri outputFileUri = null;
				if (path != null) {
					outputFileUri = Uri.parse(path);
					if (outputFileUri != null) {
						outputFile = new File(outputFileUri.getPath());
					}
				}
				if (outputFile != null) {
					try {
						// openFd throws FileNotFoundException, an IOException, for assets stored
						// compressed in the APK, so such photos end in the catch branch.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyStream(afd, outputFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// MediaStore lookup in setWallpaper can see it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes a partly written file so no broken image stays in the Pictures
						// folder.
						outputFile.delete();
						outputFileUri = null;
					}
				}
				return outputFileUri;
			}
		}
		return null;
	}

	/**
	 * Maps an adapter position to an asset-relative path using the full-size photo list. An empty
	 * array entry yields "", which callers treat as no image. Position must lie inside the array,
	 * and the thumbnail list the adapter uses must have its entries in the same order.
	 */
	private String getAssetPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery117394_photo_files);
		String assetPath;
		if (!"".equals(photoFiles[position])) {
			assetPath = "Gallery117394/gallery_715652_678369_117394/" + photoFiles[position];
		} else {
			assetPath = "";
		}
		return assetPath;
	}

	private static String uniqueFileUri(String folderPath, String baseName, String ext) {
		String fileName;
		File file;
		fileName = baseName + ext;
		file = new File(folderPath, fileName);

		int i = 0;
		while (file.exists()) {
			i++;
			fileName = baseName + i + ext;
			file = new File(folderPath, fileName);
		}
		return "file://" + folderPath + File.separator + fileName;
	}

	/**
	 * Streams the whole asset into file in 8 KB chunks. IOExceptions are rethrown so
	 * copyPhotoToGallery can delete the output and return null.
	 */
	private static void copyStream(AssetFileDescriptor fd, File file) throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			byte[] readBuf = new byte[8192];
			int read;
			while ((read = in.read(readBuf)) != -1) {
				out.write(readBuf, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117394_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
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

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position set in onCreateContextMenu, and the group id
		// picks the action: 1 wallpaper, 3 share. Group 2 is consumed with no action.
		final int itemId = item.getItemId();
		final boolean handled;
		if (itemId != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					pendingRequestCode = 2;
					pendingItemId = itemId;
					// Without permission, the work resumes in onRequestPermissionsResult, which
					// reads pendingItemId.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When Android asks for a rationale, only the dialog's positive button
						// starts the request; cancel leaves the wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String msg = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case Dialog.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery117394.this,
												new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
										break;
									}
								}

							};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// The literal 2 equals pendingRequestCode, so both request paths end
							// in the same result case.
							ActivityCompat.requestPermissions(this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						setWallpaper(pendingItemId);
					}
				}
				handled = true;
				break;
			case 2:
				handled = true;
				break;
			case 3:
				// Share
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String assetPath = getAssetPath(itemId);
						// Shares through a content Uri built from the provider authority plus the
						// asset path, so no copy to external storage or permission is needed for
						// sharing.
						if (assetPath != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
									"content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/"
											+ assetPath));
							shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
					}
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo position so a permission result that arrives after recreation targets
		// the same photo.
		if (savedInstanceState != null) {
			pendingItemId = savedInstanceState.getInt("PendingItemId");
		}
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy. The receiver stays registered for the
		// activity's whole lifetime, including while the external wallpaper chooser is in front.
		this.registerReceiver(wallpaperReceiver, iFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery117394_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Example, 1920x1080 landscape: desiredSize 640, min(640, 360) = 360, spanCount =
			// 1920/360 = 5. Since 5 < 5.33 it becomes 6, and thumbnailSize = 1920/6 = 320. In
			// portrait 1080x1920 the result is 3 columns of 360.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			final int desiredSize = width / 3;
			thumbnailSize = Math.min(desiredSize, height / 3);

			// Calculate the number of columns for the desired size.
			spanCount = width / thumbnailSize;
			// Rounds the column count up, so the later division shrinks cells to fill the width
			// exactly instead of leaving a gap.
			if (spanCount < (double) width / thumbnailSize) spanCount++;
			thumbnailSize = width / spanCount;

			// use a grid layout manager
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Created only after thumbnailSize is known, since view holders read it when they are
			// built.
			adapter = new PhotoAdapter(this);

			if (layoutMode == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));

			recyclerView.setAdapter(adapter);
		}
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
		case 2: {
			// grantResults is empty when the request is interrupted; only an explicit grant goes
			// on to set the wallpaper.
			if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setWallpaper(pendingItemId);
			}
			break;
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
		setContentView(R.layout.photo_index_main);
	}

	@SuppressWarnings("deprecation")
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
				if (wallpaperEnabled) {
					String assetPath = getAssetPath(position);
					if (assetPath != "") {
						Uri uri = copyPhotoToGallery(position, wallpaperEnabled);
						if (uri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(uri.getPath());
						Uri contentUri = null;
						String absolutePath = file.getAbsolutePath();

						// Looks for an existing MediaStore row by file path. The scan broadcast
						// may not have finished yet, so a row is inserted by hand if none is
						// found, giving the chooser a content Uri.
						Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
								new String[] {Media._ID}, Media.DATA + "=? ", new String[] {absolutePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							contentUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues cv = new ContentValues();
							cv.put(Media.DATA, absolutePath);
							contentUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, cv);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (contentUri != null) {
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// The chooser is started with FLAG_ACTIVITY_NEW_TASK.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// With no app able to handle the chooser, the system wallpaper
								// picker is preferred; otherwise the asset is written directly.
								if (WallpaperHelper.hasWallpaperPicker()) {
									WallpaperHelper.openWallpaperPicker(this);
								} else try {
									if (assetPath != "") {
										try {
											// Set before the write because the wallpaper-changed
											// broadcast may arrive as soon as setStream finishes.
											// It is cleared on failure so a later unrelated change
											// shows no success toast.
											wallpaperPending = true;
											try (InputStream is = getResources().getAssets().open(assetPath)) {
												WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(is);
											}
											this.getActivityTitleForAnalytics();
										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2) {
									// Nothing to do here.
								}
							}
						}
					}
				}
			} else {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(assetPath)) {
							WallpaperManager wm = WallpaperManager.getInstance(Gallery117394.this);
							wm.setStream(is);
						}
						Gallery117394.this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery117394.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Provides one grid cell per entry of the thumbnail file list, using the same asset folder
	 * prefix as getAssetPath.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// A context menu is attached only if at least one of its two actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Gives every thumbnail the square size from onCreate, so cells match the
					// computed column width.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			@Override
			public final void onClick(View v) {
				// The detail activity is loaded by class name and opened at this position through
				// the "index_position" extra. If the class is absent, the click does nothing.
				final int position = getAdapterPosition();
				try {
					final Class<?> contentClass = Class.forName(
							"com.mivorio.dev678369.app715652.Gallery117394_Content");
					final Intent intent = new Intent(Gallery117394.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery117394.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group ids 1 and 3 and the position as item id are what onContextItemSelected
					// dispatches on.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}

		private Context context;

		private BitmapCache bitmapCache = null;

		private final LayoutInflater inflater;

		int photoFilesArray = R.array.Gallery117394_photo_index_files;

		Resources resources = getResources();

		String[] photoFiles = resources.getStringArray(photoFilesArray);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			bitmapCache = BitmapCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if ( ( (viewHolder != null) && viewHolder.thumbnail != null)) {
				String path = "Gallery117394/gallery_715652_678369_117394/" + photoFiles[position];
				ImageLoadTask asyncTask = new ImageLoadTask(viewHolder.thumbnail, path);
				// The tag records which path this recycled view is waiting for. On a cache hit the
				// drawable is set at once and the tag cleared; otherwise the image is left to
				// asyncTask, which is handed to the cache.
				viewHolder.thumbnail.setTag(path);

				final BitmapDrawable drawable = bitmapCache.get(path, asyncTask);
				if (drawable != null) {
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the view itself.
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,
					false);
			return new PhotoViewHolder(view);
		}

	}

	/**
	 * Shows the success toast only for wallpaper changes started by a direct write in
	 * setWallpaper, then clears the flag so later changes stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
