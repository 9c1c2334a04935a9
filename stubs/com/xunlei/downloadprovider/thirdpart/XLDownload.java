/*
 * Stand-in for XLDownload, the client library of the download app com.xunlei.downloadprovider,
 * which no registry serves. Written from its callers in bps.search: it asks the PackageManager
 * about the app and hands a download task to it with an intent addressed to its package.
 */
package com.xunlei.downloadprovider.thirdpart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class XLDownload {

	public static final String PACKAGE_NAME = "com.xunlei.downloadprovider";
	/** The lowest version code of the download app that takes tasks from this library. */
	public static final int MIN_VERSION_CODE = 10000;

	private Context mContext;

	public XLDownload(Context context, String partnerId, String channel)
	{
		mContext = context;
	}

	public boolean isAppInstalled()
	{
		return getPackageInfo() != null;
	}

	public boolean isAppVersionSupported()
	{
		PackageInfo info = getPackageInfo();
		return info != null && info.versionCode >= MIN_VERSION_CODE;
	}

	/** Hands the url, with the file's name, to the download app. */
	public void createDownloadTaskByUrl(String url, String name, boolean silent)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(PACKAGE_NAME);
		intent.putExtra("name", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private PackageInfo getPackageInfo()
	{
		try {
			return mContext.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
