/*
 * Shows the bundled asset photos as a grid of square thumbnails, where a tap opens a detail screen
 * and a long press offers "set as wallpaper" and "share". onCreate sizes the thumbnails from the
 * display and connects the RecyclerView to the inner adapter. The view holders build a context
 * menu whose group id names the action and whose item id is the photo position, and
 * onContextItemSelected reads both back. Setting a wallpaper first needs storage write permission,
 * so the chosen index waits in pendingItemId, which is also saved across recreation, until
 * onRequestPermissionsResult resumes applyWallpaper. Wallpapers set directly are confirmed by the
 * registered change receiver through wallpaperSetPending.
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

public class Gallery117392 extends
	MivorioActivity
{
	/**
	 * A value of -1 means not yet resolved, and onCreate then fills it from ThemeHelper.
	 */
	int themeId = -1;
	/**
	 * One instance is shared by every activity of this class and is queried by isParentReachable
	 * with the key "material".
	 */
	private static ParentChecker parentChecker = new ParentChecker();

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Photo index waiting for the permission result. It is written to the bundle under
	 * "PendingItemId" and restored in onCreate, so a grant that arrives after the activity is
	 * recreated still applies the right photo.
	 */
	private int pendingItemId;

	/**
	 * Set to ReqWallpaper before permission is asked. The rationale dialog's listener reads it
	 * later, so it must be assigned before that dialog is shown.
	 */
	int pendingRequestCode;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117392_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(
			R.array.activity_000_classes);
	}

	/**
	 * Computed once when the activity is constructed; it decides both whether the wallpaper menu
	 * entry exists and whether applyWallpaper does anything.
	 */
	private boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();

	private boolean canShare = true;

	// set while a wallpaper is being applied directly, so the change broadcast can confirm it
	private boolean wallpaperSetPending = false;

	private int lastPosition = -1;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

	/**
	 * Side of each square thumbnail in pixels, computed in onCreate before the adapter creates any
	 * view holder that reads it.
	 */
	private int thumbnailSize = 0;

	private int columns = 0;

	// 0 = list, 1 = grid
	private int layoutType = 1;

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			this.pendingItemId = savedInstanceState.getInt("PendingItemId");
		}

		// The receiver is registered before any wallpaper action can start, so the broadcast that
		// follows a direct setStream always finds it.
		final IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery117392_activity_title);

		this.recyclerView = findViewById(R.id.recycler);

		if (this.recyclerView != null) {
			Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter side, rounds the column count up and then shrinks
			// thumbnails to fill the width exactly. For 1000x1800: min(333,600)=333, 1000/333=3
			// but 3.003 > 3, so there are 4 columns and 250 px thumbnails. For 1080x1920 the
			// result is 3 columns of 360 px.
			this.thumbnailSize = Math.min(display.getWidth() / 3 , display.getHeight() / 3);

			this.columns = display.getWidth() / thumbnailSize;

			if (this.columns < ((1.0d * display.getWidth()) / thumbnailSize))
			{
				this.columns+=1;
			}

			this.thumbnailSize = (display.getWidth() / (columns));

			this.recyclerView.setHasFixedSize(true);

			// layoutType is 1 in the shown code, so the grid branch is the one taken.
			switch (this.layoutType)
			{
			case 1:
			{
				this.layoutManager = new GridLayoutManager(this, this.columns);
				break;
			}
			case 0:
			default:
			{
				this.layoutManager = new LinearLayoutManager(this);
				break;
			}
			}

			this.recyclerView.setLayoutManager(this.layoutManager);

			this.adapter = new PhotoAdapter(this);

			// Spacing is only added in grid mode, matching the layout manager chosen above.
			if (this.layoutType == 1)
			{
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			this.recyclerView.setAdapter(adapter);
		}

		// The banner is loaded whether or not the recycler view was found.
		LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, bannerLayout);

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; skipping it would leak the receiver past the
		// activity.
		this.unregisterReceiver(this.wallpaperChangedReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("PendingItemId", this.pendingItemId);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the adapter position stored by onCreateContextMenu, and the group id
		// selects the action: 1 sets a wallpaper, 3 shares, and 2 is consumed without action. Any
		// other group, or an id of -1, goes to the superclass.
		boolean result = true;
		final int itemId = item.getItemId();
		Intent intent;
		if (itemId != -1)
		{
			switch (item.getGroupId())
			{
			case 1:
			{
				if (canSetWallpaper)
				{
					// Both values are stored before the permission check so that the dialog
					// listener and onRequestPermissionsResult can resume with the same photo.
					this.pendingRequestCode = ReqWallpaper;
					this.pendingItemId = itemId;
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale is due, a dialog is shown first. Only its positive
						// button requests the permission; cancel leaves the request unmade.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							final String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener onClickListener = new
								DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which) {
										case android.content.DialogInterface.BUTTON_POSITIVE:
											{
												ActivityCompat.requestPermissions(Gallery117392.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
												break;
											}
										}
									}
								};

							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener);

							builder.create().show();
						}
						else
						{
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.pendingRequestCode);
						}

					}
					else
					{
						// Permission is already held, so the wallpaper is applied right away.
						applyWallpaper(this.pendingItemId);
					}
				}
				break;
			}
			case 2:
			{
				break;
			}
			case 3:
			{
				if (canShare)
				{
					intent = null;
					if (canShare)
					{
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						final String assetPath = getAssetPath(itemId);
						// getAssetPath returns the "" literal for an empty entry, and literals are
						// interned, so this reference comparison detects it.
						if (assetPath != "")
						{
							// The asset is shared as a content URI made from the provider
							// authority plus the asset path, and then wrapped in a chooser.
							intent.putExtra(
									Intent.EXTRA_STREAM,
								Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/"+assetPath));
							intent = Intent.createChooser(
								intent,
								getString(R.string.share_using));
						}
						else
						{
							intent = null;
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			}
			default:
			{
				result = super.onContextItemSelected(item);
				break;
			}
			}
		}
		else result = super.onContextItemSelected(item);
		return result;
	}

	private Uri exportImage(final int item, boolean forWallpaper) {
		Uri result = null;
		final String assetPath = getAssetPath(item);
		if (assetPath != "")
		{
			final File file;
			final Uri uri = Uri.parse(assetPath);
			if (uri != null) {
				final String filename = uri.getLastPathSegment();
				// The extension keeps its dot, for example "a.png" becomes ".png".
				final String extension = filename.substring(filename
						.lastIndexOf("."));
				String baseName;
				String extensionName;
				if (forWallpaper)
				{
					if (filename != null && !"".equals(filename))
					{
						// A wallpaper export is always named "wallpaper" plus the asset's
						// extension, so repeated exports become wallpaper1, wallpaper2 and so on
						// through uniqueFileUri.
						baseName = "wallpaper";
						extensionName = filename.substring(filename
								.lastIndexOf("."));
					} else
					{
						baseName = "wallpaper";
						extensionName = ".jpg";
					}
				} else if (filename == null || "".equals(filename))
				{
					baseName = "image";
					extensionName = ".jpg";
				} else
				{
					baseName = filename;
					extensionName = extension;
				}

				final File desiredFolder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					desiredFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					 File.separator + "Hindu God 3D Wallpaper");
				} else
				{
					desiredFolder = new File(Environment
							.getExternalStorageDirectory()
					 + File.separator
					 + "Pictures"
					 + File.separator + "Hindu God 3D Wallpaper");
				}

				// mkdirs creates any missing parents; its return value is not checked.
				if (!desiredFolder.exists())
				{
					desiredFolder.mkdirs();
				}

				String path = desiredFolder.getAbsolutePath();

				final String targetFile = path != null ? uniqueFileUri(path,
						baseName, extensionName) : null;

				result = targetFile != null ? Uri.parse(targetFile) : null;

				file = result != null ? new File(
						result.getPath()) : null;

				if (file != null) {
					try {
						// openFd works only for assets stored uncompressed; otherwise it throws
						// IOException and nothing is copied. On any failure a partial file is
						// deleted and null is returned.
						copyAsset(getResources().getAssets()
								.openFd(assetPath), file);
						// The scan request makes the new file known to the media store, which the
						// attach-data path in applyWallpaper queries by file path.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

					} catch (final IOException e) {
						e.printStackTrace();
						file.delete();
						result = null;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Streams the asset in 8 KB chunks, closes both streams in finally and rethrows any
	 * IOException so that exportImage can delete the partial file.
	 */
	private static void copyAsset(final AssetFileDescriptor source, final File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			final byte[] buffer = new byte[8192];
			for (int count = 0; (count = in.read(buffer)) != -1;)
			{
				out.write(buffer, 0, count);
			}
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (final IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	// Returns a file:// URI in dir that does not exist yet, numbering the base name if needed.
	private static String uniqueFileUri(final String dir, final String base, final String ext) {
		// Tries base+ext first and then numbers from 1 upward until a free name is found, for
		// example with wallpaper.jpg taken the result is wallpaper1.jpg. The count restarts at 0
		// on each call.
		String name = base + ext;
		File file = new File(dir, name);
		int count = 0;
		for (; file.exists(); file = new File(dir, name)) {
			count++;
			name = base + count + ext;
		}
		return ("file://" + dir + File.separator + name);
	}

	/**
	 * Exports the asset, resolves a media store URI for the copy and offers an attach-data
	 * chooser. On older platforms without attach support it writes the asset to the wallpaper
	 * directly.
	 */
	private void applyWallpaper(final int item) {
		Uri result = null;
		final File wallpaperFile;

		if (canSetWallpaper)
		{
			final String assetPath = getAssetPath(item);
			// Either condition selects the chooser path; otherwise the else branch below streams
			// the asset straight into WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported())
			{
				if (canSetWallpaper)
				{
					if (assetPath != "")
					{
						// The attach-data intent needs a real image file, so the asset is exported
						// before anything else; a failed export shows a toast and stops.
						result = exportImage(item, true);
						if (result == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						wallpaperFile = new File(result.getPath());
						Intent intent = null;
						final String path = wallpaperFile.getAbsolutePath();
						// Cleared so that only a media store content URI, never the file URI, can
						// reach the intent.
						result = null;
						// Looks for an existing media store row whose DATA column equals the file
						// path. If none exists and the file is present, a row is inserted, and
						// either way the result is a content URI.
						final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
						if (cursor != null && cursor.moveToFirst()) {
							final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (wallpaperFile.exists()) {
							final ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (result != null) {
							intent = new Intent(
								Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(result, "image/*");
							intent.putExtra("mimeType", "image/*");
						}

						Intent chooser = intent != null ? Intent
								.createChooser(
								intent,
								getString(R.string.set_as_chooser_title))
								: null;
						if (chooser != null)
						{
							// NEW_TASK lets the chooser start as its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// The returned title is discarded here.
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooser);
							}
							catch (final ActivityNotFoundException ex)
							{
								// Reached when nothing can handle the chooser. A wallpaper picker
								// is preferred, and the asset is written directly only when no
								// picker exists.
								if (WallpaperHelper.hasWallpaperPicker())
								{
									WallpaperHelper.openWallpaperPicker(this);
								}
								else
								{
									try
									{
										if (assetPath != "")
										{
											try
											{
												// Set before setStream so that the change broadcast
												// finds it true. It is reset on failure so that a
												// later unrelated change does not show the success
												// toast.
												wallpaperSetPending = true;
												// try-with-resources closes the asset stream even if
												// setStream throws.
												try (InputStream in = getResources().getAssets().open(assetPath))
												{
													WallpaperManager.getInstance(this).setStream(in);
												}
												getActivityTitleForAnalytics();
											}
											catch (final IOException e)
											{
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (final NullPointerException e)
									{
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Same direct write as the fallback above, used when the attach-data path is
				// unavailable.
				if (assetPath != "")
				{
						try
						{
							wallpaperSetPending = true;
							try (InputStream in = getResources().getAssets().open(assetPath))
							{
								WallpaperManager.getInstance(this).setStream(in);
							}
							getActivityTitleForAnalytics();
						}
						catch (final IOException ex)
						{
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
				}
			}
		}
	}

	/**
	 * Indexes the full-size file array by photo position; an empty entry yields "" so callers skip
	 * it, and an index out of range throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(final int photoIndex) {
        String[] filenames = getResources().getStringArray(R.array.Gallery117392_photo_files);
        return (!"".equals(filenames[photoIndex]) ? "Gallery117392/gallery_715652_678369_117392/" + filenames[photoIndex] : "");
	}

	/**
	 * Binds thumbnails from the photo_index_files array. Positions are reused as indexes into
	 * photo_files by getAssetPath, so both arrays must list photos in the same order.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private Context context;
		private BitmapCache cache = null;
		int photoFilesResId =
				R.array.Gallery117392_photo_index_files;
		Resources resources = Gallery117392.this.getResources();
		String[] fileNames = resources.getStringArray(photoFilesResId);

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		public PhotoAdapter(Context context) {
			this.context = context;

			inflater = LayoutInflater.from(context);

			// The cache comes from a shared instance rather than being owned by this adapter.
			this.cache = BitmapCache.getInstance(context);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
				final int position)
		{
			final PhotoViewHolder vh = (PhotoViewHolder) holder;

			if (vh != null && vh.thumbnail != null)
			{
				// The tag is set to the requested name before the cache lookup. On a hit the
				// drawable is shown at once and the tag cleared; on a miss the view keeps its tag
				// and the task holding the view and name is handed to the cache.
				String fileName = "Gallery117392/gallery_715652_678369_117392/"+fileNames[position];
				ImageLoadTask task = new ImageLoadTask(vh.thumbnail, fileName);
				vh.thumbnail.setTag(fileName);
				BitmapDrawable drawable = cache.get(fileName, task);

				if (drawable != null)
				{
					vh.thumbnail.setImageDrawable(drawable);
					vh.thumbnail.setTag(null);
				}
			}

		}

	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
		{
			// attachToRoot is false because the RecyclerView attaches the row itself.
			View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(view);
		}

		public final class PhotoViewHolder
			extends
				RecyclerView.ViewHolder
				implements
					View.OnClickListener,
					View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View v)
			{
				super(v);

				v.setOnClickListener(this);

				// A context menu is only registered when at least one of its two actions is
				// available.
				if (canSetWallpaper || canShare)
				{
					v.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = v.findViewById(R.id.thumbnail);

				if (this.thumbnail != null) {
					// The square size computed in onCreate, so every thumbnail fills exactly one
					// grid column.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1), which is passed on
				// unchanged as "index_position".
				final int position = getAdapterPosition();
				Class<?> activityClass = null;
				try {
					// The detail activity is looked up by name; if the class is absent the click
					// does nothing.
					activityClass = Class.forName("com.mivorio.dev678369.app715652.Gallery117392_Content");
					final Intent intent = new Intent(Gallery117392.this, activityClass);
					// CLEAR_TOP reuses an existing instance of the detail screen in the back stack
					// instead of stacking another.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery117392.this, intent);
				} catch (final ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and groups 1 and 3 must match the cases
				// in onContextItemSelected.
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					menu.add(
							1,
							position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(
							3,
							position, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		case ReqWallpaper:
		{
			// Only the first result is checked, since exactly one permission is requested; a
			// denial does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				applyWallpaper(this.pendingItemId);
			}
			break;
		}
		default:
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	/**
	 * Request code for the storage permission, set into pendingRequestCode and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int	ReqWallpaper	= 2;

	/**
	 * Shows the success toast only for direct setStream writes, which raise wallpaperSetPending,
	 * and clears the flag so each write produces one toast. Changes made through the chooser leave
	 * the flag false and show nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
