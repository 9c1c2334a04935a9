/*
 * Drives the real screens in order. MainActivity's click gives the intent that builds
 * SearchResultActivity, the main looper is idled until rows appear, and then the status, every row
 * and the first hit's detail screen are printed. It asserts nothing, so it passes whatever the
 * search finds.
 */
package bps.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start: the app in Robolectric, its host here. Types the keyword given as
 * -Dkeyword, presses search, waits for the hits, prints them, then opens the first.
 * Run with the eD2k server stand-in on 127.0.0.1:4661: mvn -q test -Dtest=Launch -Dkeyword=WORD
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.EditText01)).setText(System.getProperty("keyword", "nature"));
		main.findViewById(R.id.Button01).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();

		ActivityController<SearchResultActivity> search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		ListView list = (ListView) search.get().findViewById(R.id.ListView01);
		// This polls at most 30 times at 100 ms, about 3 s. Sleeping gives the search thread time,
		// and idle runs what is queued on the main looper, which Robolectric runs only when told.
		for (int i = 0; i < 30 && list.getCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(((TextView) search.get().findViewById(R.id.StatusText01)).getText());
		ListItemAdapter adapter = (ListItemAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			System.out.println((i + 1) + ". " + adapter.getName(i) + "  " + adapter.getSize(i) + "  资源：" + adapter.getResource(i));

		if (adapter.getCount() > 0) {
			// Robolectric only records the started intent, so the detail activity is built from it
			// by hand.
			shadowOf(list).performItemClick(0);
			DetailItemActivity detail = Robolectric.buildActivity(DetailItemActivity.class,
					shadowOf(search.get()).getNextStartedActivity()).setup().get();
			for (int id : new int[] {R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04})
				System.out.println(((TextView) detail.findViewById(id)).getText());
		}
		// Robolectric does not end activities by itself, so the search activity is torn down here.
		search.pause().stop().destroy();
	}
}
