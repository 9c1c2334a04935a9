/*
 * Backs a ListView of search hits stored as HashMaps keyed Name, Size, Res and Url, and holds
 * paging state for its owner. First, Prev, Next and Last empty the list and move mIndex; the list
 * is then refilled through SetListData or AddListData. Each row shows an icon chosen from the
 * name's extension, the size and the Res value, plus copy and download buttons that act on that
 * row's Url. The getters and the click handlers index list by position, so positions must lie
 * within the current list.
 */
package bps.search;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xunlei.downloadprovider.thirdpart.XLDownload;

import java.util.ArrayList;
import java.util.HashMap;

public class ListItemAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<HashMap<String, Object>> list;
	int mIndex;
	int mCount;
	public static final int pagesize = 20;
	
	/**
	 * Reports mIndex counted from 1, or 0 when the list is empty; for example, mIndex 2 reports 3.
	 */
	public int getIndex()
	{
		if (list.size()==0)
			return 0;
		return mIndex+1;
	}
	
	/**
	 * Reports mCount counted from 1 in the same way, and 0 when the list is empty.
	 */
	public int getTotal()
	{
		if (list.size()==0)
			return 0;
		return mCount+1;		
	}
	public String getName(int nPos)
	{
		return (String)list.get(nPos).get("Name");		
	}

	public String getSize(int nPos)
	{
		return (String)list.get(nPos).get("Size");		
	}
	
	public String getResource(int nPos)
	{
		return (String)list.get(nPos).get("Res");		
	}
	
	public String getUrl(int nPos)
	{
		return (String)list.get(nPos).get("Url");
	}
	
	public ListItemAdapter(Context context)
	{
		mContext = context;
		list = new ArrayList<HashMap<String, Object>>();
		mIndex = 0;
	}
	
	public void First()
	{
		list.clear();
		mIndex = 0;
	}
	
	public void Prev()
	{
		list.clear();
		mIndex--;
	}
	
	public void Next()
	{
		list.clear();
		mIndex++;
	}

	public void Last()
	{
		list.clear();
		mIndex = 9999;
	}
	
	/**
	 * Keeps the caller's list object rather than a copy, so later changes to it show in the
	 * adapter. A null list makes getCount return 0.
	 */
	public void SetListData(ArrayList<HashMap<String, Object>> list)
	{
		this.list = list;	
	}

	/**
	 * Appends after the existing rows, keeping the earlier ones.
	 */
	public void AddListData(ArrayList<HashMap<String, Object>> list)
	{
		this.list.addAll(list);
	}
	@Override
	public int getCount() {
		return 	list==null?0:list.size(); 
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		TextView name = (TextView)view.findViewById(R.id.name);
		String strName=(String)list.get(position).get("Name");
		name.setText(strName);
		
		// Keep the text after the last dot as the file extension
		String strExt = strName;
		// For example, "clip.part1.MKV" trims to "part1.MKV" and then to "MKV", which matches
		// case-insensitively below. A name with no dot keeps the whole name as its extension.
		while(true)
		{
			int nPos = strExt.indexOf('.');		
			if (nPos < 0)
				break;
			strExt = strExt.substring(nPos+1);
		}
		ImageView image = (ImageView)view.findViewById(R.id.image);
		// RM and RMVB share the rm icon. Anything unmatched, including the empty extension left by
		// a trailing dot, gets the dat icon.
		if (strExt.compareToIgnoreCase("AVI")==0)
			image.setImageResource(R.drawable.avi);
		else
			if (strExt.compareToIgnoreCase("MP3")==0)
				image.setImageResource(R.drawable.mp3);
			else
				if (strExt.compareToIgnoreCase("MP4")==0)
					image.setImageResource(R.drawable.mp4);
				else
					if (strExt.compareToIgnoreCase("WMV")==0)
						image.setImageResource(R.drawable.wmv);
					else
						if (strExt.compareToIgnoreCase("MKV")==0)
							image.setImageResource(R.drawable.mkv);
						else
							if (strExt.compareToIgnoreCase("RM")==0)
								image.setImageResource(R.drawable.rm);
							else
								if (strExt.compareToIgnoreCase("RMVB")==0)
									image.setImageResource(R.drawable.rm);
								else
									image.setImageResource(R.drawable.dat);
			
		TextView size = (TextView)view.findViewById(R.id.size);
		size.setText((String)list.get(position).get("Size"));
		TextView resource = (TextView)view.findViewById(R.id.resource);
		resource.setText("资源："+list.get(position).get("Res"));
		ImageView copy = (ImageView)view.findViewById(R.id.copy);
		copy.setImageResource(R.drawable.copy);
		// position is final, so the listener captures this row's index. It reads list at click
		// time, so it copies whatever row holds that index then.
		copy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager c = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					c.setText((String)list.get(position).get("Url")); 
				}
				else{
					android.text.ClipboardManager c = (android.text.ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					c.setText((String)list.get(position).get("Url")); 
				}
				Toast.makeText(mContext, "下载地址已复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
		ImageView download = (ImageView)view.findViewById(R.id.play);
		download.setImageResource(R.drawable.download);

        download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
 
			    // Performs the same install and version check as the detail screen. Only the
			    // supported branch reads the row's Url and Name.
			    XLDownload xl = new XLDownload(mContext, "1012", "01");
                 
               		if(xl.isAppInstalled()){  
               				if(!xl.isAppVersionSupported()){  
                    			Toast.makeText(mContext, "当前手雷版本不支持自动下载，请先安装最新手雷！", Toast.LENGTH_SHORT).show();
            					Uri uri = Uri.parse("http://m.down.sandai.net/mobile/bussiness/yueyusousuo.apk");
            					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            					mContext.startActivity(intent);
                			}else {  
                				String strUrl=(String)list.get(position).get("Url");
                				String strName=(String)list.get(position).get("Name");                                    
                				xl.createDownloadTaskByUrl(strUrl, strName, false);
                			}
             					 
                }else{  
                		Toast.makeText(mContext, "无法自动下载，请先安装手雷！", Toast.LENGTH_SHORT).show();
                		Uri uri = Uri.parse("http://m.down.sandai.net/mobile/bussiness/yueyusousuo.apk");
                		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                		mContext.startActivity(intent);
                }
              }  
            });  
		
		return view;
	}

}
