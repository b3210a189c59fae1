/*
 * Serves files bundled in the app's assets through a content provider, where the URI path without
 * its leading slash names the asset. query returns a one-row cursor describing the asset, and
 * openAssetFile and openTypedAssetFile return a descriptor for reading it. Every entry is reported
 * as image/jpeg, and insert, update and delete change nothing. All lookups use the AssetManager
 * cached in onCreate.
 */
package com.mivorio.dev678369.app715652;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Formats the string resource with the URI as its argument, using the application singleton
     * rather than the provider's context.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assets;

    @Override
    public boolean onCreate() {
		// Cached once here, so the other methods assume onCreate has already run.
		assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Dropping the first character strips the leading slash, so path "/img/a.jpg" becomes
        // asset name "img/a.jpg".
        String fileName = uri.getPath().substring(1);
        long fileSize = 0;
        if (fileName != null) {
            try {
                // openFd only works for assets stored uncompressed; any IOException is ignored and
                // leaves fileSize at 0.
                AssetFileDescriptor afd = assets.openFd(fileName);
                if (afd != null) {
                	fileSize = afd.getLength();
                	afd.close();
                }
            } catch (IOException ignored) {
            }
        }
        // The size column is only reported when the asset length is known
        String[] columns;
        if (fileSize == 0) {
            columns = new String[] {
                    "_display_name",
                    "mime_type",
                    "_data"
            };
        } else {
            columns = new String[] {
                    "_display_name",
                    "_size",
                    "mime_type",
                    "_data"
            };
        }
		MatrixCursor cursor = new MatrixCursor(columns);
        // Row values must line up with whichever column set was chosen above.
        if (fileSize == 0) {
            // Both the display name and _data take the last segment, so "img/a.jpg" yields
            // "a.jpg".
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }

        return cursor;
    }

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        return 0;
	}

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String fileName = uri.getPath().substring(1);
        if (fileName == null) throw new FileNotFoundException(getErrorMessage(uri));
		try {
			return assets.openFd(fileName);
		} catch (IOException e) {
			// A missing or unopenable asset is rethrown as FileNotFoundException, the only checked
			// exception this signature allows.
			throw new FileNotFoundException(getErrorMessage(uri));
		}
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri,
    		String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// The MIME filter and options are ignored, so lookup is identical to openAssetFile.
		String fileName = uri.getPath().substring(1);
        if (fileName == null) throw new FileNotFoundException(getErrorMessage(uri));
		try {
			return assets.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}
    }

}
