/*
 * Keeps the app's local SQLite store: a key-value CONFIG table, a SEARCH_RESULT cache of search
 * hits keyed by MD4, and a numbered HOT_KEYWORD list. One shared instance comes from getInstance.
 * Its constructor opens the writable database, which makes SQLiteOpenHelper run onCreate on first
 * use, so all three tables exist before any other method runs. Writers use replace, so a row whose
 * primary key already exists is overwritten rather than duplicated. Hits travel in and out as
 * HashMaps keyed Name, Md4, Size, Res and Url, the same keys the activity and list adapter read.
 * Day stamps written by updateTime and clickedAdmob are compared as plain strings by isNeedUpdate
 * and isAdmobClicked.
 */
package bps.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BpsSQLiteHelper extends SQLiteOpenHelper{

	private static BpsSQLiteHelper mInstance = null;
    SQLiteDatabase db;
	ArrayList<ContentValues> m_recvData = new ArrayList<ContentValues>();
		
	public BpsSQLiteHelper(Context context) {
		super(context, "bps", null, 1);
		
	    // Opening the database here runs onCreate on first use, so db is ready for every query
	    // method below without further checks.
	    db = this.getWritableDatabase();
	}

	
	/**
	 * Only the first call builds the helper; later calls return that instance and ignore their
	 * context argument.
	 */
	public static BpsSQLiteHelper getInstance(Context context) {  
        if (mInstance == null) {
           mInstance = new BpsSQLiteHelper(context);  
        }  
        return mInstance;  
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sbConfig = new StringBuffer();
		sbConfig.append("CREATE TABLE IF NOT EXISTS ").append("CONFIG")
		.append("(").append("KEY").append(" TEXT PRIMARY KEY,")
		.append("VALUE").append(" TEXT")
		.append(");");
		db.execSQL(sbConfig.toString());

		StringBuffer sbSearchResult = new StringBuffer();
		// Column order fixes the cursor indexes getSearchResult reads: KEYWORD 0, NAME 1, MD4 2,
		// SIZE 3, RESOURCE 4, URL 5. Because MD4 alone is the key, a hit belongs to one keyword at
		// a time, and saving it under another keyword moves the row.
		sbSearchResult.append("CREATE TABLE IF NOT EXISTS ").append("SEARCH_RESULT")
		.append("(").append("KEYWORD").append(" TEXT,")
		.append("NAME").append(" TEXT,")
		.append("MD4").append(" TEXT PRIMARY KEY,")
		.append("SIZE").append(" TEXT,")
		.append("RESOURCE").append(" INTEGER,")
		.append("URL").append(" TEXT,")
		.append("TIME").append(" DATATIME DEFAULT CURRENT_TIMESTAMP")
		.append(");");
		db.execSQL(sbSearchResult.toString());
		
		StringBuffer sbHotKeyword = new StringBuffer();
		sbHotKeyword.append("CREATE TABLE IF NOT EXISTS ").append("HOT_KEYWORD")
		.append("(").append("NO").append(" INTEGER PRIMARY KEY,")
		.append("NAME").append(" TEXT,")
		.append("TYPE").append(" INTEGER")
		.append(");");
		db.execSQL(sbHotKeyword.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Each entry is stored with NO equal to its position plus one, so the first string becomes row
	 * 1. replace overwrites rows with the same number, and rows numbered past the list's length
	 * are left as they were.
	 */
	public void updateHotkeys(List<String> vlist)
	{
		for(int i=0; i<vlist.size(); i++)
		{
			String strHotKey = vlist.get(i);
			ContentValues values = new ContentValues();
			values.put("NO", i+1);
			values.put("NAME", strHotKey);
			values.put("TYPE", 1);
			db.replace("HOT_KEYWORD", null, values);
		}
	}
	
	public List<String> getHotkeys(int nPage, int nCount)
	{
		ArrayList<String> hotKeys = new ArrayList<String>();
		// nPage counts from 1: with nCount 20, page 1 reads from offset 0 and page 3 skips 40
		// rows. Column 1 is NAME.
		Cursor cursor = db.rawQuery("select * from HOT_KEYWORD limit ? offset ?", new String[]{Integer.toString(nCount), Integer.toString((nPage-1)*nCount)});
		while(cursor.moveToNext())
		{
			String name = cursor.getString(1);
			hotKeys.add(name);
		}
		cursor.close();
		return hotKeys;
	}
	
	/**
	 * Res must be a decimal string because it is parsed into the INTEGER column. A missing or
	 * non-numeric value makes Integer.parseInt throw before anything is written.
	 */
	public void updateKeySearchResult(String keyword, HashMap<String, Object> map)
	{
		ContentValues values = new ContentValues();
		values.put("KEYWORD", keyword);
		values.put("NAME", (String)map.get("Name"));
		values.put("MD4", (String)map.get("Md4"));
		values.put("SIZE", (String)map.get("Size"));
		values.put("RESOURCE", Integer.parseInt((String)map.get("Res")));
		values.put("URL", (String)map.get("Url"));
		db.replace("SEARCH_RESULT", null, values);
	}
	
	public ArrayList<HashMap<String, Object>> getSearchResult(String keyword, int nIndex, int nCount)
	{
		// nIndex is a raw row offset, not a page number. Grouping by NAME yields one row per
		// distinct name within the keyword. RESOURCE is read back with getString, so it returns as
		// text, matching the String the writers expect under Res.
		Cursor cursor = db.rawQuery("select * from SEARCH_RESULT where KEYWORD=? group by NAME limit ? offset ?", new String[]{keyword, Integer.toString(nCount), Integer.toString(nIndex)});
		ArrayList<HashMap<String, Object>> vlist = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext())
        {
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("Name", cursor.getString(1));
        	map.put("Md4", cursor.getString(2));
        	map.put("Size", cursor.getString(3));
        	map.put("Res", cursor.getString(4));
        	map.put("Url", cursor.getString(5));
        	vlist.add(map);
        }
		cursor.close();
		
		return vlist;
	}
	
	public long getSearchResultCount(String keyword)
	{
		// Counts every row for the keyword without the NAME grouping, and returns 0 when none
		// exist.
		Cursor cursor = db.rawQuery("select count(*) from SEARCH_RESULT where KEYWORD=?",new String[]{keyword});
		long nCount = 0;
		if (cursor.moveToFirst())
			nCount = cursor.getLong(0);
		cursor.close();
		return nCount;
	}
	
	/**
	 * Same mapping and the same parseInt rule as updateKeySearchResult, applied once per item. An
	 * item that throws stops the loop, and the items already written stay stored.
	 */
	public void updateSearchResult(String keyword, ArrayList<HashMap<String, Object>> vlist)
	{
		for(int i=0; i<vlist.size(); i++)
		{
			HashMap<String, Object> item = vlist.get(i);
			ContentValues values = new ContentValues();
			values.put("KEYWORD", keyword);
			values.put("NAME", (String)item.get("Name"));
			values.put("MD4", (String)item.get("Md4"));
			values.put("SIZE", (String)item.get("Size"));
			values.put("RESOURCE", Integer.parseInt((String)item.get("Res")));
			values.put("URL", (String)item.get("Url"));
			db.replace("SEARCH_RESULT", null, values);
		}
	}
	
	/**
	 * Returns 1 when no UpdateTime is stored or when it differs from today's stamp, and returns 0
	 * only on a match. The stamp joins the year, Calendar's zero-based month and the day with
	 * dashes, the same way updateTime builds it.
	 */
	public int isNeedUpdate()
	{
		int nFlag = 1;
		String strSql; 
		strSql = "select VALUE from CONFIG where KEY=\'UpdateTime\'";
		Cursor cursor = db.rawQuery(strSql,null);
		Calendar c = Calendar.getInstance();
		String strCurTime = "";
		strCurTime +=c.get(Calendar.YEAR);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.MONTH);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.DAY_OF_MONTH);
		if (cursor.moveToFirst())
		{
			String strTime = cursor.getString(0);
			if (strTime.compareToIgnoreCase(strCurTime)!=0)
				nFlag = 1;
			else
				nFlag = 0;
		}
		cursor.close();
		return nFlag;
	}
	
	/**
	 * Stores today's stamp, so isNeedUpdate returns 0 for the rest of that calendar day.
	 */
	public void updateTime()
	{
		ContentValues values = new ContentValues();
		values.put("KEY", "UpdateTime");
		Calendar c = Calendar.getInstance();
		String strCurTime = "";
		strCurTime +=c.get(Calendar.YEAR);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.MONTH);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.DAY_OF_MONTH);
		values.put("VALUE", strCurTime);
		db.replace("CONFIG", null, values);
	}
	

	/**
	 * A null value is ignored and leaves any existing entry unchanged.
	 */
	public void updateKeyValue(String strKey,String strVal)
	{
		if (strVal!=null)
		{
			ContentValues values = new ContentValues();
			values.put("KEY", strKey);
			values.put("VALUE", strVal);
			db.replace("CONFIG", null, values);
		}
	}
	
	/**
	 * Returns an empty string, not null, when the key is absent.
	 */
	public String getKeyValue(String strKey)
	{
		String strSql; 
		strSql="select VALUE from CONFIG where KEY=?";
		Cursor cursor = db.rawQuery(strSql,new String[]{String.valueOf(strKey)});
		String strValue="";
		if (cursor.moveToFirst())
		{
			strValue = cursor.getString(0);
		}
		cursor.close();
		
		return strValue;
	}
	
	
	/**
	 * Has the opposite default to isNeedUpdate: it returns 0 when no AdmobTime is stored and 1
	 * only when the stored stamp equals today's, which clickedAdmob writes in the same format.
	 */
	public int isAdmobClicked()
	{
		int nFlag = 0;
		String strSql; 
		strSql = "select VALUE from CONFIG where KEY=\'AdmobTime\'";
		Cursor cursor = db.rawQuery(strSql,null);
		Calendar c = Calendar.getInstance();
		String strCurTime = "";
		strCurTime +=c.get(Calendar.YEAR);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.MONTH);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.DAY_OF_MONTH);
		if (cursor.moveToFirst())
		{
			String strTime = cursor.getString(0);
			if (strTime.compareToIgnoreCase(strCurTime)==0)
				nFlag = 1;
		}
		cursor.close();
		return nFlag;
	}
	
	public void clickedAdmob()
	{
		ContentValues values = new ContentValues();
		values.put("KEY", "AdmobTime");
		Calendar c = Calendar.getInstance();
		String strCurTime = "";
		strCurTime +=c.get(Calendar.YEAR);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.MONTH);
		strCurTime +="-";
		strCurTime +=c.get(Calendar.DAY_OF_MONTH);
		values.put("VALUE", strCurTime);
		db.replace("CONFIG", null, values);
	}
	
}
