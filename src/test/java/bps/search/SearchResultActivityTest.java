/*
 * Runs SearchResultActivity against the stub eD2k server, started as a separate process in each
 * test that needs it, with the helper singleton reset beforehand. Each test builds the activity
 * with a keyword and idles the main looper until the status line shows the expected count. It then
 * checks the stored count and first page, the rest of the rows after scrolling, or, with no
 * server, an empty result and a clean shutdown.
 */
package bps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search, against the eD2k server stand-in on 127.0.0.1:4661 with stubs/index.txt. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private Process server;
	private ActivityController<SearchResultActivity> controller;

	@Before
	public void resetStore() throws Exception {
		Field instance = BpsSQLiteHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stop() throws Exception {
		// The activity is torn down first. The server is then killed and awaited, so its port is
		// released before the next test binds it again.
		if (controller != null)
			controller.pause().stop().destroy();
		if (server != null)
			server.destroyForcibly().waitFor();
	}

	private void startServer() throws Exception {
		// This needs Ed2kServer compiled into target/classes. inheritIO shows the server's output
		// in the test's.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				"ed2k.Ed2kServer", "4661", "stubs/index.txt").inheritIO().start();
		// Tries 101 connections, 50 ms apart (about 5 s), then rethrows the last failure. Each
		// probe closes at once, and the server's read of it just ends.
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket("127.0.0.1", 4661)) {
				return;
			} catch (java.io.IOException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	/** Starts the search and idles the main thread until the status shows the count given. */
	private ListView search(String keyword, String status) throws InterruptedException {
		controller = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("KeyWord", keyword)).setup();
		TextView tvStatus = (TextView) controller.get().findViewById(R.id.StatusText01);
		// This polls at most 50 times at 100 ms; the assertion after it shows the last status seen
		// if it never matched.
		for (int i = 0; i < 50 && !tvStatus.getText().toString().equals(status); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(status, tvStatus.getText().toString());
		return (ListView) controller.get().findViewById(R.id.ListView01);
	}

	/**
	 * Rows are found by name because their order is left unchecked.
	 */
	private static int row(ListView list, String name) {
		ListItemAdapter adapter = (ListItemAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getName(i).equals(name))
				return i;
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void searchListsTwentyHitsAndTheStoredCount() throws Exception {
		startServer();
		ListView list = search("nature", "共搜索到 24 条记录");
		assertEquals(24, BpsSQLiteHelper.getInstance(controller.get()).getSearchResultCount("nature"));
		// The status and store report 24, while the list shows only a first page of 20 rows.
		assertEquals(20, list.getCount());
		ListItemAdapter adapter = (ListItemAdapter) list.getAdapter();
		int i = row(list, "Nature.Sounds.Of.The.Forest.mp3");
		assertEquals("6.51 MB", adapter.getSize(i));
		assertEquals("35", adapter.getResource(i));
		assertEquals("ed2k://|file|Nature.Sounds.Of.The.Forest.mp3|6826927|66D20D26CA9920DE678C6F8F36C3DA90|/",
				adapter.getUrl(i));
	}

	@Test
	public void scrollEndingOnTheLastRowShowsTheRest() throws Exception {
		startServer();
		ListView list = search("nature", "共搜索到 24 条记录");
		// Index 19 is the last of the 20 rows. Robolectric does no real scrolling, so the IDLE
		// scroll state is delivered to the listener by hand, and the final idle runs the load that
		// follows.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(24, list.getCount());
		ListItemAdapter adapter = (ListItemAdapter) list.getAdapter();
		int i = row(list, "大自然 Nature 4K.mkv");
		// 4831838208 bytes need more than 32 bits. Had only the low 32 bits been kept, this would
		// read 536870912 bytes, "512.00 MB".
		assertEquals("4.50 GB", adapter.getSize(i));
		assertEquals("300", adapter.getResource(i));
		assertEquals("ed2k://|file|大自然 Nature 4K.mkv|4831838208|300B88C3519563066B936514FD9806D2|/", adapter.getUrl(i));
	}

	@Test
	public void noServerNorAdServerShowsNoRecordsAndClosesCleanly() throws Exception {
		// No server is started in this test, so the status settles on 0.
		ListView list = search("nature", "共搜索到 0 条记录");
		// The check is repeated a second later to show that the count stays 0.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共搜索到 0 条记录", ((TextView) controller.get().findViewById(R.id.StatusText01)).getText().toString());
		assertEquals(0, list.getCount());
		// The wait is capped at 5 s; after it, strAdvUrl is still empty.
		controller.get().advthread.join(5000);
		assertEquals("", controller.get().strAdvUrl);
		controller.pause().stop().destroy();
		// The teardown must end searchthread; controller is set to null so @After does not destroy
		// the activity twice.
		assertFalse("polling goes on after the search handle is destroyed", controller.get().searchthread.isAlive());
		controller = null;
	}
}
