/*
 * Robolectric tests of BpsSQLiteHelper: hot keywords read in pages, search hits stored per keyword
 * and md4 and read in pages, the key–value config, and the two flags. Each test starts from a
 * freshly built helper.
 */
package bps.search;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BpsSQLiteHelperTest {

	private BpsSQLiteHelper mdb;

	@Before
	public void openStore() throws Exception {
		// getInstance keeps its helper in the static mInstance. Clearing it by reflection makes
		// each test get a helper built for its own application, not one left over from an earlier
		// test.
		Field instance = BpsSQLiteHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		mdb = BpsSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	private static HashMap<String, Object> hit(String name, String md4) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Name", name);
		map.put("Md4", md4);
		map.put("Size", "1.00 MB");
		map.put("Res", "7");
		map.put("Url", "ed2k://|file|" + name + "|1048576|" + md4 + "|/");
		return map;
	}

	@Test
	public void hotKeywordsComeByPage() {
		mdb.updateHotkeys(Arrays.asList("a", "b", "c", "d", "e"));
		// Pages count from 1 here: page 1 of size 2 is a and b, and page 3 holds only the leftover
		// e.
		assertEquals(Arrays.asList("a", "b"), mdb.getHotkeys(1, 2));
		assertEquals(Arrays.asList("c", "d"), mdb.getHotkeys(2, 2));
		assertEquals(Arrays.asList("e"), mdb.getHotkeys(3, 2));
	}

	@Test
	public void searchResultsAreStoredByKeywordAndMd4AndReadByNameInPages() {
		mdb.updateKeySearchResult("k", hit("a.avi", "01"));
		mdb.updateSearchResult("k", new ArrayList<HashMap<String, Object>>(Arrays.asList(
				hit("b.avi", "02"), hit("c.avi", "03"), hit("c.avi", "04"))));
		mdb.updateSearchResult("other", new ArrayList<HashMap<String, Object>>(Arrays.asList(hit("d.avi", "05"))));
		// This write repeats keyword "k" and md4 "01", so it replaces a.avi instead of adding a
		// row. That leaves four rows for "k", while "other" is counted apart.
		mdb.updateKeySearchResult("k", hit("a2.avi", "01"));

		assertEquals(4, mdb.getSearchResultCount("k"));
		assertEquals(1, mdb.getSearchResultCount("other"));
		ArrayList<HashMap<String, Object>> rows = mdb.getSearchResult("k", 0, 10);
		// Reading gives three rows because two of the four share the name c.avi.
		assertEquals(3, rows.size());
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> row : rows)
			names.add((String) row.get("Name"));
		assertEquals(Arrays.asList("a2.avi", "b.avi", "c.avi"), names);
		assertEquals(hit("a2.avi", "01"), rows.get(0));
		// Unlike getHotkeys, the second argument here behaves as a 0-based offset and the third as
		// a count: offset 1, count 1 gives the second name.
		assertEquals("b.avi", mdb.getSearchResult("k", 1, 1).get(0).get("Name"));
		assertEquals(1, mdb.getSearchResult("k", 1, 1).size());
	}

	@Test
	public void configKeepsValuesAndPassesOverNull() {
		// A key that was never stored reads as "", not null.
		assertEquals("", mdb.getKeyValue("never"));
		mdb.updateKeyValue("key", "1");
		// A null value leaves the stored one in place.
		mdb.updateKeyValue("key", null);
		assertEquals("1", mdb.getKeyValue("key"));
	}

	@Test
	public void dailyFlagsTurnOnceTheirDayIsStored() {
		// The flag is 1 until updateTime has run; the ad flag below does the opposite, staying 0
		// until clickedAdmob.
		assertEquals(1, mdb.isNeedUpdate());
		mdb.updateTime();
		assertEquals(0, mdb.isNeedUpdate());

		assertEquals(0, mdb.isAdmobClicked());
		mdb.clickedAdmob();
		assertEquals(1, mdb.isAdmobClicked());
	}
}
