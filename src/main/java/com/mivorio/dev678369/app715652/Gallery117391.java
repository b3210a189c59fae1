/*
 * Shows a grid of photo thumbnails loaded from bundled assets and lets the user open, set as
 * wallpaper, or share each photo. Tapping a thumbnail opens a detail screen, and a long press
 * builds a context menu whose group id picks the action and whose item id carries the adapter
 * position. The wallpaper action first obtains storage permission, remembering the position in
 * pendingPhotoPosition so the permission callback can resume it. It then copies the asset into the
 * public Pictures folder, resolves or creates a MediaStore row and offers an ATTACH_DATA chooser.
 * If no chooser target exists, it falls back to the wallpaper picker or WallpaperManager, with a
 * broadcast receiver confirming a direct set through the shared wallpaperSetPending flag.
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

/**
 * Photo index screen; the layout comes from setContentView(), and onCreate sizes a square-cell
 * grid to the display before attaching ThumbnailAdapter.
 */
public class Gallery117391 extends MivorioActivity 
{
	ThumbnailAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Request code for the storage permission; the rationale dialog passes this value, and
	 * onRequestPermissionsResult only acts on code 2.
	 */
	int storagePermissionRequest;
	/**
	 * Adapter position of the photo waiting for permission; it is saved under "PendingItemId" so
	 * it survives activity recreation during the permission dialog.
	 */
	private int pendingPhotoPosition;
	
	int themeId = -1;
	private int selectedIndex = -1;
	
	/**
	 * Gates both the wallpaper context menu entry and every wallpaper path in applyPhotoAs.
	 */
	private boolean wallpaperSupported = !DeviceRestrictions.isWallpaperDisabled();
	
	private boolean shareEnabled = true;

	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or once
	 * WallpaperChangeReceiver has shown its success toast.
	 */
	private boolean wallpaperSetPending;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Pixel edge of each square thumbnail, computed in onCreate and applied by each
	 * ThumbnailHolder; it stays 0 if no recycler view is found.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 0 selects a linear list and 1 a grid; any other value also falls back to a linear list, and
	 * only the grid gets the spacing decoration.
	 */
	private int layoutType = 1;

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	public Gallery117391()
	{
		super();
		selectedIndex = -1;
		wallpaperSetPending = false;
	}

	private Uri saveAssetToGallery(int photoItemId, boolean savingWallpaper)
	{
		Uri dstUri = null;
		File dstImageFile=null;
		
		String srcUrl = getPhotoAssetPath(photoItemId);
		if (srcUrl != "")
		{
			Uri srcUri = Uri.parse(srcUrl);
			if (srcUri != null)
			{	
				String srcFileTitle = srcUri.getLastPathSegment();
				String srcFileExtension = srcFileTitle.substring(srcFileTitle.lastIndexOf(".")); 
				String dstFileTitle = null;
				String dstFileExtension = srcFileExtension;

				if (savingWallpaper)
				{
					dstFileTitle = "wallpaper";
					if (srcFileTitle != null
						&& !"".equals(srcFileTitle))
					{
						dstFileExtension = srcFileTitle.substring(srcFileTitle.lastIndexOf(".")); 
					}
					else
					{
						dstFileExtension = ".jpg";
					}
				}
				else
				{
					dstFileTitle = "image";
					if (srcFileTitle != null
						&& !"".equals(srcFileTitle))
					{
						dstFileTitle = srcFileTitle;
					}
					else
					{
						dstFileTitle = "image";
						dstFileExtension = ".jpg";
					}
				}
				
				File outputPath;
				// On FROYO and later the platform's public Pictures directory is used; older
				// releases build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					outputPath = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Hindu God 3D Wallpaper");
				}
				else
				{
					outputPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hindu God 3D Wallpaper");
				}
				// The folder is created on demand; buildUniqueFileUrl only checks for name clashes
				// inside it.
				if (!outputPath.exists())
                {
                    outputPath.mkdirs();
                }
                if (outputPath != null && outputPath.getAbsolutePath() != null)
				{
					String dstImageUrl = buildUniqueFileUrl(outputPath.getAbsolutePath(), dstFileTitle, dstFileExtension);
					if (dstImageUrl != null)
					{
						dstUri = Uri.parse(dstImageUrl);
						if (dstUri != null)
						{
							dstImageFile = new File(dstUri.getPath());
						}
					}
				}

				if (dstImageFile != null)
				{
					try {
						// openFd gives a descriptor for the asset; on success the media scanner is
						// told about the new file so it appears in the gallery.
						copyAssetToFile(getResources().getAssets().openFd(srcUrl), dstImageFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
					}
					catch (IOException e) 
					{						
						e.printStackTrace();
						// A failed copy removes any partial file and returns null, which
						// applyPhotoAs reports as a failed wallpaper set.
						dstImageFile.delete();
						dstUri = null;
					}
				}
			}
		}
		
		return dstUri;
	}

	/**
	 * Maps a position to the full-size asset path using the photo_files array, which is indexed in
	 * step with the thumbnail array the adapter uses; an empty array entry yields "".
	 */
	private String getPhotoAssetPath(int photoItemId)
	{
		String srcUrl = "";
		
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery117391_photo_files);
		if (!"".equals(fileNames[photoItemId]))
		{
			srcUrl = "Gallery117391/gallery_715652_678369_117391/" + fileNames[photoItemId];
		}
		
		return srcUrl;
	}

	private static String buildUniqueFileUrl(String folderPath, String fileBaseName, String fileExtension)
	{
		String fileTitle = fileBaseName + fileExtension;		
		
		File file = new File(folderPath, fileTitle);
		int count = 0;
		while (file.exists())
		{
			count++;
			fileTitle = fileBaseName + count + fileExtension;
			file = new File(folderPath, fileTitle);
		}
		return "file://" + folderPath + File.separator + fileTitle;
	}

	/**
	 * Streams the asset into dstFile until read returns -1, then closes both streams in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcAssetFd, File dstFile) throws IOException
	{
		BufferedInputStream buffIn = null;
		BufferedOutputStream buffOut = null;
		
		try {
			byte[] buffer = new byte[8192];
			
			//use buffering, copying in 8 KB chunks
			buffIn = new BufferedInputStream(srcAssetFd.createInputStream());
			buffOut = new BufferedOutputStream(new FileOutputStream(dstFile));
			
			int read = 0;
			
			while ((read = buffIn.read(buffer)) != -1) {
			  buffOut.write(buffer, 0, read);
			}
		}  
		catch (IOException e) 
		{
			e.printStackTrace();
			// The exception is rethrown after logging so that saveAssetToGallery can delete the
			// file and return null.
			throw e;
		} 
		finally 
		{
			//close both streams
			try {
				if (buffIn != null)
				{
					buffIn.close();
				}
				if (buffOut != null)
				{
					buffOut.close();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Hands a photo to the system as wallpaper. When ATTACH_DATA is usable, the copied file needs
	 * a content Uri, so an existing MediaStore row is looked up by its file path and a new row is
	 * inserted only if none matches. If no app handles the chooser, it opens the wallpaper picker
	 * or sets the asset directly.
	 */
	private void applyPhotoAs(int photoItemId)
	{
		if (wallpaperSupported)
		{
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported())
				&& wallpaperSupported)
			{
				String srcUrl = getPhotoAssetPath(photoItemId);
				if (srcUrl != "")
				{
					Uri dstUri = null;
					// saveAssetToGallery receives wallpaperSupported, which is true on this path,
					// so the copy is always named as a wallpaper file.
					Uri srcUri = saveAssetToGallery(photoItemId, wallpaperSupported);
					if (srcUri == null)
					{
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File imageFile = new File(srcUri.getPath());
					String imagePath = imageFile.getAbsolutePath();
					ContentResolver cr = getContentResolver();
					// Matches the DATA column against the absolute path of the copy to reuse the
					// row the media scanner may already have created.
					Cursor cur = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {
							MediaStore.Images.ImageColumns._ID, },
									MediaStore.Images.ImageColumns.DATA + "=? " ,
					new String[] {
							imagePath }, null);

					if (cur != null && cur.moveToFirst())
					{
						int imageIdIdx = cur.getColumnIndex(MediaStore.MediaColumns._ID);
						int imageId = cur.getInt(imageIdIdx);
						dstUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					}
					else if(imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imagePath);
						dstUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cur != null)
					{
						cur.close();
					}

					if (dstUri != null)
					{
						// The same image type goes both into the intent type and a "mimeType"
						// extra; NEW_TASK is added to the chooser before it is started.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA); 
						intent.setDataAndType(dstUri, "image/*");
						intent.putExtra("mimeType", "image/*");							 
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try 
						{
							startActivity(chooserIntent);
						} 
						catch (android.content.ActivityNotFoundException ex) 
						{
							// No activity accepted the chooser, so the system wallpaper picker is
							// tried before writing the asset stream directly.
							if (WallpaperHelper.hasWallpaperPicker())
							{
								WallpaperHelper.openWallpaperPicker(this);
							}
							else
							{
								// Direct set: the flag is raised before setStream so the
								// ACTION_WALLPAPER_CHANGED broadcast triggers the success toast,
								// and it is cleared again if reading or setting fails.
								try {
									if (srcUrl != "")
									{
										try {
											wallpaperSetPending = true;
											try (InputStream wallpaperStream = getResources().getAssets().open(srcUrl)) {
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery117391.this);
												wallpaperManager.setStream(wallpaperStream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (java.lang.NullPointerException npEx)
								{
								}
							}
						}
					}
				}
			}
			else if (wallpaperSupported)
			{
				// Same direct WallpaperManager path, used when the version check and the
				// ATTACH_DATA check both fail.
				String srcUrl = getPhotoAssetPath(photoItemId);
				if (srcUrl != "")
				{
					try {
						wallpaperSetPending = true;
						try (InputStream wallpaperStream = getResources().getAssets().open(srcUrl)) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery117391.this);
							wallpaperManager.setStream(wallpaperStream);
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
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	/**
	 * Group 1 is the wallpaper entry, group 2 does nothing, and group 3 is the share entry; the
	 * item id is the adapter position set in onCreateContextMenu. An id of -1 or any other group
	 * is passed to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean retVal = true;
		
		int id = item.getItemId();
		if ( id != -1 )
		{
			int group = item.getGroupId();
			switch (group)
			{
				case 1:
					if (wallpaperSupported)
					{
						// The position is stored before any permission request because the result
						// arrives later in onRequestPermissionsResult.
						storagePermissionRequest = 2;
						pendingPhotoPosition = id;
						//may prompt the user for storage permission
						int writePhotoStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (writePhotoStoragePermission != PackageManager.PERMISSION_GRANTED) 
						{
							// When a rationale is due, the request is made only if the dialog's
							// positive button is pressed; cancel leaves the pending wallpaper
							// action unused.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
							{
								String setWallpaperRationaleText = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which){

									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery117391.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);		    									
										break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(setWallpaperRationaleText)
															 .setPositiveButton(android.R.string.ok, clickListener)
															 .setNegativeButton(android.R.string.cancel, clickListener).create().show();
							}
							else
							{
								// No rationale is needed, so the system dialog is shown at once;
								// if permission is already granted, applyPhotoAs runs directly.
								ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);		    									
							}
						}	    				 
						else
						{
							//the user has granted storage permissions
							applyPhotoAs(pendingPhotoPosition);
						}
					}
					break;
				case 2:

					break;
				// Share sends a content Uri built from the provider authority plus the asset path,
				// so the receiving app reads the asset without it first being copied to storage.
				// An empty asset path cancels the share.
				case 3:
					if (shareEnabled)
					{
						Intent shareIntent = null;
						if (shareEnabled)
						{
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String srcUrl = getPhotoAssetPath(id);
							if (srcUrl != "")
							{
								shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/"+ srcUrl));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				default:
					retVal = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			retVal = super.onContextItemSelected(item);
		}
		
		return retVal;
	}
	
	/**
	 * Restores the pending position, registers the wallpaper receiver, sets the title, and builds
	 * the grid; the ad banner is loaded whether or not the recycler view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			pendingPhotoPosition = savedInstanceState.getInt("PendingItemId");
		}
		
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
		if(themeId == -1)
		{
			themeId = ThemeHelper.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery117391_activity_title);
		
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// A cell edge is a third of the smaller screen side; for example, on 1080x1920 the
			// value is min(360, 640) = 360.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			//see what is less - height, or width. used for determining grid definition
			int maxThumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

			// Rounds the column count up. On 1920x1080, 1920/360 = 5 is below 5.33, so 6 columns
			// are used and each thumbnail is 1920/6 = 320 px. On 1080x1920, 1080/360 = 3 exactly,
			// so the thumbnail stays 360 px.
			spanCount = display.getWidth() / maxThumbnailSize;
			if(spanCount < (display.getWidth() / (double)maxThumbnailSize) )
			{
				spanCount += 1;
			}

			//calculate the new square and stretch to fill the grid by setting the thumbnail size
			thumbnailSize = display.getWidth() / spanCount;

			// Item size does not depend on content, because every cell uses the same
			// thumbnailSize.
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager( this );
					break;
				case 1:
					layoutManager = new GridLayoutManager( this, spanCount );
					break;
				default:
					layoutManager = new LinearLayoutManager( this );
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this);

			// The spacing decoration is added only in grid mode.
			if (layoutType == 1 ) {
				RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(this);
				recyclerView.addItemDecoration(decoration);
			}

			recyclerView.setAdapter(adapter);

		}


		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout); 
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Unregisters the receiver that onCreate registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Keeps pendingPhotoPosition for the restore in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("PendingItemId", pendingPhotoPosition);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Code 2 resumes the stored wallpaper action only on a grant; a denial or an empty result does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
    	switch (requestCode)
    	{	
    		case 2:
    		{
    			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    			{
            	    // permission granted
    				applyPhotoAs(pendingPhotoPosition);
    			}
    			break;
    		}
    		default:
    		{
    			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    			break;
    		}
    	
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

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117391_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	/**
	 * Reacts to the system wallpaper-changed broadcast, but shows a toast only after a direct set
	 * started by this activity.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Backs the grid with the thumbnail index array; each position matches the same index in the
	 * full-size photo array that getPhotoAssetPath reads.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private BitmapCache bitmapCache;
		private Context context;

		int indexArrayResId = R.array.Gallery117391_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(indexArrayResId);
		
		public ThumbnailAdapter(Context context)
		{
			this.bitmapCache = null;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);

			bitmapCache = BitmapCache.getInstance(this.context);
		}

		@Override
		public final int getItemCount(){return photoFiles.length;}

		/**
		 * The thumbnail is tagged with its asset path and an ImageLoadTask is built for it. When
		 * the cache already holds the drawable, it is shown at once and the tag is cleared,
		 * otherwise the tag keeps the path the task was created for.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
			if (viewHolder != null)
			{
				if (viewHolder.thumbnail != null)
				{
					String url = "Gallery117391/gallery_715652_678369_117391/" + photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, url);
					viewHolder.thumbnail.setTag(url);

					BitmapDrawable bitmap = bitmapCache.get(url, task);
					if (bitmap != null)
					{
						viewHolder.thumbnail.setImageDrawable(bitmap);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		/**
		 * Sizes its thumbnail to the computed square and wires clicks to the detail screen and
		 * long presses to the context menu.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);

				// The context menu is attached only when at least one of its two entries would
				// appear.
				if (wallpaperSupported
						||shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if ( null != thumbnail) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) );
				}
			}

			/**
			 * The detail activity is looked up by class name and given the adapter position as
			 * "index_position"; if the class cannot be found, the click does nothing.
			 */
			@Override
			public final void onClick(View v) {
				int position = this.getAdapterPosition();
				try
				{
					Class<?> c = Class.forName("com.mivorio.dev678369.app715652.Gallery117391_Content");
					Intent intent = new Intent(Gallery117391.this, c);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery117391.this, intent);
				}
				catch (ClassNotFoundException ex)
				{
				}
			}

			/**
			 * Each entry carries the adapter position as its item id, and the group id tells
			 * onContextItemSelected which action to take.
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperSupported)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}
}
