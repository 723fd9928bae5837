/*
 * Checks three parts of the hack package against a timetable page loaded from the test classpath.
 * HackWebsite applies a chain of HackPattern steps to that page, and the HackCacheManager instance
 * must keep a stored result. ImageDownloadService must save a URL to a file once. The parse and
 * download tests share one page URL, while the cache test keys its entry on a made-up URL.
 * Downloaded files go into a TemporaryFolder, which JUnit creates fresh before each test and
 * deletes afterwards.
 */
package org.misaren.java.hack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.misaren.java.hack.business.HackCacheManager;
import org.misaren.java.hack.model.HackPattern;
import org.misaren.java.hack.model.HackWebsite;
import org.misaren.java.hack.service.ImageDownloadService;

public class HackTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A URL string for the classpath resource. The download test turns it back into a File through
	 * its URI, so the resource must sit on disk as a plain file and not inside a jar.
	 */
	private final String pageUrl = getClass().getResource("/hack/timetable.html").toString();

	/** Launcher's three patterns: the thead block, its th cells, then the first cell's text. */
	@Test
	public void launcherPatternsPickTheFirstHeaderText() {
		ArrayList<HackPattern> patterns = new ArrayList<HackPattern>();
		patterns.add(new HackPattern("<thead>.*?</thead>", HackPattern.eMode.MATCH_STRING, 0));
		patterns.add(new HackPattern("<th>.*?</th>", HackPattern.eMode.MATCH_LIST, 0));
		// This is the only step with a capturing group, and the only one given 1 as its number
		// argument.
		patterns.add(new HackPattern("<th>(.*?)</th>", HackPattern.eMode.MATCH_STRING_GROUP, 1));
		assertEquals("车次", new HackWebsite("Dota", pageUrl).parseToObject(patterns));
	}

	/** A saved parse result is still there after a garbage collection. */
	@Test
	public void cachedParseResultOutlastsGarbageCollection() {
		ArrayList<String> patterns = new ArrayList<String>();
		patterns.add("<th>(.*?)</th>");
		ArrayList<String> result = new ArrayList<String>();
		result.add("车次");
		// The cache key is the URL together with a list of raw pattern strings, not HackPattern
		// objects.
		HackCacheManager cache = HackCacheManager.getInstance();
		assertTrue(cache.saveCache("http://trains.example/timetable.html", patterns, result));
		// A collection is requested between saving and loading, and the entry must survive it.
		System.gc();
		// assertSame rather than assertEquals, so the cache must hand back the very list object it
		// was given, not a copy.
		assertSame(result, cache.getCacheString("http://trains.example/timetable.html", patterns));
	}

	@Test
	public void patternThatMatchesNothingGivesNull() {
		ArrayList<HackPattern> patterns = new ArrayList<HackPattern>();
		// The page is expected to contain no caption element, so this first and only step finds
		// nothing.
		patterns.add(new HackPattern("<caption>.*?</caption>", HackPattern.eMode.MATCH_STRING, 0));
		// A step that finds no match must yield null, not an empty string.
		assertNull(new HackWebsite("Dota", pageUrl).parseToObject(patterns));
	}

	@Test
	public void imageIsSavedOnceAndNotFetchedAgain() throws Exception {
		// The img subfolder does not exist yet under the fresh temporary root, so the first call
		// can only succeed if downloadImage creates the missing parent directory.
		File saved = new File(folder.getRoot(), "img/page.html");
		ImageDownloadService service = ImageDownloadService.getInstance();
		assertTrue(service.downloadImage(pageUrl, saved));
		// The saved file must have the same text as the source resource, with both read as UTF-8.
		assertEquals(new String(Files.readAllBytes(new File(new java.net.URI(pageUrl)).toPath()), "UTF-8"),
				new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// A second call for a target that already exists must return false instead of writing it
		// again.
		assertFalse(service.downloadImage(pageUrl, saved));
	}
}
