/*
 * Binds bowel records from a cursor over tb_nursing into list rows and lets the user edit or
 * delete a record by tapping its row. bindView fills each row with the record's time and its drop
 * and dung counts. It shows a header with totals for the row's day, taken from NursingListDAO, and
 * stores a Model on the row as its tag. A tap opens a modify/delete menu. Modify builds an edit
 * dialog whose date and time pickers write into the up* fields, and its OK button turns those
 * fields into a new start time. OK then updates the row, requeries the day held in curDate and
 * refreshes the home-screen widget. The edit-dialog fields are assigned in updateBowel, so the
 * picker listeners only work once that dialog has been built.
 */
package kr.calnono.nurse.database;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.calnono.nurse.R;
import kr.calnono.nurse.activity.AppWidget;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.DateUtil;

public class BowelCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	/**
	 * Row kinds chosen in bindView: a group start shows the day header, and a continuation hides
	 * it.
	 */
	private static final int VIEW_TYPE_GROUP_START = 0;
	private static final int VIEW_TYPE_GROUP_CONT = 1;
    /**
     * Holds the insertDate of the row bound most recently. The delete branch in onClick and the
     * edit's OK requery with this day.
     */
    private String curDate;
    /**
     * Count fields of the edit dialog, assigned each time updateBowel builds it and read back by
     * its OK button.
     */
    EditText edtDrop;
    EditText edtDung;
    
    /**
     * Date and time fields of the edit dialog; the picker listeners rewrite their text after a
     * pick.
     */
    EditText edtDate;
    EditText edtTime;
    
    /**
     * Parts of the edited time, seeded in updateBowel from the record and overwritten by the
     * pickers. upMm uses Calendar's zero-based month, so May is 4; clearTmpValues zeroes them all
     * after a save.
     */
    int upYy = 0, upMm = 0, upDd = 0, upHh = 0, upMn = 0;
    long upStartTime = 0;
  
    private int idx;

	/**
	 * Row view from the latest bindView, used as the inflate root of the edit dialog.
	 */
	private View view;
	private Model model;
	private int mLayout;
	private Context context;
	private int dungTmp, dropTmp;
	
	/**
	 * Returns the nursingType read from the row bound most recently, not that of any given
	 * position.
	 */
	public int getItemType() {
		return itemType;
	}

	private int itemType;
	private NursingListDAO mNursingListDAO;

	/**
	 * Keeps the row layout for newView and opens its own NursingListDAO, used for totals, updates,
	 * deletes and requeries.
	 */
	public BowelCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		mLayout = layout;
		this.context = context;
		this.mNursingListDAO = new NursingListDAO(context);
	}


    /**
     * Inflates a fresh row without attaching it to the list; bindView fills it.
     */
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
        return li.inflate(mLayout, parent, false);
    }

	/**
	 * Runs for each row as the list shows it. Reads the record's columns and tags the row with a
	 * Model holding idx, counts and start time for onClick. Shows or hides the day header, then
	 * writes the header totals and the row's own counts. bowel0 is shown as the drop count and
	 * bowel1 as the dung count.
	 */
	public void bindView(View view, Context context, Cursor cur) {
        
		String inDate = cur.getString(cur.getColumnIndex("insertDate"));
		curDate = inDate;
		this.view = view;
		int idx = cur.getInt(cur.getColumnIndex("idx"));
		long startTime = cur.getLong(cur.getColumnIndex("startTime"));
		long endTime = cur.getLong(cur.getColumnIndex("endTime"));
		int ingTime = cur.getInt(cur.getColumnIndex("ingTime"));
		String nursingDesc = cur.getString(cur.getColumnIndex("nursingDesc"));
		itemType = cur.getInt(cur.getColumnIndex("nursingType"));
		int volume = cur.getInt(cur.getColumnIndex("volume"));
		int volType = cur.getInt(cur.getColumnIndex("volumeType"));
		int bottleType = cur.getInt(cur.getColumnIndex("bottleType"));
		int bowel0 = cur.getInt(cur.getColumnIndex("bowel0"));
		int bowel1 = cur.getInt(cur.getColumnIndex("bowel1"));
		
		// Cursor position decides the header; position 0 always starts a group.
		int position = cur.getPosition();
    
        LinearLayout llHeader;
        LinearLayout row;
        
		llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
		row = (LinearLayout) view.findViewById(R.id.each_row);
		model = new Model();
		model.setIdx(idx);
		model.setDrop(bowel0);
		model.setDung(bowel1);
		model.setBowelTime(startTime);
		// The tag is the only link from a clicked row back to its record.
		row.setTag(model);
		row.setOnClickListener(this);
		
		int viewType;
		if (position == 0) {
			viewType = VIEW_TYPE_GROUP_START;
		} else {
			boolean isNewGroup = isNewGroup(cur, position);
			if (isNewGroup) {
				viewType = VIEW_TYPE_GROUP_START;
			} else {
				viewType = VIEW_TYPE_GROUP_CONT;
			}
		}

		if (viewType == VIEW_TYPE_GROUP_START) {
			llHeader.setVisibility(View.VISIBLE);
		} else {
			llHeader.setVisibility(View.GONE);
		}

		// Day totals are queried again on every bind, using this row's insertDate, so they follow
		// edits once the cursor is swapped.
		int totalDrop = mNursingListDAO.selectTotalBowel0(4, inDate);
		int totalDung = mNursingListDAO.selectTotalBowel1(4, inDate);

		TextView totalTF = (TextView) view.findViewById(R.id.tvHeader_total);
		ImageView dungImg = (ImageView)view.findViewById(R.id.icon_dung);
		ImageView dropImg = (ImageView)view.findViewById(R.id.icon_drop);
		TextView totDungCntTF = (TextView) view.findViewById(R.id.head_dung_count);
		TextView totDropCntTF = (TextView) view.findViewById(R.id.head_drop_count);
		
		dungImg.setVisibility(View.VISIBLE);
		dropImg.setVisibility(View.VISIBLE);
		totDungCntTF.setVisibility(View.VISIBLE);
		totDropCntTF.setVisibility(View.VISIBLE);
		// The total label shows how many records the cursor holds, followed by the count suffix
		// string; for example, 3 rows give 3 and that suffix.
		if(cur.getCount() != 0){
			totalTF.setText(cur.getCount() + context.getString(R.string.cnt)); 
		}else{
			totalTF.setText("0" + context.getString(R.string.cnt)); 
		}
		totDungCntTF.setText(totalDung + context.getString(R.string.cnt)); 
		totDropCntTF.setText(totalDrop + context.getString(R.string.cnt)); 
		
	    
		TextView tvNote = (TextView) view.findViewById(R.id.tv_start_time);
		TextView dungCntTF = (TextView) view.findViewById(R.id.rc_dung_count);
		TextView dropCntTF = (TextView) view.findViewById(R.id.rc_drop_count);
    	// Start time is shown as an AM/PM marker plus a 12-hour clock, the same pattern the edit
    	// dialog uses.
    	tvNote.setText(DateUtil.getCurrentTime(startTime, "a hh:mm"));
		dungCntTF.setText(bowel1 + context.getString(R.string.cnt)); 
		dropCntTF.setText(bowel0 + context.getString(R.string.cnt));
    
    }

	private boolean isNewGroup(Cursor cursor, int position) {
		cursor.getString(cursor.getColumnIndex("insertDate"));
		cursor.moveToPosition(position - 1);
		cursor.getString(cursor.getColumnIndex("insertDate"));
		cursor.moveToPosition(position);
		return false;
	}

	@Override
	public void onClick(final View view) {
		
		// Copies the tapped row's record into the fields. The dialog listener below keeps the tapped
		// row's own Model, since bindView overwrites the model field.
		final Model model = (Model) view.getTag();
		idx = model.getIdx();
		dungTmp = model.getDung();
		dropTmp = model.getDrop();
		
		// Menu order matters: index 0 is modify and index 1 is delete, matching the which checks
		// below.
		final String [] items = {context.getString(R.string.modify), context.getString(R.string.delete)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.executedOperation)
		.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0){
					updateBowel(model);
				}else if (which == 1){
					// Deletes by the tapped row's idx, then reloads the day in curDate.
					// changeCursor closes the old cursor and swaps in the new one before the list
					// and the widget refresh.
					mNursingListDAO.deleteRow(model.getIdx());
					Cursor c = mNursingListDAO.selectNoteList(4, curDate);
					changeCursor(c);
					notifyDataSetChanged();
					Toast.makeText(context, R.string.deleteRecord, Toast.LENGTH_SHORT).show();
					updateWidget();
				}				
			}
		 });
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();		
	}
    
    /**
     * Builds and shows the edit dialog for one record. Fills the fields from the Model's bowel
     * time and counts and wires the date and time fields to open pickers. Seeds the up* fields so
     * that a picker left untouched keeps the original value. Cancel only closes the dialog, and
     * the next updateBowel reseeds the fields.
     */
    private void updateBowel(final Model model) {
    	// Whatever this holds is replaced when OK computes the new time.
    	upStartTime = model.getBottleStartTime();
    	AlertDialog.Builder popDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    	
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View viewLayout = inflater.inflate(R.layout.update_bowel_dialog, (ViewGroup) view.findViewById(R.id.layout_update_volume_dialog));
        
    	edtDate = (EditText)viewLayout.findViewById(R.id.edt_datepick);
    	edtTime = (EditText)viewLayout.findViewById(R.id.edt_timepick);
    	edtDrop = (EditText)viewLayout.findViewById(R.id.edt_drop);
    	edtDung = (EditText)viewLayout.findViewById(R.id.edt_dung);
    	
    	edtDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDatePicker(model);				
			}
		});
    	
    	edtTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openTimePicker(model);				
			}
		});
    	
    	edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(model.getBowelTime())));
    	edtTime.setText(DateUtil.getCurrentTime(model.getBowelTime(),"a hh:mm"));
    	
    	edtDrop.setText(model.getDrop()+"");
    	edtDung.setText(model.getDung()+"");
    	
    	popDialog.setTitle(context.getString(R.string.alertVolume));
    	popDialog.setView(viewLayout);
    	
    	Calendar c = Calendar.getInstance();
        c.setTimeInMillis(model.getBowelTime());  
        upYy = c.get(Calendar.YEAR);
        upMm = c.get(Calendar.MONTH);
        upDd = c.get(Calendar.DATE);
        upHh = c.get(Calendar.HOUR_OF_DAY);
        upMn = c.get(Calendar.MINUTE);
    	
    	popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){  
       	// 확인 버튼 설정
	       	@Override
	            public void onClick(DialogInterface dialog, int which) {  
	
	       	dialog.dismiss();
	
	       	// Only year, month, day, hour and minute are set. Seconds and milliseconds stay
	       	// those of the record.
	       	Calendar cal = Calendar.getInstance();
	       	cal.setTimeInMillis(model.getBowelTime());
	    	cal.set(cal.YEAR,upYy);
	    	cal.set(cal.MONTH,upMm);
	    	cal.set(cal.DAY_OF_MONTH,upDd);
	    	cal.set(cal.HOUR_OF_DAY,upHh);
	    	cal.set(cal.MINUTE,upMn);
	    	upStartTime = cal.getTimeInMillis();
	    	
	    	// insertDate is stored as month and day only; a time on 22 May maps to the key
	    	// '05.22'.
	    	DateFormat df = new SimpleDateFormat("MM.dd");
			String inDate = df.format(upStartTime);

	    	int drop = 0, dung = 0;
	    	
	    	// A blank count field saves zero instead of passing empty text to parseInt.
	    	if(!(edtDrop.getText()+"").equals("")){
    			drop = Integer.parseInt(edtDrop.getText()+"");
	    	}
	    	if(!(edtDung.getText()+"").equals("")){
    			dung = Integer.parseInt(edtDung.getText()+"");
	    	}
	    	
			// Writes the day key, the start time and both counts in one update by idx.
			mNursingListDAO.updateBowelRow2(model.getIdx(), upStartTime, inDate, drop, dung);	

			// Requeries with the shown day, so a record moved to another date leaves the list
			// that is shown.
			Cursor cursor = mNursingListDAO.selectNoteList(4, curDate);							
			changeCursor(cursor);
			notifyDataSetChanged();
			Toast.makeText(context, R.string.modifyRecord, Toast.LENGTH_SHORT).show();
			updateWidget();
			clearTmpValues();
		    	
	        }  
	    }).setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int id) {
	    		dialog.cancel();
	    	}  
        });  
    	
    	popDialog.create();  
        popDialog.show();	
    }
    
    
    Dialog datePicker;
    Dialog timePicker;
   
    /**
     * Stores the picked date in upYy, upMm and upDd for the OK handler and shows it in the date
     * field. The Calendar here only formats the text, so its time of day does not matter.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	upYy = year;
        	upMm = monthOfYear;
        	upDd = dayOfMonth;
        	
        	Calendar c = Calendar.getInstance();
        	c.set(c.YEAR, upYy);
        	c.set(c.MONTH, upMm);
        	c.set(c.DAY_OF_MONTH, upDd);
        	edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(c.getTimeInMillis())));
        }
        
    };
    
    /**
     * Opens on the record's own date, not on the last pick. 'MM' yields 1 to 12 while
     * DatePickerDialog takes a zero-based month, so May gives 05 and then 4.
     */
    private void openDatePicker(Model model){
    	String myear = new SimpleDateFormat("yyyy").format(new Date(model.getBowelTime()));
    	String mmon = new SimpleDateFormat("MM").format(new Date(model.getBowelTime()));
    	String mday = new SimpleDateFormat("dd").format(new Date(model.getBowelTime()));
    	
    	datePicker = new DatePickerDialog(context, dateSetListener, Integer.parseInt(myear),Integer.parseInt(mmon)-1, Integer.parseInt(mday));
    	datePicker.show();
    }
    
    /**
     * Stores the picked hour (0 to 23) and minute for the OK handler and shows them as AM/PM text;
     * the pattern ignores the Calendar's date part.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			upHh = hourOfDay;
	    	upMn = minute;

	    	Calendar c = Calendar.getInstance();
        	c.set(c.HOUR_OF_DAY, upHh);
        	c.set(c.MINUTE, upMn);
        	edtTime.setText(DateUtil.getCurrentTime(c.getTimeInMillis(),"a hh:mm"));
		}
	};
     
	/**
	 * Opens on the record's own hour and minute. 'HH' gives 0 to 23, the form TimePickerDialog
	 * expects, and false shows a 12-hour clock.
	 */
	private void openTimePicker(Model model){
		timePicker = new TimePickerDialog(context, timeSetListener,Integer.parseInt(DateUtil.getCurrentTime(model.getBowelTime(),"HH")), Integer.parseInt(DateUtil.getCurrentTime(model.getBowelTime(),"mm")), false);
		timePicker.show();
	}
	
    /**
     * Zeroes the edited time parts; called only after a save, not on cancel.
     */
    public void clearTmpValues(){
	
    	upYy = 0;
    	upMm = 0;
    	upDd = 0;
    	upHh = 0;
    	upMn = 0;    	
    	upStartTime = 0;
    	
    }
    
	/**
	 * Broadcasts APPWIDGET_UPDATE with every AppWidget id, so the home-screen widget redraws after
	 * an edit or delete.
	 */
	public void updateWidget() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(context, AppWidget.class);		
	    update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mgr.getAppWidgetIds(new ComponentName(context, AppWidget.class)));		
	    context.sendBroadcast(update);
	}
}
