/*
 * Shows one search hit passed in through Intent extras Name, Size, Res and Url, and offers three
 * actions on its URL. Copy puts the URL on the clipboard. Download hands the URL and name to
 * XLDownload when that helper reports its app installed and supported, and otherwise opens an
 * installer page with ACTION_VIEW. Play opens a web address that carries the URL as an encoded
 * query parameter. strUrl and strName are filled in onCreate and read later by the click
 * listeners.
 */
package bps.search;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xunlei.downloadprovider.thirdpart.XLDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DetailItemActivity extends Activity {
	
	public String strUrl;
	public String strName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_item);
			
		strName = getIntent().getStringExtra("Name");
		String strSize = getIntent().getStringExtra("Size");
		strUrl = getIntent().getStringExtra("Url");
		String strResource = getIntent().getStringExtra("Res");
		
		
		TextView tvName = (TextView)findViewById(R.id.TextView01);
		tvName.setText(strName);
		// A scrolling movement method lets long names and URLs scroll inside their TextView rather
		// than being cut off.
		tvName.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView tvSize = (TextView)findViewById(R.id.TextView02);
		tvSize.setText(strSize);
		TextView tvResource = (TextView)findViewById(R.id.TextView03);
		tvResource.setText(strResource);
		TextView tvUrl = (TextView)findViewById(R.id.TextView04);
		tvUrl.setText(strUrl);
		tvUrl.setMovementMethod(ScrollingMovementMethod.getInstance());
				
		Button btnCopy = (Button)findViewById(R.id.Button01);
		btnCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The test is strictly greater than HONEYCOMB, so API 11 itself still takes the
				// android.text.ClipboardManager branch. Both branches set the same plain text.
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager c = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
					c.setText(strUrl); 
				}
				else{
					android.text.ClipboardManager c = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
					c.setText(strUrl); 
				}
				Toast.makeText(DetailItemActivity.this, "下载地址已复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btnDownload = (Button)findViewById(R.id.Button02);
		btnDownload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				// isAppInstalled is checked first, then isAppVersionSupported. A task is created
				// only when both pass; each failure path shows a toast and opens the same
				// installer address.
				XLDownload xl = new XLDownload(DetailItemActivity.this, "1012", "01");
                 
               	if(xl.isAppInstalled()){  
               	if(!xl.isAppVersionSupported()){  
                    		Toast.makeText(DetailItemActivity.this, "当前手雷版本不支持自动下载，请先安装最新手雷！", Toast.LENGTH_SHORT).show();
            			Uri uri = Uri.parse("http://m.down.sandai.net/mobile/bussiness/yueyusousuo.apk");
            			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            			startActivity(intent);
                }else {  
                	xl.createDownloadTaskByUrl(strUrl, strName, false);
                }        
                }else{  
                		Toast.makeText(DetailItemActivity.this, "无法自动下载，请先安装手雷！", Toast.LENGTH_SHORT).show();
                		Uri uri = Uri.parse("http://m.down.sandai.net/mobile/bussiness/yueyusousuo.apk");
                		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                		startActivity(intent);
                }
              }  
		});
		
		Button btnPlay = (Button)findViewById(R.id.Button03);
		btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				// Uri.encode percent-escapes the download URL so its own ?, & and / characters
				// stay inside the url parameter instead of splitting the outer query.
				String strPlay = "http://tt.showkey.tv?url="+Uri.encode(strUrl);
				Intent intent=new Intent();
				intent.setData(Uri.parse(strPlay));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);		
			}
		});
		
		// The returned helper is discarded; this call only makes sure the shared instance and its
		// database exist.
		BpsSQLiteHelper.getInstance(this);
	}
	
	@Override
	protected	void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Streams the response body into filePath in 256-byte reads until read returns zero or less.
	 * It returns the File whether or not anything was written, and I/O errors are printed and
	 * swallowed.
	 */
	protected File downLoadFile(String httpUrl, String filePath) {  
        File file = new File(filePath);  
        try {  
            URL url = new URL(httpUrl);  
            try {  
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
                InputStream is = conn.getInputStream();  
                FileOutputStream fos = new FileOutputStream(file);  
                byte[] buf = new byte[256];  
                conn.connect();
                double count = 0;  
                // A status of 400 or above skips the copy. The FileOutputStream is already open at
                // that point, so the file exists but stays empty.
                if (conn.getResponseCode() >= 400) {  
                    Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();  
                } else {  
                    while (count <= 100) {  
                        if (is != null) {  
                            int numRead = is.read(buf);  
                            if (numRead <= 0) {  
                                break;  
                            } else {  
                                fos.write(buf, 0, numRead);  
                            }  
                        } else {  
                            break;  
                        }  
                    }  
                }  
  
                conn.disconnect();  
                fos.close();  
                is.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        }  
        return file;  
    }  
	
	
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.xunlei.downloadprovider/downloads");
	public static final String DESTINATION = "DESTINATION";
	public static final String MIMETYPE = "MIMETYPE";
	public static final String COOKIES = "COOKIES";
	public static final String CURRENT_BYTES = "CURRENT_BYTES";
	public static final String TOTAL_BYTES = "TOTAL_BYTES";
	public static final String URL = "URL";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String CREATE_TIME = "CREATE_TIME";
	public static final String START_TIME = "START_TIME";
	public static final String COMPLETE_TIME = "COMPLETE_TIME";
	public static final String SPEED = "SPEED";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String _ID = "_ID";
	public static final String DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
	public static final String TASK_STATE = "TASK_STATE";
	public static final int BT_DOWNLOAD = 1;
	public static final int HTTP_DOWNLOAD = 0;
	public static final int EMULE_DOWNLOAD = 4;
	
	private void openFile(String strFile)
	{
		File file = new File(strFile);
		Log.e("OpenFile", file.getName());
		// Hand the file to the package installer
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
}
