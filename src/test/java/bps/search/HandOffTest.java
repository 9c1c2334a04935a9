/*
 * Robolectric tests of what a hit can be handed to. A DetailItemActivity is built from hit extras,
 * and a row comes from ListItemAdapter.getView over a one-row list. Copy puts the link on the
 * clipboard. Download goes through the package checks (missing, too old, current) to an intent
 * addressed to the download app. The detail's play button opens a web player with the encoded
 * link, and a row's icon follows the file's extension.
 */
package bps.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xunlei.downloadprovider.thirdpart.XLDownload;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A hit's hand-off from the detail screen and from a row: copy, download, play; the row's icon. */
@RunWith(RobolectricTestRunner.class)
public class HandOffTest {

	static final String NAME = "Nature.Wild.Planet.E08.avi";
	/**
	 * The link embeds NAME and 4854568 bytes, which formatSize gives as the "4.63 MB" used in the
	 * extras below.
	 */
	static final String URL = "ed2k://|file|Nature.Wild.Planet.E08.avi|4854568|FE06FC68C129CB7AD5468FF356DADEB6|/";
	/**
	 * The page that is opened when the download app is missing or too old.
	 */
	static final String APP_PAGE = "http://m.down.sandai.net/mobile/bussiness/yueyusousuo.apk";

	private static DetailItemActivity detail() {
		Intent intent = new Intent().putExtra("Name", NAME).putExtra("Size", "4.63 MB").putExtra("Res", "38")
				.putExtra("Url", URL);
		// setup runs the activity through create, start and resume, so its views exist before the
		// test reads them.
		return Robolectric.buildActivity(DetailItemActivity.class, intent).setup().get();
	}

	/** A row of the list as the adapter makes it, in an activity of the app. */
	private static View row(Activity activity, String name) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Name", name);
		map.put("Size", "4.63 MB");
		map.put("Res", "38");
		map.put("Url", URL);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(map);
		ListItemAdapter adapter = new ListItemAdapter(activity);
		adapter.SetListData(list);
		// A null convertView leaves the adapter no old row to reuse; the FrameLayout serves only
		// as the parent.
		return adapter.getView(0, null, new FrameLayout(activity));
	}

	private static String clipboard(Activity activity) {
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private static void installDownloadApp(Activity activity, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = XLDownload.PACKAGE_NAME;
		info.versionCode = versionCode;
		// Robolectric's package manager keys installed packages by name, so the second install in
		// checkDownload replaces the first.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** The download with the app missing, too old and current. */
	private static void checkDownload(Activity activity, View button) {
		// The order matters here: no package, then version MIN_VERSION_CODE - 1, which is refused,
		// then exactly MIN_VERSION_CODE, which is accepted. Each getNextStartedActivity takes the
		// oldest intent not yet read, which is the one this click started.
		button.performClick();
		assertEquals("无法自动下载，请先安装手雷！", ShadowToast.getTextOfLatestToast());
		assertEquals(APP_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		installDownloadApp(activity, XLDownload.MIN_VERSION_CODE - 1);
		button.performClick();
		assertEquals("当前手雷版本不支持自动下载，请先安装最新手雷！", ShadowToast.getTextOfLatestToast());
		assertEquals(APP_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		installDownloadApp(activity, XLDownload.MIN_VERSION_CODE);
		button.performClick();
		// With a current app installed, the task intent names the download app's package and
		// carries the raw link as data and NAME as its "name" extra.
		Intent task = shadowOf(activity).getNextStartedActivity();
		assertEquals(XLDownload.PACKAGE_NAME, task.getPackage());
		assertEquals(URL, task.getDataString());
		assertEquals(NAME, task.getStringExtra("name"));
	}

	@Test
	public void detailShowsTheHitAndCopiesItsLink() {
		DetailItemActivity activity = detail();
		// TextView01 to TextView04 show the name, size, sources and link, in that order.
		assertEquals(NAME, ((TextView) activity.findViewById(R.id.TextView01)).getText().toString());
		assertEquals("4.63 MB", ((TextView) activity.findViewById(R.id.TextView02)).getText().toString());
		assertEquals("38", ((TextView) activity.findViewById(R.id.TextView03)).getText().toString());
		assertEquals(URL, ((TextView) activity.findViewById(R.id.TextView04)).getText().toString());

		activity.findViewById(R.id.Button01).performClick();
		assertEquals(URL, clipboard(activity));
		assertEquals("下载地址已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowCopyImageCopiesItsLink() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		row(activity, NAME).findViewById(R.id.copy).performClick();
		assertEquals(URL, clipboard(activity));
		assertEquals("下载地址已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailDownloadButtonHandsTheLinkToTheDownloadApp() {
		DetailItemActivity activity = detail();
		checkDownload(activity, activity.findViewById(R.id.Button02));
	}

	@Test
	public void rowPlayImageHandsItsLinkToTheDownloadApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A row's play image goes to the download app, not to the online player that the detail's
		// Button03 opens.
		checkDownload(activity, row(activity, NAME).findViewById(R.id.play));
	}

	@Test
	public void detailPlayButtonOpensTheOnlinePlayer() {
		DetailItemActivity activity = detail();
		activity.findViewById(R.id.Button03).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Uri.encode escapes ':' , '/' and '|', so the link begins "ed2k%3A%2F%2F%7Cfile%7C"
		// inside the player address.
		assertEquals("http://tt.showkey.tv?url=" + Uri.encode(URL), intent.getDataString());
	}

	@Test
	public void rowIconFollowsTheExtension() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Case is ignored (a.AVI), rmvb takes the rm icon, only the last extension counts
		// (c.tar.mkv), and a name without a dot falls back to dat.
		String[] names = {"a.AVI", "b.rmvb", "c.tar.mkv", "no extension"};
		int[] icons = {R.drawable.avi, R.drawable.rm, R.drawable.mkv, R.drawable.dat};
		for (int i = 0; i < names.length; i++) {
			ImageView image = (ImageView) row(activity, names[i]).findViewById(R.id.image);
			// The name is the assertion message, so a failure says which file went wrong.
			assertEquals(names[i], icons[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
