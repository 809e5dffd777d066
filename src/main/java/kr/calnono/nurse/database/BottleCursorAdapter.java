/*
 * Shows bottle-feeding records from a cursor as list rows and lets the user modify or delete each
 * one. bindView fills each row with its start and end times, duration and volume, and shows a
 * header with the record count, total duration and total volume for that row's insertDate. Tapping
 * a row opens a choice dialog. Delete removes the record by idx. Modify opens an edit dialog whose
 * date and time pickers write into the up* fields, which the OK handler reads back. After either
 * change the list is reloaded from NursingListDAO for curDate and the home-screen widget is told
 * to refresh. Fields such as curDate, view and itemType are overwritten on every bind, so they
 * hold values from the most recently bound row.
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

public class BottleCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	private int mLayout;
	private Context context;
	private static final int VIEW_TYPE_GROUP_START = 0;
	private static final int VIEW_TYPE_GROUP_CONT = 1;
	/**
	 * Set from the nursingType column on every bind, so getItemType reports the last bound row's
	 * type.
	 */
	private int itemType;
	private Model model;
	/**
	 * Set when the edit dialog opens, then read by the OK handler and by both picker listeners, so
	 * they always refer to the most recently opened dialog.
	 */
	EditText edtDate, edtTime, edtMin, edtSec, edtVol;
	private int bottleIdx, bottleVolume;
	private View view;
	private String curDate;
	
	/**
	 * Pending date and time parts for the edit dialog. updatedBottle seeds them from the record's
	 * start, the pickers overwrite them, and OK combines them into the new start time. upMm is
	 * zero-based, like Calendar.MONTH.
	 */
	int upYy = 0;
	int upMm = 0;
	int upDd = 0;
	int upHh = 0;
	int upMn = 0;
	long upStartTime = 0;
	
	public int getItemType() {
		return itemType;
	}

	public NursingListDAO mNursingListDAO;
	
	public BottleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		mLayout = layout;
		this.context =  context;
		mNursingListDAO = new NursingListDAO(context);
	}
	
	/**
	 * Inflates without attaching to parent; the adapter adds the view and bindView fills it.
	 */
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(mLayout, parent, false);
	}
	
	public void bindView(View view, Context context, Cursor cur) {
		
		String inDate = cur.getString(cur.getColumnIndex("insertDate"));
		curDate = inDate;	// 삭제할 때 사용하기 위해 담기
		this.view = view;	// 수정 후 설정 가져오기 위해 담기
		
		// Col_name define
		int idx = cur.getInt(cur.getColumnIndex("idx"));
		long startTime = cur.getLong(cur.getColumnIndex("startTime"));
		long endTime = cur.getLong(cur.getColumnIndex("endTime"));
		int actTime = cur.getInt(cur.getColumnIndex("ingTime"));
		String nDesc = cur.getString(cur.getColumnIndex("nursingDesc"));
		itemType = cur.getInt(cur.getColumnIndex("nursingType"));
		
		int volume = cur.getInt(cur.getColumnIndex("volume"));		// 용량
		int volumeType = cur.getInt(cur.getColumnIndex("volumeType"));	// 용량 종류
		int bottleType = cur.getInt(cur.getColumnIndex("bottleType"));	// 젖병 종류
		
		int position = cur.getPosition();

		LinearLayout llHeader = (LinearLayout)view.findViewById(R.id.llHeader);
		LinearLayout row = (LinearLayout)view.findViewById(R.id.each_row);
		// The adapter handles every row tap. The Model tag carries that row's idx, volume, start
		// time and duration to onClick.
		row.setOnClickListener(this);
		
		model = new Model();
		model.setIdx(idx);
		model.setVolume(volume);
		model.setBottleStartTime(startTime);
		model.setBottleSec(actTime);
		row.setTag(model);
		
		int viewType;
		// Whether the header shows depends only on the result of isNewGroup, and the first row
		// always shows it.
		if ( position == 0) {
			viewType = VIEW_TYPE_GROUP_START;
		} else {
			if ( isNewGroup(cur, position) ) {
				viewType = VIEW_TYPE_GROUP_START;
			} else {
				viewType = VIEW_TYPE_GROUP_CONT;
			}
		}

		if( viewType == VIEW_TYPE_GROUP_START ) {
			llHeader.setVisibility(View.VISIBLE);
		} else {
			llHeader.setVisibility(View.GONE);
		}

		/* 테이블 조회 */
		int totalBottleSec = mNursingListDAO.selectTotalTime(1 , inDate);
		int totalBottleVolume = mNursingListDAO.selectTotalVolume(1 , inDate);

		TextView totalTF = (TextView) view.findViewById(R.id.tvHeader_total);
		TextView totalBottleSecTF = (TextView) view.findViewById(R.id.tvHeader_);
		totalBottleSecTF.setVisibility(View.VISIBLE);

		// The count is the cursor's full row count. For example, 3 rows with a total of 150
		// seconds give "3" + cnt2 + "(2" + min + " 30" + sec + ")", and the volume is appended
		// after it.
		if(cur.getCount() != 0) {
			
			if( totalBottleSec < 60 ) {
				totalBottleSecTF.setText(cur.getCount() + context.getString(R.string.cnt2) + "(" + totalBottleSec
						+ context.getString(R.string.sec) + ")");
			} else if( totalBottleSec >= 60) {
				totalBottleSecTF.setText(cur.getCount() + context.getString(R.string.cnt2) + "("
						+ (totalBottleSec / 60) + context.getString(R.string.min) + " "
						+ (totalBottleSec % 60) + context.getString(R.string.sec) + ")");	
			} else if( totalBottleSec >= 3600 ) {
				totalBottleSecTF.setText(cur.getCount() + context.getString(R.string.cnt2) + "("
						+ (totalBottleSec / 3600) + context.getString(R.string.hour) + " "
						+ (totalBottleSec % 3600) + context.getString(R.string.min) + ")");
			}
			totalTF.setText(cur.getCount() + context.getString(R.string.cnt));
			
		} else {
			totalTF.setText("0" + context.getString(R.string.cnt));
		}
		
		// 용량 표시 추가
		totalBottleSecTF.append(" "+totalBottleVolume+"ml");
		
		TextView tvNote = (TextView) view.findViewById(R.id.tv_start_time);
		TextView durTF = (TextView) view.findViewById(R.id.tv_breast_dur);

		// The "a hh:mm" pattern gives an AM/PM marker and a 12-hour clock time for both start and
		// end.
		tvNote.setText(DateUtil.getCurrentTime(startTime, "a hh:mm") + " ~ " + DateUtil.getCurrentTime(endTime, "a hh:mm"));

		//용량 표시 추가
		if (actTime < 60) {
			durTF.setText(actTime + context.getString(R.string.sec)+" "+volume+"ml");
		} else if (actTime >= 60) {
			durTF.setText((actTime / 60) + context.getString(R.string.min) + " "
			+ (actTime % 60) + context.getString(R.string.sec)+" "+volume+"ml");
		} else if (actTime >= 3600) {
			durTF.setText((actTime / 3600) + context.getString(R.string.hour) + " "
			+ (actTime % 3600) + context.getString(R.string.min)+" "+volume+"ml");
		}

	}

	private boolean isNewGroup(Cursor cursor, int position) {
		String currentDayStr = cursor.getString(cursor.getColumnIndex("insertDate"));
		curDate = currentDayStr;
		
		// The cursor is moved back to position before returning, so the adapter still sees the row
		// being bound.
		cursor.moveToPosition(position - 1);
		cursor.getString(cursor.getColumnIndex("insertDate"));
		cursor.moveToPosition(position);
		
		return false;
	}

	@Override
	public void onClick(final View view) {
		// The dialog callbacks use the tapped row's own Model, since bindView overwrites the model
		// field; bottleIdx and curDate come from the fields.
		final Model model = (Model)view.getTag();
			
		// Kept in fields because the dialog callback runs later. Delete uses bottleIdx rather than
		// the captured model.
		bottleIdx = model.getIdx();
		bottleVolume = model.getVolume();
				
		final String items[] = {context.getString(R.string.modify), context.getString(R.string.delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(context, 
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.executedOperation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) /** 수정 */ {
					updatedBottle(model);
				} else if (which == 1) /** 삭제 */{
					/*  테이블 삭제  */
					mNursingListDAO.deleteRow(bottleIdx);
					
					// Reloads using curDate, which is the insertDate of the last row bound, not
					// necessarily the tapped row's date.
					Cursor c = mNursingListDAO.selectNoteList(1, curDate);
					changeCursor(c);
					notifyDataSetChanged();
					Toast.makeText(context, R.string.deleteRecord, Toast.LENGTH_SHORT).show();
					// 위젯 업데이트
					updateWidget();
				}
			}
		});
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();
	}
	
	private void updatedBottle(final Model model) {
		upStartTime=model.getBottleStartTime();
		AlertDialog.Builder popDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflation root is looked up inside the most recently bound row view, held in the
		// view field.
		View viewLayout = inflater.inflate(R.layout.update_bottle_dialog,
		(ViewGroup)view.findViewById(R.id.layout_update_volume_dialog));

		edtDate = (EditText)viewLayout.findViewById(R.id.edt_datepick);
		edtTime = (EditText)viewLayout.findViewById(R.id.edt_timepick);
		edtMin = (EditText)viewLayout.findViewById(R.id.edt_min);
		edtSec = (EditText)viewLayout.findViewById(R.id.edt_sec);
		edtVol = (EditText)viewLayout.findViewById(R.id.edt_vol) ;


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

		// 기본 값 보여주기
		edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(model.getBottleStartTime())));
		edtTime.setText(DateUtil.getCurrentTime(model.getBottleStartTime(), "a hh:mm"));
		// The stored duration in seconds is split into separate minute and second fields through
		// DateUtil.
		edtMin.setText(DateUtil.getSecToM(model.getBottleSec()));
		edtSec.setText(DateUtil.getSecToS(model.getBottleSec()));
		edtVol.setText(""+model.getVolume());

		popDialog.setTitle(context.getString(R.string.alertVolume));
		popDialog.setView(viewLayout);

		// Seeding the up* fields from the record means that pressing OK without using a picker
		// keeps the original date and time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(model.getBottleStartTime());
		upYy = c.get(Calendar.YEAR);
		upMm = c.get(Calendar.MONTH);
		upDd = c.get(Calendar.DAY_OF_MONTH);
		upHh = c.get(Calendar.HOUR_OF_DAY);
		upMn = c.get(Calendar.MINUTE);


		
	// Button OK 설정
		popDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			// 수정 클릭
			
			
			dialog.dismiss();

			// Date 설정
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(model.getBottleStartTime());

			// Only year through minute are replaced. Seconds and milliseconds stay those of the
			// record's start.
			cal.set(Calendar.YEAR, upYy);
			cal.set(Calendar.MONTH, upMm);
			cal.set(Calendar.DAY_OF_MONTH, upDd);
			cal.set(Calendar.HOUR_OF_DAY, upHh);
			cal.set(Calendar.MINUTE, upMn);

			upStartTime = cal.getTimeInMillis();

			DateFormat df = new SimpleDateFormat("MM.dd");
			// For example, March 5 gives "03.05". This string is stored as the row date.
			String inDate = df.format(upStartTime);

			// An empty field counts as 0. A non-numeric entry makes Integer.parseInt throw
			// NumberFormatException.
			int min = 0;
			int sec = 0;

			if(!("" + edtMin.getText()).equals("")) {
				min = Integer.parseInt(""+edtMin.getText());
			}
			if(!("" + edtSec.getText()).equals("")) {
				sec = Integer.parseInt(""+edtSec.getText());
			}

			// For example, 2 minutes and 30 seconds give an ingTime of 150. The end time is the
			// new start time plus 2 minutes 30 seconds.
			int ingTime = (min*60) + sec;

			cal.add(Calendar.MINUTE, min);
			cal.add(Calendar.SECOND, sec);
			long endTime = cal.getTimeInMillis();

			// The volume stays 0 when the field is left empty.
			int vol = 0;

			if(!("" + edtVol.getText()).equals("")) {
				vol = Integer.parseInt(""+edtVol.getText());
			}

			/* 테이블 수정 */
			
			mNursingListDAO.updateBottleRow2(model.getIdx(), upStartTime , ingTime, inDate, endTime, vol);

			/*  테이블 조회 */
			Cursor cursor = mNursingListDAO.selectNoteList(1, curDate);
			// The list is reloaded for the shown day, so a record moved to another day leaves it.
			changeCursor(cursor);
			notifyDataSetChanged();
			Toast.makeText(context, R.string.modifyRecord, Toast.LENGTH_SHORT).show();
			// 위젯 업데이트
			updateWidget();
			clearTmpValues();

		}
	})

	// Button Cancel 설정
	.setNegativeButton(R.string.exitNo,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Cancel closes the dialog without writing anything; the up* fields keep whatever the
			// pickers set until the next edit dialog reseeds them.
			dialog.cancel();
		}
	});
	
	popDialog.create();
	popDialog.show();
	
	}

    /**
     * monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged. The
     * display calendar starts from the current moment with only the date fields replaced.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

            upYy = year;
            upMm = monthOfYear;
            upDd = dayOfMonth;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, upYy);
            c.set(Calendar.MONTH, upMm);
            c.set(Calendar.DATE, upDd);

            edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(c.getTimeInMillis())));

        }
    };

    Dialog datePicker;

    private void openDatePicker(Model model) {
        String myear = new SimpleDateFormat("yyyy").format(new Date(model.getBottleStartTime()));
        String mmon = new SimpleDateFormat("MM").format(new Date(model.getBottleStartTime()));
        String mday = new SimpleDateFormat("dd").format(new Date(model.getBottleStartTime()));

        // The "MM" pattern gives 1 to 12 while DatePickerDialog expects a zero-based month, so
        // "03" becomes 2.
        datePicker = new DatePickerDialog(context, dateSetListener, Integer.parseInt(myear), Integer.parseInt(mmon) - 1,
                Integer.parseInt(mday));
        datePicker.show();
    }

    /**
     * Stores a 24-hour hour. The field shows it in the same "a hh:mm" form as the row list.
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

    Dialog timePicker;

    private void openTimePicker(Model model) {
        // The "HH" pattern gives an hour from 0 to 23, which the picker expects. false makes the
        // picker show a 12-hour clock.
        timePicker = new TimePickerDialog(context, timeSetListener, Integer.parseInt(DateUtil.getCurrentTime(model.getBottleStartTime(), "HH")),
                Integer.parseInt(DateUtil.getCurrentTime(model.getBottleStartTime(), "mm")), false);
        timePicker.show();
    }
	
	/**
	 * Has an empty body, so the up* fields are only reset when the next edit dialog opens.
	 */
	public void clearTmpValues() {

	}
    /**
     * Sends ACTION_APPWIDGET_UPDATE directly to AppWidget, with the ids of every placed instance
     * of that provider, so each one refreshes after a change.
     */
    public void updateWidget(){
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setClass(context, AppWidget.class);

        int[] ids = mgr.getAppWidgetIds(new ComponentName(context, AppWidget.class));
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        context.sendBroadcast(update);
    }
}
