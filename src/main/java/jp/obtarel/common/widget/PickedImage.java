/*
 * Holds only a path and a flag, both serialized. getFile builds a new File on each call, and
 * release deletes through FileStorage only when the flag was set.
 */
package jp.obtarel.common.widget;

import java.io.File;
import java.io.Serializable;

import jp.obtarel.common.util.FileStorage;

/**
 * An image chosen in the picker, by file path. A temporary copy is deleted on release; an image
 * that belongs to the gallery is kept.
 */
public class PickedImage implements Serializable {

	/**
	 * A fixed serial version, so serialized copies stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final String path;
	private final boolean deleteOnRelease;

	public PickedImage(final String path, final boolean deleteOnRelease) {
		this.path = path;
		this.deleteOnRelease = deleteOnRelease;
	}

	public File getFile() {
		return new File(path);
	}

	public void release() {
		if (deleteOnRelease) {
			FileStorage.deleteFile(getFile());
		}
	}
}
