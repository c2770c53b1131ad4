/*
 * Stand-in for the helper library's FileHelper, which can't be had: the path, folder, file and URL
 * helpers that this app calls, done on java.io and java.nio.file.
 */
package common.library.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper {
	public static String joinPath(String folder, String name) {
		return folder.endsWith("/") ? folder + name : folder + "/" + name;
	}
	public static String combinePath(String folder, String name) {
		return joinPath(folder, name);
	}
	public static String buildUrl(String base, String... parts) {
		String url = base;
		for (String part : parts) {
			url = joinPath(url, part);
		}
		return url;
	}
	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}
	public static boolean directoryExists(String path) {
		return isDirectory(path);
	}
	public static boolean makeDirectory(String path) {
		return new File(path).mkdirs();
	}
	public static boolean createDirectory(String path) {
		return makeDirectory(path);
	}
	public static boolean exists(String path) {
		return new File(path).exists();
	}
	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}
	/**
	 * Makes the folder that is to hold the file at path.
	 */
	public static void preparePath(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}
	public static void copyFile(String from, String to) throws IOException {
		preparePath(to);
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
