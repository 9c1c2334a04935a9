/*
 * The start screen: it opens SearchResultActivity with the typed keyword in the "KeyWord" extra,
 * and on an empty box it only shows a toast.
 */
package bps.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity {

	EditText editKeyWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		editKeyWord = (EditText)findViewById(R.id.EditText01);

		Button btnSearch = (Button)findViewById(R.id.Button01);
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String strKeyWord = editKeyWord.getText().toString();
				// Only the empty string is refused; a keyword of spaces alone is passed on as it
				// is.
				if (strKeyWord.length()==0)
				{
					Toast.makeText(MainActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchResultActivity.class);
				intent.putExtra("KeyWord", strKeyWord);
				startActivity(intent);
			}
		});
	}
}
