/*
 * Checks the timer, storage path, native path and memory helpers on a Linux host.
 */
package com.jallelia.twod.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class OSUtilsTest {
	@Test
	public void helpersFollowThisPlatformAndClock() throws Exception {
		long start = OSUtils.getTime();
		Thread.sleep(100);
		assertTrue(OSUtils.getTime() - start >= 100);

		assertEquals(System.getProperty("user.home") + File.separator + ".game",
				OSUtils.getFileStoragePath("game"));

		OSUtils.loadNatives("game/");
		assertEquals(new File("game/native/linux/").getAbsolutePath(),
				System.clearProperty("org.lwjgl.librarypath"));

		assertTrue(OSUtils.getMemoryUsage().matches("\\d+M"));
		int ramUsage = Integer.parseInt(OSUtils.getRamUsage().replace("%", ""));
		// The percent sign is stripped, leaving a number from 1 to 100.
		assertTrue(ramUsage > 0 && ramUsage <= 100);
	}
}
