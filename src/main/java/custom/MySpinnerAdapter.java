/*
 * String spinner adapter that gives the closed spinner the G.tf_fa_b typeface and the drop-down
 * rows G.tf_fa.
 */
package custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import publics.G;

public class MySpinnerAdapter extends ArrayAdapter<String>{

	/**
	 * The resource is passed to ArrayAdapter as the row layout. Its root must be a TextView for
	 * the casts in getView and getDropDownView to succeed.
	 */
	public MySpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView v =(TextView) super.getView(position, convertView, parent);
		v.setTypeface(G.tf_fa_b);
		return v;
	}



	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		TextView v =(TextView) super.getDropDownView(position, convertView, parent);
		v.setTypeface(G.tf_fa);
		return v;
	}
	
	
}
