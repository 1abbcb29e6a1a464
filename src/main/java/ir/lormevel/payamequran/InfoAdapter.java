/*
 * Feeds a list view with rows that pair a title and a label taken from two parallel lists at the
 * same index. The row count comes from arrayText alone, so arrayLabel needs at least as many
 * entries.
 */
package ir.lormevel.payamequran;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class InfoAdapter extends BaseAdapter {
	Context context;
	private ArrayList<String> arrayText = new ArrayList<>();
	private ArrayList<String> arrayLabel = new ArrayList<>();
	private DownloadManager dm;
	SQLiteDatabase sql;
	Cursor cursor;
	DBHandler db = new DBHandler();
	public InfoAdapter(Context context, ArrayList<String> arrayText, ArrayList<String> arrayLabel) {
       super();
        this.context = context;
		this.arrayText = arrayText;
		this.arrayLabel = arrayLabel;
    }
	@Override
	public int getCount() {
		return arrayText.size();
	}
	@Override
	public Object getItem(int index) {
		return arrayText.get(index);
	}
	@Override
	public long getItemId(int index) {
		return index;
	}
	public static class ViewHolder
	{
		public AutofitTextView txtTitle, txtLabel;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflating with a null parent means the layout parameters on the row's root element
			// in XML are not applied.
			convertView = inflator.inflate(R.layout.list_row_item, null);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder's views are looked up again on every call, for reused rows too, before the
		// texts are set.
		holder.txtTitle = convertView.findViewById(R.id.txtTitle);
		holder.txtLabel = convertView.findViewById(R.id.lblTitle);
		holder.txtTitle.setText(arrayText.get(index));
        holder.txtLabel.setText(arrayLabel.get(index));
        holder.txtTitle.setTextColor(0xfff38b12);
		return convertView;
	}
	/**
	 * Builds a new string from word that keeps only digits and parentheses: digits become
	 * Arabic-Indic digits and each parenthesis becomes an ornate parenthesis. Any other character
	 * is dropped, so "a(12)" gives four characters.
	 */
	public String GetFarsiNumber(String word){
		String number = "";
		for (int i = 0; i < word.length(); i++) {
			switch (word.charAt(i)) {
				case '0':
					number += "٠";
					break;
				case '1':
					number += "١";
					break;
				case '2':
					number += "٢";
					break;
				case '3':
					number += "٣";
					break;
				case '4':
					number += "\u0664";
					break;
				case '5':
					number += "\u0665";
					break;
				case '6':
					number += "٦";
					break;
				case '7':
					number += "٧";
					break;
				case '8':
					number += "٨";
					break;
				case '9':
					number += "٩";
					break;
                case '(':
                    number += "﴿";
                    break;
                case  ')':
                    number += "﴾";
                    break;
            }
		}
		return number;
	}
}
