/*
 * Static helpers that branch on the lowercased os.name, which is read once at class load, to pick
 * per-platform paths and to report heap use and LWJGL timer values. loadNatives only sets a system
 * property, so it must run before LWJGL loads its native libraries.
 */
package com.jallelia.twod.util;

import java.io.File;

import org.lwjgl.Sys;

public class OSUtils {
	private OSUtils() {
	}

	private static final Runtime runtime = Runtime.getRuntime();
	private static final String platform = System.getProperty("os.name")
			.toLowerCase();

	// Points LWJGL at the native library folder for the current platform
	public static void loadNatives(String pathTo) {
		System.out.println("Machine is running: " + platform);
		// pathTo is joined without a separator, so it needs a trailing slash: "res/" gives
		// "res/native/windows/". Platforms that match no branch leave the property unset.
		if (platform.indexOf("win") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(pathTo + "native/windows/")
					.getAbsolutePath());
		} else if (platform.indexOf("mac") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(pathTo + "native/macosx/")
					.getAbsolutePath());
		} else if ((platform.indexOf("nix") >= 0)
				|| (platform.indexOf("nux") >= 0)
				|| (platform.indexOf("aix") >= 0)) {
			System.setProperty("org.lwjgl.librarypath", new File(pathTo + "native/linux/")
					.getAbsolutePath());
		} else if (platform.indexOf("sunos") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(pathTo + "native/solaris/")
					.getAbsolutePath());
		}
	}

	/**
	 * On Linux, token "game" with home /home/u gives /home/u/.game. Windows prefers APPDATA and
	 * falls back to home. Mac drops the dot.
	 */
	public static String getFileStoragePath(String token) {
		String root = System.getProperty("user.home", ".");
		String directory = "";
		if (platform.indexOf("win") >= 0) {
			String applicationData = System.getenv("APPDATA");
			if (applicationData != null)
				directory = applicationData + File.separator + "." + token;
			else
				directory = root + File.separator + "." + token;
		} else if (platform.indexOf("mac") >= 0) {
			directory = root + File.separator
					+ "Library/Application Support/" + token;
		} else if ((platform.indexOf("nix") >= 0)
				|| (platform.indexOf("nux") >= 0)
				|| (platform.indexOf("aix") >= 0)
				|| (platform.indexOf("sunos") >= 0)) {
			directory = root + File.separator + "." + token;
		} else {
			directory = root + File.separator + token;
		}
		return directory;
	}

	public static String getMemoryUsage() {
		// Shifting right by 20 divides bytes by 1,048,576 and truncates, so 50,000,000 used bytes
		// gives "47M".
		return ((runtime.totalMemory() - runtime.freeMemory()) >> 20) + "M";
	}

	public static String getRamUsage() {
		// The share is of the heap currently allocated, not the maximum heap. For example, 30 MB
		// used out of 120 MB gives "25%".
		long maxram = runtime.totalMemory();
		return (int) (((float) (maxram - runtime.freeMemory()) / maxram) * 100F)
				+ "%";
	}

	// Current time in milliseconds from the LWJGL timer
	public static long getTime() {
		// Ticks times 1000, divided by ticks per second, gives milliseconds. Multiplying first
		// keeps precision for coarse timers.
		return (Sys.getTime() * 1000L) / Sys.getTimerResolution();
	}
}
