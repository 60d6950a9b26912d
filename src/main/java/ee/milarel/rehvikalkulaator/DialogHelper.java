/*
 * Builds and shows a titleless, cancelable dialog that lists the given strings in a ListView using
 * the row_select layout. Callers attach their own item listener to listView1 and dismiss the
 * dialog themselves.
 */
package ee.milarel.rehvikalkulaator;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DialogHelper {

	/**
	 * Returns the dialog already shown, so the caller can look up listView1 in it and dismiss it
	 * once a row is picked.
	 */
	public Dialog startSingleSelectDialog(
			Context context, String titleText,
			String[] nameList) {
		
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);		

		dialog.setContentView(R.layout.dialog_select);

		TextView title = (TextView) dialog.findViewById(R.id.Title);
		ListView listView = (ListView) dialog.findViewById(R.id.listView1);
		
		title.setText(titleText);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.row_select, nameList);

		listView.setAdapter(adapter);
		dialog.show();
		
		return dialog;
	}

}
