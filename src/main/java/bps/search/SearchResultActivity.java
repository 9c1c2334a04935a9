/*
 * Shows the search results for the keyword passed in the intent, paging rows from the local SQLite
 * helper into a list. onCreate loads the native library, creates a search handle, starts the
 * search, then starts an ad-URL fetch thread and a polling thread. Each polling pass saves results
 * and posts message 1001; the handler then updates the record count and appends rows until the
 * list holds nCurIndex of them. Scrolling to the last row raises nCurIndex by one page. onDestroy
 * stops polling before it destroys the handle.
 */
package bps.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultActivity extends Activity {

	long bpsHandle;
	BpsCoreSearch bpsSearch;
	ListView list;
	ListItemAdapter adapter;
	TextView tvStatus;
	String strKeyWord;
	private BpsSQLiteHelper mdb;
	private int nPageStep=ListItemAdapter.pagesize;
	/**
	 * Target number of rows the list should hold; it starts at one page and only grows.
	 */
	private int nCurIndex=ListItemAdapter.pagesize;
	String strAdvUrl="";
	private ArrayList<HashMap<String, Object>> vlist
					= new ArrayList<HashMap<String,Object>>();
	AdvThread advthread;
	SearchThread searchthread;
	TextView indextotal;
	
	Handler msghandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1001:
				if(tvStatus!=null)
				{
					// The total comes from the search object itself, not from the rows loaded so
					// far.
					int nCount = bpsSearch.nRecordCount;
					String status="共搜索到 "+nCount+" 条记录";
					tvStatus.setText(status);
				}				
				
				// Fetches only the missing rows: offset is the rows already shown and count is the
				// gap, so with 20 shown and a target of 40 it asks for 20 rows from offset 20.
				int nShowSize = vlist.size();
				// Once the list holds the target, nothing is fetched and the adapter is not
				// notified.
				if(nShowSize<nCurIndex)
				{
					ArrayList<HashMap<String, Object>> vNewlist
						= mdb.getSearchResult(strKeyWord,nShowSize,nCurIndex-nShowSize);
					if(vNewlist.size()>0)
					{
						vlist.addAll(vNewlist);
					}
					adapter.SetListData(vlist);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result);
		
		mdb = BpsSQLiteHelper.getInstance(this);
		
		Intent intent = getIntent();
		strKeyWord = intent.getStringExtra("KeyWord");
		
		TextView tvKeyWord = (TextView)findViewById(R.id.TextView01);
		tvKeyWord.setText(strKeyWord);
		
		tvStatus = (TextView)findViewById(R.id.StatusText01);
		
		list = (ListView)findViewById(R.id.ListView01);
		adapter = new ListItemAdapter(this);
		
		list.setAdapter(adapter);
		
		// Hands the clicked row's fields to the detail screen under the keys Name, Url, Size and
		// Res.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(SearchResultActivity.this, DetailItemActivity.class);
				intent.putExtra("Name", adapter.getName(position));
				intent.putExtra("Url", adapter.getUrl(position));
				intent.putExtra("Size", adapter.getSize(position));
				intent.putExtra("Res", adapter.getResource(position));
				SearchResultActivity.this.startActivity(intent);
			}
		});
		
		list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Last item visible: show the next page
				if(view.getLastVisiblePosition() == view.getCount()-1){
					// Posts a refresh at once instead of waiting up to a second for the next
					// polling pass.
					nCurIndex+=nPageStep;
					sendMessageToHandler(1001,0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Loaded before any BpsCoreSearch call below.
		System.loadLibrary("bps");
		
		bpsSearch = new BpsCoreSearch(this,strKeyWord);
		// The handle is kept for destory in onDestroy.
		bpsHandle = bpsSearch.create(bpsSearch);
		bpsSearch.initServerList(this.getAssets());
		
		bpsSearch.startSearch(strKeyWord,0);
		advthread = new AdvThread();
		advthread.start();
		searchthread = new SearchThread();
		searchthread.begin();
	}
	
	class SearchThread extends Thread {
		boolean bRuning=false;
		public void begin()
		{
			// Set before start so the loop in run sees it as true on its first check.
			bRuning=true;
			this.start();
		}
		public void end()
		{
			bRuning=false;
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			super.run();
			try {
				// Each pass saves the latest results and then refreshes the list. end() clears the
				// flag, cuts the sleep short and waits for the current pass to finish.
				while(bRuning)
				{
					bpsSearch.saveResult();
					sendMessageToHandler(1001,0);
					sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	class AdvThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				URL url = new URL(
						"http://adv.example/BPS/advurl");
				URLConnection connection = url.openConnection();
				connection.connect();
				// Cleared first, so a reply without a usable url line leaves it empty.
				strAdvUrl="";
				
				if (((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (true) {
						int byteRead = is.read();
						if (byteRead == -1) {
							break;
						}
						baos.write(byteRead);
					}
					String strctx = baos.toString();
					// Takes the text after the first "url=" that follows "[config]", up to a
					// carriage return or the end; "[config]\r\nurl=abc\r\n" gives "abc".
					int startpos = strctx.indexOf("[config]");
					if (startpos >= 0) {
						startpos = strctx.indexOf("url=", startpos);
						if (startpos > 0) {
							startpos += "url=".length();
							int endpos = strctx.indexOf("\r", startpos);
							if (endpos > 0) {
								strAdvUrl = strctx.substring(startpos, endpos);
							}
							else {
								strAdvUrl = strctx.substring(startpos);
							}
						}
					}
				}
				// Message 1002 is posted on success and on each caught failure alike.
				sendMessageToHandler(1002,0);
			} catch (MalformedURLException e1) {
				sendMessageToHandler(1002,0);
				e1.printStackTrace();
			} catch (IOException e) {
				sendMessageToHandler(1002,0);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Polling has stopped before the search handle is destroyed.
		searchthread.end();
		bpsSearch.destory(bpsHandle);
		super.onDestroy();
	}
	
	void sendMessageToHandler(int what,int arg1)
	{
		// obtainMessage ties the message to msghandler, so sendToTarget runs the update on the
		// thread that created the handler, not on the worker threads.
		Message msg = msghandler.obtainMessage();
		msg.what=what;
		msg.arg1=arg1;
		
		msg.sendToTarget();
	}
}
