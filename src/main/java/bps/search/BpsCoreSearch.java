/*
 * Runs an eD2k keyword search through the native create, startSearch and destory calls. onResult
 * runs on the library's thread, turns each hit into a row map and queues it in vNewResult.
 * saveResult drains that queue into BpsSQLiteHelper under the keyword and reloads nRecordCount
 * from the store.
 */
package bps.search;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The eD2k keyword search. The library bps searches on a thread of its own and calls onResult
 * once a hit; saveResult writes the hits that came since its last call into the store.
 */
public class BpsCoreSearch {

	/**
	 * It is volatile so that a thread other than the one running saveResult sees the newest count
	 * without a lock.
	 */
	volatile int nRecordCount;
	long nHandle; // set by create, read by startSearch
	String strServerList; // read by startSearch
	private String strKeyWord;
	private BpsSQLiteHelper mdb;
	/**
	 * onResult and saveResult use this list from different threads, so every access locks on the
	 * list itself.
	 */
	private ArrayList<HashMap<String, Object>> vNewResult = new ArrayList<HashMap<String, Object>>();

	public BpsCoreSearch(Context context, String keyword)
	{
		strKeyWord = keyword;
		mdb = BpsSQLiteHelper.getInstance(context);
	}

	public native long create(BpsCoreSearch search);

	public native void startSearch(String keyword, int type);

	public native void destory(long handle);

	/** Reads the server list, one host:port a line, for the next search. */
	public void initServerList(AssetManager assets)
	{
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("servers.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException the trace is printed and the lines read so far are kept, so the list
		// may be partial or empty; each kept line ends in '\n'.
		strServerList = sb.toString();
	}

	public void saveResult()
	{
		ArrayList<HashMap<String, Object>> vlist;
		// Copying and clearing under the lock keeps the database write outside it, so onResult
		// never waits on the store. Hits that arrive after the clear wait for the next call.
		synchronized (vNewResult) {
			vlist = new ArrayList<HashMap<String, Object>>(vNewResult);
			vNewResult.clear();
		}
		mdb.updateSearchResult(strKeyWord, vlist);
		// The count comes from the store, so it includes rows kept from earlier searches for the
		// same keyword.
		nRecordCount = (int)mdb.getSearchResultCount(strKeyWord);
	}

	/** Called by the library once a hit: the file's name (UTF-8), MD4 hash, size in bytes and sources. */
	void onResult(byte[] name, String md4, long size, int sources) throws UnsupportedEncodingException
	{
		String strName = new String(name, "UTF-8");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Name", strName);
		map.put("Md4", md4);
		map.put("Size", formatSize(size));
		map.put("Res", Integer.toString(sources));
		map.put("Url", "ed2k://|file|" + strName + "|" + size + "|" + md4 + "|/");
		synchronized (vNewResult) {
			vNewResult.add(map);
		}
	}

	/**
	 * The value is divided by 1024 until it is under 1024 or has reached TB. 6826927 gives "6.51
	 * MB" and 4831838208 gives "4.50 GB"; Locale.US keeps the decimal point a dot on any device.
	 */
	static String formatSize(long size)
	{
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = size;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.2f %s", value, units[i]);
	}
}
