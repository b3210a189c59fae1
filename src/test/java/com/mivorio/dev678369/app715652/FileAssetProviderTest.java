/*
 * Checks the content provider that serves app assets under the FileAssetProvider authority, where
 * the URI path after the authority is the asset path. One test takes a real photo through query,
 * getType, a plain stream and a typed descriptor, and compares each result with bytes read
 * directly from assets. The other test covers a path with no asset behind it.
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PHOTO = "Gallery117391/gallery_715652_678369_117391/photo2.jpg";
    /**
     * The trailing slash makes BASE + PHOTO produce a URI path equal to the asset path.
     */
    private static final String BASE = "content://com.mivorio.dev678369.app715652.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesTheAssetWithItsNameSizeAndType() throws Exception {
        Uri uri = Uri.parse(BASE + PHOTO);
        byte[] asset;
        // Reads the expected bytes straight from AssetManager, so the provider is compared against
        // the asset itself rather than against its own output.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            asset = in.readAllBytes();
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A present asset gives one row with four columns in this order: _size equals the
            // asset's byte count, and _data holds only the file name, not a file-system path.
            assertArrayEquals(new String[] {"_display_name", "_size", "mime_type", "_data"}, cursor.getColumnNames());
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("photo2.jpg", cursor.getString(0));
            assertEquals(asset.length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
            assertEquals("photo2.jpg", cursor.getString(3));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
             InputStream in = typed.createInputStream()) {
            assertArrayEquals(asset, in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        Uri uri = Uri.parse(BASE + "Gallery117391/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // With no asset there is no _size column, but the name, type and _data columns remain,
            // and the row still gives the last path segment as its name.
            assertArrayEquals(new String[] {"_display_name", "mime_type", "_data"}, cursor.getColumnNames());
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(0));
        }
        // The expected text is the app's unable_to_open_file string formatted with the URI;
        // contains is used so that text around it in the thrown message does not matter.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri);
        FileNotFoundException plain = assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri));
        assertTrue(plain.getMessage(), plain.getMessage().contains(expected));
        // Opening through a typed descriptor must fail the same way as opening a plain stream.
        FileNotFoundException typed = assertThrows(FileNotFoundException.class,
                () -> resolver.openTypedAssetFileDescriptor(uri, "image/*", null));
        assertTrue(typed.getMessage(), typed.getMessage().contains(expected));
    }
}
