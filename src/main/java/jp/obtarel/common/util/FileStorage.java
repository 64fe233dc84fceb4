/*
 * Manages two kinds of files: temporary JPEG files in the shared public Pictures directory, and
 * Java-serialized objects stored by key in the app's internal files directory. Errors while
 * saving, loading or deleting are logged and swallowed. Callers learn of a failure only through a
 * default value or a missing file.
 */
package jp.obtarel.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.obtarel.common.AppContext;

public class FileStorage
{
	private static File picturesDir;

	public static File getPicturesDir()
	{
		// Resolved once and then reused; the result of mkdirs is neither checked nor retried.
		if (picturesDir == null) {
			picturesDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!picturesDir.exists())
				picturesDir.mkdirs();
		}
		return picturesDir;
	}

	public static File createTempImageFile() throws IOException
	{
		return FileStorage.createTempImageFile(null);
	}

	/**
	 * A null prefix becomes "JPEG_" plus the current local time as yyyyMMdd_HHmmss and an
	 * underscore. File.createTempFile then adds unique characters and ".jpg" and creates the empty
	 * file, so two calls in the same second still get distinct files.
	 */
	public static File createTempImageFile(String prefix) throws IOException
	{
		if (prefix == null) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			prefix = "JPEG_" + timeStamp + "_";
		}

		File imageFile = File.createTempFile(prefix, /* prefix */
		".jpg", /* suffix */
		FileStorage.getPicturesDir() /* directory */
		);

		return imageFile;
	}

	public static boolean fileExists(File imageFile)
	{
		return imageFile != null && imageFile.exists();
	}

	/**
	 * Null or empty names are ignored; any other name resolves inside the internal files
	 * directory, where saveObject writes.
	 */
	public static void deleteInternalFile(String file)
	{
		if (org.apache.commons.lang3.StringUtils.isEmpty(file))
			return;
		FileStorage.deleteFile(new File(AppContext.getContext().getFilesDir(),
				file));
	}

	public static void deleteFile(File file)
	{
		// Directories are skipped, and the boolean from delete is ignored, so a failed delete is
		// silent.
		if (file == null || !file.exists() || file.isDirectory())
			return;

		try {
			file.delete();
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

	public static void saveObject(Object value, String key)
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(new File(AppContext.getContext()
					.getFilesDir(), key));
			// Overwrites any earlier file for the key. The value and everything it references must
			// be Serializable; otherwise the error is logged and the file may be left partly
			// written.
			oos = new ObjectOutputStream(fos);
			oos.writeObject(value);
		} catch (Exception e) {
			AppLogger.error(e);
		} finally {
			try {
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	/**
	 * Returns default_ when the file is missing, unreadable or not a serialized object. The cast
	 * is unchecked, so a stored object of another type passes through here and fails only where
	 * the caller uses it as T.
	 */
	public static <T> T loadObject(String key, T default_)
	{
		T value = default_;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(new File(AppContext.getContext()
					.getFilesDir(), key));
			ois = new ObjectInputStream(fis);
			value = (T) ois.readObject();
		} catch (Exception e) {
			AppLogger.error(e);
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				// do nothing
			}
		}
		return value;
	}
}
