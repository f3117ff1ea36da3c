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
		if (platform.indexOf("win") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(
					(new StringBuilder(String.valueOf(pathTo)))
							.append("native/windows/").toString())
					.getAbsolutePath());
		} else if (platform.indexOf("mac") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(
					(new StringBuilder(String.valueOf(pathTo)))
							.append("native/macosx/").toString())
					.getAbsolutePath());
		} else if ((platform.indexOf("nix") >= 0)
				|| (platform.indexOf("nux") >= 0)
				|| (platform.indexOf("aix") >= 0)) {
			System.setProperty("org.lwjgl.librarypath", new File(
					(new StringBuilder(String.valueOf(pathTo)))
							.append("native/linux/").toString())
					.getAbsolutePath());
		} else if (platform.indexOf("sunos") >= 0) {
			System.setProperty("org.lwjgl.librarypath", new File(
					(new StringBuilder(String.valueOf(pathTo)))
							.append("native/solaris/").toString())
					.getAbsolutePath());
		}
	}

	public static String getFileStoragePath(String token) {
		String root = System.getProperty("user.home", ".");
		String directory = "";
		if (platform.indexOf("win") >= 0) {
			String applicationData = System.getenv("APPDATA");
			if (applicationData != null)
				directory = (new StringBuilder(String.valueOf(applicationData)))
						.append(File.separator).append(".").append(token)
						.toString();
			else
				directory = (new StringBuilder(String.valueOf(root)))
						.append(File.separator).append(".").append(token)
						.toString();
		} else if (platform.indexOf("mac") >= 0) {
			directory = (new StringBuilder(String.valueOf(root)))
					.append(File.separator)
					.append("Library/Application Support/").append(token)
					.toString();
		} else if ((platform.indexOf("nix") >= 0)
				|| (platform.indexOf("nux") >= 0)
				|| (platform.indexOf("aix") >= 0)
				|| (platform.indexOf("sunos") >= 0)) {
			directory = (new StringBuilder(String.valueOf(root)))
					.append(File.separator).append(".").append(token)
					.toString();
		} else {
			directory = (new StringBuilder(String.valueOf(root)))
					.append(File.separator).append(token).toString();
		}
		return directory;
	}

	public static String getMemoryUsage() {
		return (new StringBuilder(String.valueOf((runtime.totalMemory() - runtime
				.freeMemory()) >> 20))).append("M").toString();
	}

	public static String getRamUsage() {
		long maxram = runtime.totalMemory();
		return (new StringBuilder(String.valueOf((int) (((float) (maxram - runtime
				.freeMemory()) / (float) maxram) * 100F)))).append("%")
				.toString();
	}

	// Current time in milliseconds from the LWJGL timer
	public static long getTime() {
		return (Sys.getTime() * 1000L) / Sys.getTimerResolution();
	}
}
