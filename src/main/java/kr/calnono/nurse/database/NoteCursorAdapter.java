/*
 * Binds nursing records from a cursor into list rows and lets the user edit or delete one by
 * tapping it. bindView fills each row with a header (record count and summed time), a time range,
 * a duration and one icon per side marker in the description, and tags the row with a Model.
 * onClick reads that tag and opens a modify/delete menu. The modify dialog and the date/time
 * pickers share the up* fields, which the OK handler combines into the new start time. Both the
 * edit and delete paths write through NursingListDAO, reload the list for curDate, swap the cursor
 * in and broadcast a widget refresh.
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
import android.util.Log;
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
import kr.calnono.nurse.util.Trace;

public class NoteCursorAdapter extends SimpleCursorAdapter implements
		View.OnClickListener {

	/**
	 * Header modes for a row: START shows llHeader, CONT hides it.
	 */
	private static final int VIEW_TYPE_GROUP_START = 0;
	private static final int VIEW_TYPE_GROUP_CONT = 1;

	/**
	 * Created once in the constructor with the adapter's context and used for totals, reloads,
	 * updates and deletes.
	 */
	public NursingListDAO mNursingListDAO;
	private Context context;
	private int mLayout;
	/**
	 * Set from the tapped row's Model in onClick and read by the delete branch of the menu.
	 */
	private int idx;
	private View view;
	/**
	 * Holds the insertDate of the row bound most recently, not necessarily the tapped one, and is
	 * the day both edit and delete reload.
	 */
	private String curDate;

	/**
	 * Overwritten on every bindView, so getItemType reports the nursingType of the last bound row.
	 */
	private int itemType;

	public int getItemType() {
		return itemType;
	}

	/**
	 * The from/to arrays go to SimpleCursorAdapter unchanged, and mLayout keeps the row layout for
	 * newView.
	 */
	public NoteCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		mLayout = layout;
		this.context = context;
		mNursingListDAO = new NursingListDAO(context);
	}

	/**
	 * Inflates with attachToRoot false, because the list view adds the returned row to the parent
	 * itself.
	 */
	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(mLayout, parent, false);
	}

	/**
	 * Also stores the row in the view field, which updatedNote later uses when it inflates the
	 * edit dialog.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cur) {
		this.view = view;
		String inDate = cur.getString(cur.getColumnIndex("insertDate"));
		curDate = inDate;
		long startTime = cur.getLong(cur.getColumnIndex("startTime"));
		int idx = cur.getInt(cur.getColumnIndex("idx"));
		long endTime = cur.getLong(cur.getColumnIndex("endTime"));
		int actTime = cur.getInt(cur.getColumnIndex("ingTime"));
		String desc = cur.getString(cur.getColumnIndex("nursingDesc"));
		itemType = cur.getInt(cur.getColumnIndex("nursingType"));
		cur.getInt(cur.getColumnIndex("volume"));
		cur.getInt(cur.getColumnIndex("volumeType"));
		cur.getInt(cur.getColumnIndex("bottleType"));
		int bowel0 = cur.getInt(cur.getColumnIndex("bowel0"));
		int bowel1 = cur.getInt(cur.getColumnIndex("bowel1"));

		// Saved before isNewGroup moves the cursor, so the cursor can be put back on the row being
		// bound.
		final int position = cur.getPosition();
		LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
		LinearLayout row = (LinearLayout) view.findViewById(R.id.each_row);
		Model model = new Model();
		model.setIdx(idx);
		model.setBreastStartTime(startTime);
		model.setBreastDate(inDate);
		model.setLastBowel0(bowel0);
		model.setLastBowel1(bowel1);
		// The Model carries idx, start time, date and both per-side durations (bowel0 and bowel1),
		// which are all that onClick and updatedNote read back from the row.
		row.setTag(model);
		row.setOnClickListener(this);

		// Position 0 always opens a group. Every later position asks isNewGroup.
		int viewType;
		if (position == 0) {
			viewType = VIEW_TYPE_GROUP_START;
		} else {
			if (isNewGroup(cur, position)) {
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

		// The total is treated as seconds when shown. The first argument 0 is also the value
		// passed to selectNoteList when the list is reloaded.
		int totalBreastMin = mNursingListDAO
				.selectTotalTime(0, inDate);
		TextView totalTF = (TextView) view.findViewById(R.id.tvHeader_total);
		TextView totalBreastMinTF = (TextView) view
				.findViewById(R.id.tvHeader_);

		totalBreastMinTF.setVisibility(View.VISIBLE);
		if (cur.getCount() != 0) {
			// The count comes from cur.getCount(), which covers the whole cursor, not only the
			// rows of this date. For a total under 60 the time is shown as plain seconds, for
			// example 45 sec.
			if (totalBreastMin < 60) {
				totalBreastMinTF.setText(" "
						+ cur.getCount()
						+ context.getString(R.string.cnt2)
						+ " ("
						+ totalBreastMin
						+ context
								.getString(R.string.sec).toString() + ")");
			} else if (totalBreastMin >= 60) {
				// For a total of 60 or more, the time is split into minutes and the remaining
				// seconds, for example 125 gives 2 min 5 sec.
				totalBreastMinTF.setText(" "
						+ cur.getCount()
						+ context.getString(R.string.cnt2)
						+ " ("
						+ totalBreastMin
						/ 60
						+ context.getString(R.string.min).toString()
						+ " "
						+ totalBreastMin
						% 60
						+ context.getString(R.string.sec).toString() + ")");
			} else if (totalBreastMin >= 3600) {
				totalBreastMinTF.setText(" "
						+ cur.getCount()
						+ context.getString(R.string.cnt2)
						+ " ("
						+ totalBreastMin
						/ 3600
						+ context.getString(R.string.hour).toString()
						+ " "
						+ totalBreastMin
						% 3600
						+ context.getString(R.string.min).toString() + ")");
			}
			// The count is written to both header views, here with the cnt string and above with
			// cnt2.
			totalTF.setText(cur.getCount()
					+ context.getString(R.string.cnt).toString());
		}else{
			totalTF.setText("0"+context.getString(R.string.cnt).toString());
		}
		
		TextView tvNote = (TextView) view.findViewById(R.id.tv_start_time);
		TextView durTF = (TextView) view.findViewById(R.id.tv_breast_dur);

		tvNote.setText(DateUtil.getCurrentTime(startTime, "a hh:mm")
				+ " ~ "
				+ DateUtil.getCurrentTime(endTime, "a hh:mm"));
		// Minutes are truncated, so an actTime of 150 shows "2" with the min string, while 45
		// shows "45" with the sec string.
		int rowMin = actTime / 60;
		if (rowMin > 0) {
			durTF.setText(Integer.toString(actTime / 60)
					+ context.getString(R.string.min).toString());
		} else if (rowMin == 0) {
			durTF.setText(Integer.toString(actTime)
					+ context.getString(R.string.sec).toString());
		}

		// Show one icon per side/arrow character of the nursing description
		LinearLayout dirLayout = (LinearLayout) view.findViewById(R.id.direction_layout);
		// Rows are recycled, so icons from a previously bound row must be removed before
		// adding new ones, also for a record with no description.
		dirLayout.removeAllViews();
		if (desc != null && desc.length() != 0) {
			String descTmp = desc.replaceAll("\\p{Space}","");
			Trace.log(descTmp);
			for (int i = 0; i < descTmp.length(); i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(0, 0, 5, 0);
				Log.v("DESC", "i = = = = = = = " + i);
				// Whitespace has already been removed. Each '좌' adds a left icon, each '우' a right
				// icon and each '→' an arrow, and any other character adds nothing.
				if (descTmp.charAt(i) == '좌') {
					iv.setImageResource(R.drawable.left);
					dirLayout.addView(iv);
				} else if (descTmp.charAt(i) == '우') {
					iv.setImageResource(R.drawable.right);
					dirLayout.addView(iv);
				} else if (descTmp.charAt(i) == '→') {
					iv.setImageResource(R.drawable.rc_breast_arrow);
					dirLayout.addView(iv);
				}
			}
		}
	}

	/**
	 * Moves the cursor to the previous row and back, so the caller stays on the row being bound.
	 * It also refreshes curDate, which bindView has already set to the same row's date.
	 */
	private boolean isNewGroup(Cursor cursor, int position) {
		curDate = cursor
				.getString(cursor.getColumnIndex("insertDate"));
		// Moves to the previous row and then straight back to position, so later reads in bindView
		// stay on the row being bound.
		cursor.moveToPosition(position - 1);
		cursor.getString(cursor
				.getColumnIndex("insertDate"));
		cursor.moveToPosition(position);

		// Because this returns false, only the row at position 0 ever shows the header.
		return false;
	}

	/**
	 * Handles taps on rows. The Model tag was set in bindView.
	 */
	@Override
	public void onClick(final View view) {
		final Model mModel = (Model) view.getTag();
		// Kept in a field because the menu's delete branch runs later, inside the dialog listener.
		idx = mModel.getIdx();

		String[] items = {
				context.getString(R.string.modify).toString(),
				context.getString(R.string.delete).toString() };

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_DARK);

		builder.setTitle(R.string.executedOperation).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							updatedNote(mModel);
						} else {
							// After the delete, the list is reloaded for curDate, the new cursor
							// replaces the old one, and the widget is told to refresh.
							mNursingListDAO.deleteRow(idx);
							Cursor c = mNursingListDAO.selectNoteList(
									0, curDate);
							changeCursor(c);
							notifyDataSetChanged();
							Toast.makeText(context, R.string.deleteRecord,
									Toast.LENGTH_SHORT).show();
							updateWidget();
						}
					}
				});
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();

	}

	/**
	 * Views and pickers of the edit dialog that is currently open, set by updatedNote and the
	 * open*Picker methods.
	 */
	EditText edtDate;
	EditText edtTime;
	EditText edtLeftMin;
	EditText edtLeftSec;
	EditText edtRightMin;
	EditText edtRightSec;
	Dialog datePicker;
	Dialog timePicker;

	/**
	 * Pending year, zero-based month, day, hour and minute for the edit. updatedNote seeds them,
	 * the picker listeners overwrite them and the OK handler reads them.
	 */
	int upYy = 0;
	int upMm = 0;
	int upDd = 0;
	int upHh = 0;
	int upMn = 0;
	long upStartTime = 0L;

	/**
	 * Opens the edit dialog for one record. Every call re-seeds the up* fields from the record's
	 * start time, so values from a cancelled dialog do not carry into the next edit.
	 */
	public void updatedNote(final Model model) {

		upStartTime = model.getBreastStartTime();

		AlertDialog.Builder popDialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_DARK);

		LayoutInflater inflater;
		View viewLayout;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The inflate root comes from the last bound row held in view, not from the tapped row.
		viewLayout = inflater.inflate(R.layout.update_breast_dialog,
				(ViewGroup) view.findViewById(R.id.layout_update_volume_dialog));

		edtDate = (EditText) viewLayout.findViewById(R.id.edt_datepick);
		edtTime = (EditText) viewLayout.findViewById(R.id.edt_timepick);
		edtLeftMin = (EditText) viewLayout.findViewById(R.id.edt_left_min);
		edtLeftSec = (EditText) viewLayout.findViewById(R.id.edt_left_sec);
		edtRightMin = (EditText) viewLayout.findViewById(R.id.edt_right_min);
		edtRightSec = (EditText) viewLayout.findViewById(R.id.edt_right_sec);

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

		edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(
				model.getBreastStartTime())));
		edtTime.setText(DateUtil.getCurrentTime(model.getBreastStartTime(),
				"a hh:mm"));

		// Each side's stored seconds are split into separate minute and second fields.
		edtLeftMin.setText(DateUtil.getSecToM(model.getLastBowel0()));
		edtLeftSec.setText(DateUtil.getSecToS(model.getLastBowel0()));
		edtRightMin.setText(DateUtil.getSecToM(model.getLastBowel1()));
		edtRightSec.setText(DateUtil.getSecToS(model.getLastBowel1()));


		popDialog.setTitle(context.getString(R.string.alertVolume));
		popDialog.setView(viewLayout);

		// Uses Calendar.MONTH, which is zero-based, the same as DatePickerDialog months, so upMm
		// can pass between them without adjustment.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(model.getBreastStartTime());
		upYy = c.get(Calendar.YEAR);
		upMm = c.get(Calendar.MONTH);
		upDd = c.get(Calendar.DATE);
		upHh = c.get(Calendar.HOUR_OF_DAY);
		upMn = c.get(Calendar.MINUTE);

		popDialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Starts from the record's start and overwrites only date, hour and minute,
						// so seconds and milliseconds stay those of the record.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(model.getBreastStartTime());
						cal.set(Calendar.YEAR, upYy);
						cal.set(Calendar.MONTH, upMm);
						cal.set(Calendar.DATE, upDd);
						cal.set(Calendar.HOUR_OF_DAY, upHh);
						cal.set(Calendar.MINUTE, upMn);

						upStartTime = cal.getTimeInMillis();
						DateFormat df = new SimpleDateFormat("MM.dd");
						String inDate = df.format(upStartTime);

						// An empty field counts as 0. Text that is not a plain integer makes
						// Integer.parseInt throw NumberFormatException.
						int leftMin = 0;
						if (!("" + edtLeftMin.getText()).equals("")) {
							leftMin = Integer.parseInt("" + edtLeftMin.getText());
						}
						int leftSec = 0;
						if (!("" + edtLeftSec.getText()).equals("")) {
							leftSec = Integer.parseInt("" + edtLeftSec.getText());
						}
						int rightMin = 0;
						if (!("" + edtRightMin.getText()).equals("")) {
							rightMin = Integer.parseInt("" + edtRightMin.getText());
						}
						int rightSec = 0;
						if (!("" + edtRightSec.getText()).equals("")) {
							rightSec = Integer.parseInt("" + edtRightSec.getText());
						}

						// Total seconds of both sides. For example, left 3:20 and right 4:50 give
						// 200 + 290 = 490.
						int ingTime = (leftMin) * 60 + (leftSec)
								+ (rightMin) * 60 + (rightSec);

						// Calendar.add carries any overflow, so in the example 7 minutes plus 70
						// seconds puts endTime 490 seconds after the new start.
						cal.add(Calendar.MINUTE, leftMin + rightMin);
						cal.add(Calendar.SECOND, leftSec + rightSec);
						long endTime = cal.getTimeInMillis();

						// Left and right are stored as seconds each, matching the way bowel0 and
						// bowel1 are split into min and sec when the dialog is filled.
						mNursingListDAO.updateBreastRow(
								model.getIdx(), upStartTime, leftMin*60+leftSec, rightMin*60+rightSec, ingTime, inDate,
								endTime);

						// Reloads the list for the shown day in "MM.dd", so a record moved to
						// another day leaves the list.
						Cursor cursor = mNursingListDAO.selectNoteList(
								0, curDate);

						changeCursor(cursor);
						notifyDataSetChanged();
						Toast.makeText(context, R.string.modifyRecord,
								Toast.LENGTH_SHORT).show();
						updateWidget();

						clearTmpValues();
					}
				}).setNegativeButton(R.string.exitNo,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		popDialog.create();
		popDialog.show();
	}

	/**
	 * Always starts from the record's stored date, not from a date already picked in this dialog.
	 */
	private void openDatePicker(Model model) {
		String myear = new SimpleDateFormat("yyyy").format(new Date(model
				.getBreastStartTime()));
		String mmon = new SimpleDateFormat("MM").format(new Date(model
				.getBreastStartTime()));
		String mday = new SimpleDateFormat("dd").format(new Date(model
				.getBreastStartTime()));

		// The month is reduced by 1 because the "MM" text is 1-based, while DatePickerDialog
		// expects 0 for January.
		datePicker = new DatePickerDialog(context, dateSetListener,
				Integer.parseInt(myear),
				Integer.parseInt(mmon) - 1,
				Integer.parseInt(mday));

		datePicker.show();
	}

	/**
	 * Stores the picked date for the OK handler and shows it in edtDate in the same "yyyy. MM. dd"
	 * format that updatedNote uses.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			upYy = year;
			upMm = monthOfYear;
			upDd = dayOfMonth;

			// The calendar starts at the current moment and only its date is set, because it is
			// used just to format the text field.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, upYy);
			c.set(Calendar.MONTH, upMm);
			c.set(Calendar.DATE, upDd);
			edtDate.setText(new SimpleDateFormat("yyyy. MM. dd")
					.format(new Date(c.getTimeInMillis())));
		}
	};

	/**
	 * The hour is read as 24-hour "HH" to match the picker's hourOfDay. The false argument makes
	 * the picker show a 12-hour clock.
	 */
	private void openTimePicker(Model model) {
		timePicker = new TimePickerDialog(
				context,
				timeSetListener,
				Integer.parseInt(DateUtil.getCurrentTime(
						model.getBreastStartTime(), "HH")),
				Integer.parseInt(DateUtil.getCurrentTime(
						model.getBreastStartTime(), "mm")), false);
		timePicker.show();
	}

	/**
	 * Stores the picked hour and minute for the OK handler. The calendar here keeps today's date,
	 * because only its time is formatted into edtTime.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			upHh = hourOfDay;
			upMn = minute;

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, upHh);
			c.set(Calendar.MINUTE, upMn);

			edtTime.setText(DateUtil.getCurrentTime(c.getTimeInMillis(),
					"a hh:mm"));
		}
	};

	/**
	 * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to AppWidget, carrying every widget id
	 * placed for that provider, so the widgets redraw after an edit or delete.
	 */
	public void updateWidget() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(context, AppWidget.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				mgr.getAppWidgetIds(new ComponentName(context, AppWidget.class)));
		context.sendBroadcast(update);
	}

	/**
	 * Called after a successful edit to reset the pending date, time and start values to zero.
	 */
	public void clearTmpValues() {
		upYy = 0;
		upMm = 0;
		upDd = 0;
		upHh = 0;
		upMn = 0;
		upStartTime = 0L;
	}
}
