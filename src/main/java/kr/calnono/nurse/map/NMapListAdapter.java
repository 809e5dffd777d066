/*
 * Binds NMapModel entries to rows inflated from the map_row layout, showing title, address,
 * telephone and distance. The call icon dials the entry's number through the system dialer. A row
 * passed in for reuse is filled again rather than rebuilt, and its LinearLayout carries the bound
 * entry as its tag.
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
import kr.calnono.nurse.model.NMapModel;

public class NMapListAdapter extends ArrayAdapter<NMapModel>{

	private List<NMapModel> items;
	private Context context;
	/**
	 * Package-private and shared across binds, it ends up holding the telephone of whichever row
	 * was filled last.
	 */
	String tele;
	
	public NMapListAdapter(Context context, int textViewResourceId, List<NMapModel> items) {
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
		NMapModel n= items.get(position);
		LinearLayout row = (LinearLayout)v.findViewById(R.id.map_rows);
		// Tagging happens before the null check, so a null entry still replaces any older tag with
		// null.
		row.setTag(n);
		if(n!=null){
			TextView name = (TextView)v.findViewById(R.id.h_name);
			TextView addr = (TextView) v.findViewById(R.id.h_addr);
			TextView tel = (TextView) v.findViewById(R.id.h_tel);
			TextView dist = (TextView) v.findViewById(R.id.h_distance);
			ImageView call=(ImageView)v.findViewById(R.id.iv_call);
			
			if(name!=null){
				name.setText(n.getTitle());
			}
			if(addr!=null){
				addr.setText(n.getAddress());
			}
			if(tel!=null){
				tele=n.getTelephone();
				tel.setText(tele);
				// A missing number hides the icon but keeps its space. A reused row that
				// previously had no number gets VISIBLE again in the other branch.
				if(n.getTelephone()==null){
					call.setVisibility(View.INVISIBLE);
				}else{
					// each row dials its own number, not the last one bound
					final String number = tele;
					call.setVisibility(View.VISIBLE);
					call.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent call = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+number));
							// The adapter's Context is not necessarily an Activity, and Android
							// requires FLAG_ACTIVITY_NEW_TASK when starting an activity from one
							// that is not.
							call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(call);
						}
					});
				}
			}
			if(dist!=null){
				// Concatenation turns the distance into text before it reaches setText.
				dist.setText(n.getDistance()+"");
			}
			
		}
		
		return v;
	}

}
