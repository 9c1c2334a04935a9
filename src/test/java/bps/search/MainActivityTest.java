/*
 * Checks MainActivity's search button both ways. An empty box starts nothing and shows the toast;
 * "nature" starts SearchResultActivity with the keyword as its extra.
 */
package bps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void searchButtonStartsTheSearchWithTheKeywordAndNotWithAnEmptyOne() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.Button01).performClick();
		// getNextStartedActivity gives null when no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.EditText01)).setText("nature");
		activity.findViewById(R.id.Button01).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The intent was built with setClass, so its component's class name identifies the target.
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("nature", intent.getStringExtra("KeyWord"));
	}
}
