/*
 * Fills each list row, inflated from the map_row layout, with a GooglePlace's name, vicinity,
 * telephone and distance, and makes the call icon open the phone dialer. getView reuses a recycled
 * row when one is passed in. It tags the row's LinearLayout with the bound item so click handlers
 * can read it back from the view.
 */
package kr.calnono.nurse.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.GooglePlace;
import kr.calnono.nurse.util.Trace;

public class MapListAdapter extends ArrayAdapter<GooglePlace>{
	private List<GooglePlace> items;
	/**
	 * Overwritten on every bind, so it only ever holds the telephone of the row bound most
	 * recently.
	 */
	private String tele;
	private Context context;
	public MapListAdapter(Context context, int textViewResourceId, List<GooglePlace> items){
		super(context, textViewResourceId, items);
		this.items=items;
		this.context=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v==null){
			LayoutInflater vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.map_row, null);
		}
		GooglePlace gp=items.get(position);
		LinearLayout row = (LinearLayout)v.findViewById(R.id.map_rows);
		// The tag is set before the null check, so a null entry leaves the row tagged with null.
		row.setTag(gp);
		if (gp != null) {
			TextView name = (TextView)v.findViewById(R.id.h_name);
			TextView addr = (TextView) v.findViewById(R.id.h_addr);
			TextView tel = (TextView) v.findViewById(R.id.h_tel);
			TextView dist = (TextView) v.findViewById(R.id.h_distance);
			ImageView call=(ImageView)v.findViewById(R.id.iv_call);
			if (name != null) {
				name.setText(gp.getName());
			}
			if (addr != null) {
				addr.setText(gp.getVicinity());
			}
			if (tel != null) {
				tele=gp.getTel();
				tel.setText(tele);
				// Rows are recycled, so the icon must be set explicitly in both branches.
				// INVISIBLE keeps its space in the layout, and the other branch turns it back to
				// VISIBLE.
				if(gp.getTel()==null){
					call.setVisibility(View.INVISIBLE);
				}else{
					// each row dials its own number, not the last one bound
					final String number = tele;
					call.setVisibility(View.VISIBLE);
					call.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent call = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+number));
							// The adapter holds a plain Context that may not be an Activity, and
							// starting an activity from such a context requires
							// FLAG_ACTIVITY_NEW_TASK.
							call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(call);
							Trace.log("caller called");
						}
					});
				}
			}
			if(dist!=null){
				// String concatenation hands setText text rather than a number.
				dist.setText(gp.getDistance()+"");
			}
		}
		return v;
	}
}
