/*
 * Binds rows of a nursing-record cursor into a list and lets the user edit or delete a record from
 * it. Each row shows a start-to-end time range, a duration with a volume, and left, right and
 * arrow icons read from the record's description. A header carries the cursor's row count plus the
 * total time and volume for the row's date. bindView stores a Model as each row's tag, and a tap
 * reads it back to offer modify or delete. Both paths write through NursingListDAO, reload the
 * list for the date kept in curDate and broadcast a widget update.
 */
package kr.calnono.nurse.database;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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

/**
 * Adapter and click listener in one: it registers itself as the listener on every bound row, so
 * onClick serves all rows and tells them apart only by the Model in the tapped view's tag.
 */
@SuppressLint("InflateParams")
public class MilkCursorAdapter extends SimpleCursorAdapter implements OnClickListener {
    private static final int VIEW_TYPE_GROUP_START = 0; // 그룹 시작
    private static final int VIEW_TYPE_GROUP_CONT = 1; // 그룹 이어짐(표시하지 않음)
    /**
     * Set from the tapped row's Model in onClick and not read back anywhere in this class.
     */
    private int milkIdx;
    private int milkVolume;
    /**
     * nursingType of the row bound most recently, which is the value getItemType returns; it
     * changes with every bindView call, not per row.
     */
    private int itemType;
    /**
     * insertDate of the row bound most recently; after a delete or an edit, the list is reloaded
     * with selectNoteList for this value.
     */
    private String curDate;
    /**
     * Row view from the latest bindView; updateMilk looks up the dialog's parent group in it, so a
     * row must have been bound before a modify.
     */
    private View view;

    public int getItemType() {
        return itemType;
    }


    private Context context;
    private Model model;
    private int mLayout;
    public NursingListDAO mNursingListDAO;
    EditText edtDate, edtTime, edtLeftMin, edtLeftSec, edtRightMin, edtRightSec, edtVol;

    /**
     * The layout id is kept for newView, and the DAO is built once here so every row, dialog and
     * reload uses the same instance.
     */
    public MilkCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);

        // 데이터 갱신을 위해 layout ID를 저장해 놓는다.
        mLayout = layout;

        // Context 변수를 미리 저장해 놓는다.
        this.context = context;
        mNursingListDAO = new NursingListDAO(context);
    }

    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // XML 레이아웃 파일을 사용해 뷰를 만들고 반환한다.
        return li.inflate(mLayout, parent, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view, Context context, Cursor cur) {

        // Every column is fetched by name through getColumnIndex, so the cursor from
        // selectNoteList must expose all of these column names.
        String inDate = cur.getString(cur.getColumnIndex("insertDate"));
        curDate = inDate;
        this.view = view;
        int idx = cur.getInt(cur.getColumnIndex("idx"));
        long startTime = cur.getLong(cur.getColumnIndex("startTime"));
        long endTime = cur.getLong(cur.getColumnIndex("endTime"));
        int actTime = cur.getInt(cur.getColumnIndex("ingTime"));
        String desc = cur.getString(cur.getColumnIndex("nursingDesc"));
        itemType = cur.getInt(cur.getColumnIndex("nursingType"));
        int volume = cur.getInt(cur.getColumnIndex("volume"));
        int volumeType = cur.getInt(cur.getColumnIndex("volumeType"));
        int bottleType = cur.getInt(cur.getColumnIndex("bottleType"));
        int bowel0 = cur.getInt(cur.getColumnIndex("bowel0")); //모유에 사용 좌.
        int bowel1 = cur.getInt(cur.getColumnIndex("bowel1")); //모유에 사용 우.

        int position = cur.getPosition();

        LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        LinearLayout row = (LinearLayout) view.findViewById(R.id.each_row);

        // A fresh Model per row, so each row's tag keeps its own values even after the shared
        // model field moves on to another row.
        model = new Model();
        model.setIdx(idx);
        model.setVolume(volume);
        model.setMilkStartTime(startTime);
        model.setMilkSec(actTime);
        model.setLastBowel0(bowel0);
        model.setLastBowel1(bowel1);

        row.setTag(model);
        row.setOnClickListener(this);

        int viewType;
        // Row 0 always starts a group and shows the header; every later row is decided by
        // isNewGroup.
        if (position == 0) {
            viewType = VIEW_TYPE_GROUP_START;
        } else if (isNewGroup(cur, position)) {
            viewType = VIEW_TYPE_GROUP_START;
        } else {
            viewType = VIEW_TYPE_GROUP_CONT;
        }

        if (viewType == VIEW_TYPE_GROUP_START) {
            llHeader.setVisibility(View.VISIBLE);
        } else {// viewType == VIEW_TYPE_GROUP_CONT
            llHeader.setVisibility(View.GONE);
        }

        // ll_list_header 소모시간 계산해서 갱신
        int totalMilkSec = mNursingListDAO.selectTotalTime(2, inDate);
        int totalMilkVolume = mNursingListDAO.selectTotalVolume(2, inDate);
        TextView totalTF = (TextView) view.findViewById(R.id.tvHeader_total);
        TextView totalMilkSecTF = (TextView) view.findViewById(R.id.tvHeader_);
        totalMilkSecTF.setVisibility(View.VISIBLE);

        // getCount counts every row in the cursor; for example 4 rows and a total of 125 seconds
        // give 4 plus the cnt2 string, then (2 min 5 sec) built from 125/60 and 125%60.
        if (cur.getCount() != 0) {
            // 전체 로우가 0이 아니면
            if (totalMilkSec < 60) {
                //초로 표시
                totalMilkSecTF.setText((cur.getCount() + context.getString(R.string.cnt2) + "(" + totalMilkSec + context.getString(R.string.sec) + ")"));
            } else if (totalMilkSec >= 60) {
                //분으로 표시
                totalMilkSecTF.setText((cur.getCount() + context.getString(R.string.cnt2) + "(" + totalMilkSec / 60 + context.getString(R.string.min) + " " + totalMilkSec % 60 + context.getString(R.string.sec) + ")"));
            } else if (totalMilkSec >= 3600) {
                totalMilkSecTF.setText((cur.getCount() + context.getString(R.string.cnt2) + "(" + totalMilkSec / 3600 + context.getString(R.string.hour) + " " + totalMilkSec % 3600 + context.getString(R.string.min) + ")"));
            }
            // totalTF shows only the row count; the time breakdown goes to totalMilkSecTF.
            totalTF.setText(cur.getCount() + context.getString(R.string.cnt));
        } else {
            // 전체 로우가 0이면
            totalTF.setText("0" + context.getString(R.string.cnt));
        }
        // Runs whether or not the cursor is empty, so the volume total is always appended after
        // whatever the time text holds.
        totalMilkSecTF.append(" " + totalMilkVolume + "ml");

        // 시간
        TextView tvNote = (TextView) view.findViewById(R.id.tv_start_time);
        TextView durTF = (TextView) view.findViewById(R.id.tv_breast_dur);

        // Both ends use the "a hh:mm" pattern, so a range such as 14:05 to 14:20 shows as a
        // 12-hour time with an AM/PM marker.
        tvNote.setText(DateUtil.getCurrentTime(startTime, "a hh:mm") + " ~ " + DateUtil.getCurrentTime(endTime, "a hh:mm"));
        // Integer division keeps whole minutes only: 150 seconds shows as 2 minutes, while 45
        // seconds fails the rowMin > 0 test and shows as 45 seconds.
        int rowMin = actTime / 60;
        //시간 표시해주기
        if (rowMin > 0) {
            durTF.setText(Integer.toString(actTime / 60) + context.getString(R.string.min) + " " + volume + "ml");
        } else if (rowMin == 0) {
            durTF.setText(Integer.toString(actTime) + context.getString(R.string.sec) + " " + volume + "ml");
        }


        // 노트 시작
        LinearLayout dirLayout = (LinearLayout) view.findViewById(R.id.direction_layout);
        // Recycled row views keep icons from their previous row, so the container is cleared
        // before new icons are added, also for a record with no description.
        dirLayout.removeAllViews();
        if (desc != null && desc.length() != 0) {
            // DB에 desc 가 있으며 0보다 클경우

            String Left = "좌";
            String Right = "우";
            // Whitespace is stripped first, so "좌 → 우" becomes "좌→우" and yields exactly three
            // icons: left, arrow and right.
            String descTmp = desc.replaceAll("\\p{Space}", "");
            for (int i = 0; i < descTmp.length(); i++) {
                Trace.log("" + i);
                ImageView iv = new ImageView(context);
                iv.setPadding(0, 0, 5, 0);


                // Characters other than 좌, 우 and → are skipped without adding a view.
                if (descTmp.charAt(i) == Left.charAt(0)) {
                    iv.setImageResource(R.drawable.left);
                    dirLayout.addView(iv);
                } else if (descTmp.charAt(i) == Right.charAt(0)) {
                    iv.setImageResource(R.drawable.right);
                    dirLayout.addView(iv);
                } else if (descTmp.charAt(i) == '→') {
                    iv.setImageResource(R.drawable.rc_breast_arrow);
                    dirLayout.addView(iv);
                }
            }

        }

    }


    // 이전 행의 날짜를 읽지만 항상 같은 그룹으로 취급한다.
    private boolean isNewGroup(Cursor cursor, int position) {
        // Reading the previous row moves the shared cursor, and moveToPosition(position) then puts
        // it back on the row being bound.
        curDate = cursor.getString(cursor.getColumnIndex("insertDate"));

        cursor.moveToPosition(position - 1);
        String headerDate = cursor.getString(cursor.getColumnIndex("insertDate"));

        cursor.moveToPosition(position);
        return false;
    }


    @Override
    public void onClick(View view) {


        // The model field holds whichever row was bound last, so the dialog keeps the tapped row's
        // own Model from its tag.
        final Model model = (Model) view.getTag();
        milkIdx = model.getIdx();
        milkVolume = model.getVolume();
        // Item order is significant: the dialog's pos 0 means modify and pos 1 means delete in the
        // handler below.
        final String[] items = {context.getString(R.string.modify), context.getString(R.string.delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.executedOperation).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                if (pos == 0) {
                    //변경하기 눌려지면
                    updateMilk(model);
                } else if (pos == 1) {
                    //삭제 버튼 눌려지면
                    mNursingListDAO.deleteRow(model.getIdx());
                    // The old cursor is replaced through changeCursor, which closes it, and
                    // notifyDataSetChanged makes the list rebind against the reloaded rows.
                    Cursor c = mNursingListDAO.selectNoteList(2, curDate);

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

    long upStartTime = 0;

    @SuppressLint("InflateParams")
    private void updateMilk(Model model) {

        // upStartTime is recomputed from the picker fields in the OK handler before it is saved.
        upStartTime = model.getBreastStartTime();

        AlertDialog.Builder popDialog;

        popDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog layout is inflated against a group looked up in the last bound row view, not
        // in the tapped row.
        View viewLayout = inflater.inflate(R.layout.update_milk_dialog, (ViewGroup) view.findViewById(R.id.layout_update_volume_dialog));
        edtDate = (EditText) viewLayout.findViewById(R.id.edt_datepick);
        edtTime = (EditText) viewLayout.findViewById(R.id.edt_timepick);
        edtLeftMin = (EditText) viewLayout.findViewById(R.id.edt_left_min);
        edtLeftSec = (EditText) viewLayout.findViewById(R.id.edt_left_sec);
        edtRightMin = (EditText) viewLayout.findViewById(R.id.edt_right_min);
        edtRightSec = (EditText) viewLayout.findViewById(R.id.edt_right_sec);
        edtVol = (EditText) viewLayout.findViewById(R.id.edt_vol);

        edtDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openDatePicker(model);
            }
        });

        edtTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openTimePicker(model);
            }
        });

        // The text fields show the record's current values; the left and right fields split the
        // bowel0 and bowel1 seconds into minutes and seconds.
        edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(model.getMilkStartTime())));
        edtTime.setText(DateUtil.getCurrentTime(model.getMilkStartTime(), "a hh:mm"));
        edtLeftMin.setText(DateUtil.getSecToM(model.getLastBowel0()));
        edtLeftSec.setText(DateUtil.getSecToS(model.getLastBowel0()));
        edtRightMin.setText(DateUtil.getSecToM(model.getLastBowel1()));
        edtRightSec.setText(DateUtil.getSecToS(model.getLastBowel1()));
        edtVol.setText(model.getVolume() + "");

        popDialog.setTitle(context.getString(R.string.alertVolume));
        popDialog.setView(viewLayout);

        // Seeding the shared picker fields from the record's start lets OK work without opening
        // either picker; the date and time listeners then overwrite only the parts the user picks.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(model.getMilkStartTime());
        upYy = c.get(Calendar.YEAR);
        upMm = c.get(Calendar.MONTH);
        upDd = c.get(Calendar.DAY_OF_MONTH);
        upHh = c.get(Calendar.HOUR_OF_DAY);
        upMn = c.get(Calendar.MINUTE);

        // 입력
        popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                int leftMin, leftSec, rightMin, rightSec;
                int ingTime;
                int volume;
                long endTime;

                // The calendar starts at the record's start and only year through minute are
                // overwritten, so the saved start keeps the record's second and millisecond.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(model.getMilkStartTime());
                cal.set(Calendar.YEAR, upYy);
                cal.set(Calendar.MONTH, upMm);
                cal.set(Calendar.DAY_OF_MONTH, upDd);
                cal.set(Calendar.HOUR_OF_DAY, upHh);
                cal.set(Calendar.MINUTE, upMn);
                upStartTime = cal.getTimeInMillis();
                DateFormat df = new SimpleDateFormat("MM.dd");
                // The date key is rebuilt from the edited start; the list is reloaded for the shown
                // day, so a record moved to another day leaves it.
                String inDate = df.format(upStartTime);

                // An empty field counts as 0; a non-numeric entry makes Integer.parseInt throw
                // NumberFormatException.
                if (!(edtLeftMin.getText() + "").equals("")) {
                    leftMin = Integer.parseInt(edtLeftMin.getText() + "");
                } else {
                    leftMin = 0;
                }
                if (!(edtLeftSec.getText() + "").equals("")) {
                    leftSec = Integer.parseInt(edtLeftSec.getText() + "");
                } else {
                    leftSec = 0;
                }
                if (!(edtRightMin.getText() + "").equals("")) {
                    rightMin = Integer.parseInt(edtRightMin.getText() + "");
                } else {
                    rightMin = 0;
                }
                if (!(edtRightSec.getText() + "").equals("")) {
                    rightSec = Integer.parseInt(edtRightSec.getText() + "");
                } else {
                    rightSec = 0;
                }
                // Example: left 5:30 and right 2:45 give 330 + 165 = 495 seconds; the end time is
                // then start + 7 minutes + 75 seconds, which is also 495 seconds after the start.
                ingTime = (leftMin * 60) + leftSec + (rightMin * 60) + rightSec;
                cal.add(Calendar.MINUTE, (leftMin + rightMin));
                cal.add(Calendar.SECOND, (leftSec + rightSec));
                endTime = cal.getTimeInMillis();
                if (!(edtVol.getText() + "").equals("")) {
                    volume = Integer.parseInt(edtVol.getText() + "");
                } else {
                    volume = 0;
                }


                // The left and right seconds go into the same slots that bindView reads as bowel0
                // and bowel1, next to the total, the rebuilt date key and the end time.
                mNursingListDAO.updateMilkRow(model.getIdx(), upStartTime, (leftMin * 60) + leftSec, (rightMin * 60) + rightSec, ingTime, inDate, endTime, volume);
                // The list is reloaded for curDate, the date of the last bound row, not for the
                // edited record's new inDate.
                Cursor c = mNursingListDAO.selectNoteList(2, curDate);
                changeCursor(c);
                notifyDataSetChanged();
                Toast.makeText(context, R.string.modifyRecord, Toast.LENGTH_SHORT).show();
                updateWidget();
                clearTmpValues();
            }
        }).setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        popDialog.create();
        popDialog.show();
    }

    Dialog datePicker;

    private void openDatePicker(Model model) {

        // Year, month and day are each formatted as strings and parsed back to seed the picker.
        String myear = new SimpleDateFormat("yyyy").format(new Date(model.getMilkStartTime()));
        String mmon = new SimpleDateFormat("MM").format(new Date(model.getMilkStartTime()));
        String mday = new SimpleDateFormat("dd").format(new Date(model.getMilkStartTime()));

        // DatePickerDialog months start at 0, so the "MM" value is lowered by one; March, "03",
        // becomes 2.
        datePicker = new DatePickerDialog(context, dateSetListener, Integer.parseInt(myear), Integer.parseInt(mmon) - 1, Integer.parseInt(mday));
        datePicker.show();

    }

    int upYy = 0;
    int upMm = 0;
    int upDd = 0;
    int upHh = 0;
    int upMn = 0;

    /**
     * Stores the picked date in the shared fields that the OK handler reads; the field text is
     * formatted from a current-time Calendar with only year, month and day replaced.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            upYy = year;
            upMm = monthOfYear;
            upDd = dayOfMonth;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, upYy);
            c.set(Calendar.MONTH, upMm);
            c.set(Calendar.DAY_OF_MONTH, upDd);
            edtDate.setText(new SimpleDateFormat("yyyy. MM. dd").format(new Date(c.getTimeInMillis())));
        }
    };


    Dialog timePicker;

    private void openTimePicker(Model model) {

        // The hour is read in 24-hour "HH" form, while false makes the picker show AM/PM.
        timePicker = new TimePickerDialog(context, timeSetListener, Integer.parseInt(DateUtil.getCurrentTime(model.getMilkStartTime(), "HH")), Integer.parseInt(DateUtil.getCurrentTime(model.getMilkStartTime(), "mm")), false);
        timePicker.show();

    }

    /**
     * Stores the picked hour and minute for the OK handler and shows them with "a hh:mm", so 14:05
     * appears as 02:05 with the PM marker.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            upHh = hourOfDay;
            upMn = minute;


            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, upHh);
            c.set(Calendar.MINUTE, upMn);
            edtTime.setText(DateUtil.getCurrentTime(c.getTimeInMillis(), "a hh:mm"));
        }
    };

    public void clearTmpValues() {

    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to AppWidget, carrying the ids of every AppWidget
     * instance so each placed widget redraws after a change.
     */
    public void updateWidget() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setClass(context, AppWidget.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mgr.getAppWidgetIds(new ComponentName(context, AppWidget.class)));
        context.sendBroadcast(update);
    }


}
