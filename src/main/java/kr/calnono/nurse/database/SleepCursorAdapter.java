/*
 * Shows the records of type 3 from NursingListDAO in a list, and lets the user edit or delete each
 * one. For each row, bindView fills in the start and end times and the duration, and fills the
 * header with the day's record count and its total time. Tapping a row opens a choice dialog. Edit
 * opens a form whose date and time pickers write into the shared upYy to upMn fields, and its OK
 * button saves the result through the DAO. After a save or a delete, the list is reloaded for
 * curDate with changeCursor and the home-screen widget is told to refresh.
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

public class SleepCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	/**
	 * Row kinds: only a group start shows the header.
	 */
	private static final int VIEW_TYPE_GROUP_START = 0;	private static final int VIEW_TYPE_GROUP_CONT = 1;	
	private Context context; private View view;
	public NursingListDAO mNursingListDAO;
	private Model model;	private String curDate;	
	private int idx; 	private int itemType;	private int mLayout;	private int totalSleepMin = 0;
	
	/**
	 * These fields are shared by updateSleep, both picker listeners and the OK handler.
	 * updateSleep seeds them from the record, each picker overwrites its own part, and OK reads
	 * them all, so they hold one edit at a time.
	 */
	int upYy = 0; 			// 수정할 년도 
    int upMm = 0; 			// 수정할 월
    int upDd = 0; 	     	// 수정할 일 
    int upHh = 0; 	     	// 수정할 시
    int upMn = 0; 	     	// 수정할 분
    long upStartTime = 0;   // 수정할 시작시간
    
	// 일 picker
	Dialog datePicker;
    /**
     * Reassigned each time updateSleep inflates a form, so the picker listeners always write into
     * the most recently opened form.
     */
    EditText edtDate; 		
    EditText edtTime; 	    
    EditText edtHour; 	    
    EditText edtMin; 		
	
	/**
	 * The DAO is built once here and serves the header totals, deletes, updates and list reloads.
	 */
	public SleepCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to); this.mLayout = layout;	this.context = context;	mNursingListDAO= new	NursingListDAO(context);
	}

	public int getItemType() {
		return itemType;
	}
	
	/**
	 * Every row inflates the same layout, and attachToRoot is false because the list adds the row
	 * itself.
	 */
	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent)
	{
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    return li.inflate(mLayout, parent, false);
	}
	
	@Override
 	public void bindView(View view, Context context, Cursor cur) {		
		// Kept so that updateSleep can look up a view when it inflates its form.
		this.view = view;
		String inDate = cur.getString(cur.getColumnIndex("insertDate"));
		curDate = inDate;
	    long startTime = cur.getLong(cur.getColumnIndex("startTime"));
	    int idx =  cur.getInt(cur.getColumnIndex("idx"));
	    long endTime = cur.getLong(cur.getColumnIndex("endTime"));
		int actTime =  cur.getInt(cur.getColumnIndex("ingTime"));
		cur.getString(cur.getColumnIndex("nursingDesc"));
		itemType = cur.getInt(cur.getColumnIndex("nursingType"));
		cur.getInt(cur.getColumnIndex("volume"));
		cur.getInt(cur.getColumnIndex("volumeType"));
		cur.getInt(cur.getColumnIndex("bottleType"));
		
		// The row's place in the cursor decides whether it starts a group.
		int position = cur.getPosition();

		LinearLayout llHeader = (LinearLayout)view.findViewById(R.id.llHeader);
		LinearLayout row = (LinearLayout)view.findViewById(R.id.each_row);
		
		model = new Model();
		model.setIdx(idx); model.setSleepStartTime(startTime); model.setSleepSec(actTime);
		// The Model tagged on the row carries idx, start time and duration to onClick, so tapping
		// needs no new query.
		row.setTag(model);	row.setOnClickListener(this);
		
		// 새로운 그룹 시작 여부를 검사
		int viewType;
		// The first row always gets a header, and isNewGroup is never called for it, so it never
		// moves the cursor to position -1.
		if (position == 0) {
			viewType = VIEW_TYPE_GROUP_START;
		} else {
			boolean newGroup = isNewGroup(cur, position);
			if (newGroup) {
				viewType = VIEW_TYPE_GROUP_START;
			} else {
				viewType = VIEW_TYPE_GROUP_CONT;
			}
		}
		
		// 뷰 타입에 따라 헤더 표시 여부를 정한다
		if ( viewType == VIEW_TYPE_GROUP_START) {
			// 그룹이 시작되는 위치에서만 헤더를 표시한다
			llHeader.setVisibility(View.VISIBLE);

		} else {
			llHeader.setVisibility(View.GONE);
		}
		
		// Asked on every bind for the bound row's insertDate. The result is read as seconds below.
		int totalSleepMin = mNursingListDAO.selectTotalTime(3, inDate);
		
		TextView totalTF = (TextView)	view.findViewById(R.id.tvHeader_total);
		TextView totalSleepMinTF = (TextView)	view.findViewById(R.id.tvHeader_);
		
		if (cur.getCount() != 0)	{
			totalSleepMinTF.setVisibility(View.VISIBLE);
			
			totalTF.setText(" " + cur.getCount()+context.getString(R.string.cnt));
			// Seconds become minutes, then hours. For example, 4000 gives tmpM 66 and s 40, then h
			// 1 and m 6, so the text reads 1 hour 6 min. Under an hour, 2000 reads 33 min 20 sec.
			int tmpM = totalSleepMin / 60;
			int s = totalSleepMin % 60;
			
			int h = tmpM / 60;
			int m = tmpM % 60;
			
			if (h == 0)
				totalSleepMinTF.setText(cur.getCount() + context.getString(R.string.cnt2) + "(" + tmpM+context.getString(R.string.min)+" "+s+context.getString(R.string.sec)+")");
			else if (h != 0)
				totalSleepMinTF.setText(cur.getCount() + context.getString(R.string.cnt2) + "(" + h+context.getString(R.string.hour)+" "+m+context.getString(R.string.min)+")");

		}	else {	totalTF.setText(" 0"+context.getString(R.string.cnt)); }
		
		TextView tvNote = (TextView) view.findViewById(R.id.tv_start_time);						// 시작 ~ 종료 시간
		TextView durTF = (TextView) view.findViewById(R.id.tv_sleep_dur);						// 수면 시간
		
		// The start and end of the record, each as a 12-hour clock with an AM or PM marker.
		tvNote.setText(DateUtil.getCurrentTime(startTime, "a hh:mm") + " ~ " + DateUtil.getCurrentTime(endTime, "a hh:mm"));										
		
		durTF.setText(DateUtil.getSecToTimeFormatHMS(context, actTime));
		
	}
	
	/**
	 * Reads the previous row and moves back to the bound row so the cursor is left where bindView
	 * found it. It returns false in every case, so only position 0 shows a header.
	 */
	private boolean isNewGroup(Cursor cursor, int position ) {
		// curDate is the insertDate of the row being bound, as bindView has already set it.
		curDate =  cursor.getString(cursor.getColumnIndex("insertDate"));		

		cursor.moveToPosition(position - 1);
		cursor.getString(cursor.getColumnIndex("insertDate"));		
		cursor.moveToPosition(position);

		return false;
	}

	// 클릭이벤트 처리부분
	@Override
	public void onClick(final View view) {
	    // The tag is the Model set in bindView. bindView overwrites the model field, so the dialog
	    // callbacks keep the tapped row's Model; idx is a field and holds the row clicked last.
	    final Model model = (Model) view.getTag();
	    // idx is a field, so the delete branch uses the row tapped most recently.
	    idx = model.getIdx();	// 순번
	    
		final String[] items = new String[]{context.getString(R.string.modify),context.getString(R.string.delete)};	//종류 선택을위한 다이얼로그
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.executedOperation)
		.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the index into items, so 0 is modify and 1 is delete.
				if (which == 0)	{
					updateSleep(model);
				} else if (which == 1){	// 선택한 기록 삭제
					mNursingListDAO.deleteRow(idx);
					// Reloads with curDate, the insertDate of the last row that was bound, and
					// swaps in the new cursor so the deleted row disappears.
					Cursor c = mNursingListDAO.selectNoteList(3, curDate);
					changeCursor(c);
					notifyDataSetChanged();
					Toast.makeText(context, R.string.deleteRecord,Toast.LENGTH_SHORT).show();
					updateWidget();
				}
			}
		});
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();
	}

	private void updateSleep(final Model model) {
		// upStartTime starts as the record's own start and is replaced only when OK is pressed.
		upStartTime = model.getSleepStartTime();
		AlertDialog.Builder popDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT); 
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View viewLayout = inflater.inflate(R.layout.update_sleep_dialog,(ViewGroup)view.findViewById(R.id.layout_update_volume_dialog));
		edtDate = (EditText) viewLayout.findViewById(R.id.edt_datepick);
		edtTime = (EditText) viewLayout.findViewById(R.id.edt_timepick);
		edtHour = (EditText) viewLayout.findViewById(R.id.edt_hour);
		edtMin = (EditText) viewLayout.findViewById(R.id.edt_min);
	    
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
	  	// 해당 항목 정보 셋팅
		edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(model.getSleepStartTime())));
		edtTime.setText(DateUtil.getCurrentTime(model.getSleepStartTime(), "a hh:mm"));
		edtHour.setText(DateUtil.getSecToH(model.getSleepSec())); 
		edtMin.setText(DateUtil.getSecToM2(model.getSleepSec()));
		
	    popDialog.setTitle(context.getString(R.string.alertVolume));
	    popDialog.setView(viewLayout); 
	    
	    // 수정할 항목의 시작시간으로 초기화
	    Calendar c = Calendar.getInstance();
	    c.setTimeInMillis(model.getSleepStartTime());
	    upYy = c.get(Calendar.YEAR); 
	    upMm = c.get(Calendar.MONTH); 
	    upDd = c.get(Calendar.DATE); 
	    upHh = c.get(Calendar.HOUR_OF_DAY); 
	    upMn = c.get(Calendar.MINUTE);

	    popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
        	public void onClick(DialogInterface dialog, int which) { 
        		dialog.dismiss();
        		// Only year, month, day, hour and minute are set. The seconds and milliseconds
        		// stay those of the record's start.
        		Calendar cal = Calendar.getInstance();
        		// Starting from the record's own start keeps its seconds and milliseconds while
        		// the picked fields replace the rest.
        		cal.setTimeInMillis(model.getSleepStartTime());
        		cal.set(Calendar.YEAR, upYy);
        		cal.set(Calendar.MONTH, upMm);
        		cal.set(Calendar.DATE, upDd);
        		cal.set(Calendar.HOUR_OF_DAY, upHh);
            	cal.set(Calendar.MINUTE, upMn);
            	Toast.makeText(context, upYy + " " + upMm + " " + upDd, Toast.LENGTH_SHORT).show();
            	upStartTime = cal.getTimeInMillis();
            	DateFormat  df = new SimpleDateFormat("MM.dd");
        	    // The day key holds only month and day. The list below is reloaded for the shown
        	    // day, so a record moved to another day leaves it.
        	    String inDate = df.format(upStartTime);
        	    
        	    // An empty hour or minute field counts as zero.
        	    int hour = 0;
        	    int min = 0;
        	    
        	    if (!(""+edtHour.getText() +"").equals(""))
        	    	hour = Integer.parseInt(edtHour.getText()+"");
        	    
        	    if (!(""+edtMin.getText()+"" ).equals(""))
        	    	min = Integer.parseInt(edtMin.getText()+"");
        	    
        	    // The duration is stored in seconds. For example, 1 h 30 min gives 5400.
        	    int ingTime = (hour*60*60) + (min*60);
        	    
        	    // The end is the new start plus the duration. Calendar carries past midnight, so
        	    // 22:50 plus 1 h 30 min ends at 00:20 the next day.
        	    cal.add(Calendar.HOUR, hour); cal.add(Calendar.MINUTE, min);
            	long endTime = cal.getTimeInMillis();
            	
        	    // Saves the start, duration, day key and end for the record's own idx, which comes
        	    // from the Model and not the idx field.
        	    mNursingListDAO.updateSleepRow(model.getIdx(), upStartTime, ingTime, inDate, endTime);
        	    
                // Reloads the day that was being shown, not the record's new day.
                Cursor cursor = mNursingListDAO.selectNoteList(3, curDate);
				changeCursor(cursor);
				notifyDataSetChanged();		
				Toast.makeText(context, R.string.modifyRecord, Toast.LENGTH_SHORT).show();
				updateWidget();
				clearTmpValues();
            	} 
            }) 
            .setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
               } }); 
	    // Builds and shows the edit form. Its buttons above dismiss or cancel it.
	    popDialog.create(); popDialog.show();
	}

 	// 시간 수정에 대한 listener
	Dialog timePicker;
	/**
	 * Stores the picked hour and minute. It formats them on today's calendar only to render the
	 * text, and the date part is dropped.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			upHh = hourOfDay;
			upMn = minute;
			Calendar c = Calendar.getInstance();
        	c.set(Calendar.HOUR_OF_DAY, upHh);
        	c.set(Calendar.MINUTE, upMn);

        	edtTime.setText(DateUtil.getCurrentTime(c.getTimeInMillis(), "a hh:mm"));
		}
	};
	
 	// 날짜 수정에 대한 listener
	DatePickerDialog.OnDateSetListener dateSetListener = new  DatePickerDialog.OnDateSetListener()
	{
		// Stores the picked date, where monthOfYear is zero-based, and shows it in the same format
		// that the form was prefilled with.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			upYy = year; upMm = monthOfYear; upDd = dayOfMonth;
			Calendar c = Calendar.getInstance();
        	c.set(Calendar.YEAR, upYy); c.set(Calendar.MONTH, upMm); c.set(Calendar.DATE, upDd); 
        	edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(c.getTimeInMillis())));
        	
		}
	};
	
	/**
	 * The picker opens on the record's original date, not on an earlier pick. "MM" is one-based,
	 * hence the minus 1: "03" becomes 2.
	 */
	private void openDatePicker(Model model) {
		String myear = new SimpleDateFormat("yyyy").format(new Date(model.getSleepStartTime()));
		String mmon = new SimpleDateFormat("MM").format(new Date(model.getSleepStartTime()));
		String mday = new SimpleDateFormat("dd").format(new Date(model.getSleepStartTime()));

		datePicker = new DatePickerDialog(context,  dateSetListener, Integer.parseInt(myear), Integer.parseInt(mmon)-1, Integer.parseInt(mday));
        datePicker.show();
	}
	
	private void openTimePicker(Model model) {
		// HH gives the hour from 0 to 23, as the picker expects. The false argument sets a 12-hour
		// display, to match the form's AM and PM text.
		timePicker = new TimePickerDialog(context, timeSetListener, Integer.parseInt(DateUtil.getCurrentTime(model.getSleepStartTime(), "HH")), Integer.parseInt(DateUtil.getCurrentTime(model.getSleepStartTime(), "mm")), false);
        timePicker.show();
	}
	
	public void clearTmpValues() {
		
	}
	
	// 위젯 갱신 셋팅
	public void updateWidget() {
		// Sends the standard widget update broadcast straight to AppWidget, listing every id of
		// that widget, so all of its instances redraw.
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		Intent update = new   Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    update.setClass(context, AppWidget.class);
	    update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,mgr.getAppWidgetIds(new ComponentName(context, AppWidget.class)));
	    context.sendBroadcast(update);
	}
}
