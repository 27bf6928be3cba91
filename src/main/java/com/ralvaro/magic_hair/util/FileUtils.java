/*
 * File helpers used by package install and scan: quiet closing, copying a stream to a file,
 * reading a whole text file, and unzipping into a folder.
 */
package com.ralvaro.magic_hair.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 把输入流写入文件，写完关闭输入流
	 */
	public static void copy(InputStream in, File target) throws IOException {
		// Creates any missing parent folders before the file is opened for writing.
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			closeQuietly(out);
			// The input stream is closed as well, even when writing fails, so the caller hands it
			// over and must not reuse it.
			closeQuietly(in);
		}
	}

	public static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is buffered in memory and then decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 解压zip到目录，zip中指向目录外的条目被跳过
	 */
	public static void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				// Directory entries are skipped because folders are made on demand for files.
				// Entries whose canonical path leaves dir are dropped, e.g. "../x". The added
				// separator stops a sibling such as dir2 from passing the prefix test.
				if (entry.isDirectory() || !target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					// ZipInputStream.read returns -1 at the end of the current entry, not at the
					// end of the archive.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					// Only the entry's output file is closed here; the archive stream stays open
					// for the next entry.
					closeQuietly(out);
				}
			}
		} finally {
			closeQuietly(in);
		}
	}
}
