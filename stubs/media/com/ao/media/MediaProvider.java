// Stand-in for the device's media store (Android's MediaProvider, authority "media"), which Robolectric lacks: its images (DCIM and scanned files) as MediaStore.Images rows.
package com.ao.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收录DCIM下的图片和扫描过的文件, 条目id为收录顺序(从1起)。
 * 答 MediaStore.Images.Media.EXTERNAL_CONTENT_URI(全部jpeg/png, 新的在前)和其下单个条目的查询,
 * 以及 scan_file(Intent用它把拍照的file://输出地址换成content://); 打开单个条目即读它的文件。
 */
public class MediaProvider extends ContentProvider {
	private final List<File> files = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<File> scan() {
		File[] dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		for (File f : dcim == null ? new File[0] : dcim) {
			if (!files.contains(f)) {
				files.add(f);
			}
		}
		return files;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection, selectionArgs and sortOrder are ignored: every query returns
		// these four columns, newest first. Android's MediaProvider applies all of them.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED });
		boolean all = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		List<File> sorted = new ArrayList<File>(scan());
		sorted.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (File f : sorted) {
			String n = f.getName().toLowerCase();
			String mime = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : null;
			if (mime != null && (all ? f.isFile() : ContentUris.parseId(uri) == files.indexOf(f) + 1)) {
				c.addRow(new Object[] { files.indexOf(f) + 1, f.getAbsolutePath(), mime, f.lastModified() / 1000 });
			}
		}
		return c;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException(method);
		}
		File f = new File(arg);
		if (!scan().contains(f)) {
			files.add(f);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(f) + 1));
		return out;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int i = (int) ContentUris.parseId(uri) - 1;
		if (i < 0 || i >= scan().size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(files.get(i), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every uri, unlike Android's MediaProvider, which reports the item's
		// MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insert, delete and update all throw here, unlike Android's MediaProvider, which supports
		// them.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
