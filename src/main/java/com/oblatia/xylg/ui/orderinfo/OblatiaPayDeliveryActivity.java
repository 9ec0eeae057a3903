/*
 * Lets the user choose how an order is paid and delivered, restoring the last choices from the
 * "state" preferences and returning a DeliveryInfo with RESULT_OK when leaving. onCreate reads the
 * saved button ids and text, starts DeliveryInfoTask and calls initView, which builds the wheel
 * date picker, wires the two radio groups and the back button, then calls initRadio to style the
 * saved buttons. Each delivery choice rebuilds mDeliverContainer through addChildView: a fixed
 * note, a time field opened by the wheel picker, or a pickup point chosen from a dialog. The shown
 * field and the dialog write into showTextView and deliveryTimeInfo, and both exit paths send
 * deliveryTimeInfo back as the delivery info.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.DeliveryInfo;
import com.oblatia.xylg.entity.PointAddress;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.PointListHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaPayDeliveryActivity extends OblatiaBaseActivity {

    private static final String TAG = OblatiaPayDeliveryActivity.class.getName();

    /**
     * Endpoint that DeliveryInfoTask posts to, sending the user's token under the "key" parameter.
     */
    private static final String URL = "https://store.example/mobile/index.php?act=member_buy&op=transport_time";

    private RadioGroup mPayChoice;

    private RadioGroup mDeliveryInfo;

    private RadioButton mPayOnline;

    private RadioButton mPayOffline;

    private RadioButton mRightNow;

    private RadioButton mAttime;

    private RadioButton mSelf;

    /**
     * The pay online and pay offline buttons, added by initRadio; changeState walks this list to
     * mark the chosen one red with the check icon.
     */
    private List<RadioButton> mRadioList = new ArrayList<RadioButton>();

    /**
     * The right-now, at-time and self-pickup buttons, added by initRadio in that order after its
     * delivery switch.
     */
    private List<RadioButton> mDeliveryRadioList = new ArrayList<RadioButton>();

    private RelativeLayout mDeliverContainer;

    private View mHorizontal;

    /**
     * Field that holds the picked time or pickup point; it is created anew by each setChangeLayout
     * call and stays null until the first one, which is why the OK handler checks it.
     */
    private TextView showTextView;

    private ImageButton mBack;

    /**
     * Preferences file "state", holding the keys "state", "deliveryState" and "choiceInfo"; the
     * editor below is only taken in the back-button handler.
     */
    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    /**
     * Saved id of the checked pay button, passed to initRadio as payId.
     */
    private int state;

    /**
     * Saved id of the checked delivery button, passed to initRadio as deliveryId.
     */
    private int deliveryState;

    private DeliveryInfo deliveryInfo;

    /**
     * Label of the checked delivery button; when it equals the send_assign string, a time must be
     * present before the screen can close.
     */
    private String checkedeliveryText;

    /**
     * Saved time or point text from the last exit; setChangeLayout shows it when it is not empty
     * and seeds deliveryTimeInfo with it.
     */
    private String chioceInfo;

    private WheelView year;

    private WheelView month;

    private WheelView day;

    private WheelView hour;

    private WheelView min;

    private LinearLayout ll;

    private TextView okselected;

    /**
     * Year that is added to the year wheel index, and the year the wheels fall back to when a
     * scroll lands before cNow.
     */
    private int mYear;

    /**
     * Month as the 1-based number shown on the month wheel, taken from cStart.
     */
    private int mMonth;

    /**
     * Day, hour and minute below are taken from cNow and are where the wheels open and return to
     * on a too-early scroll.
     */
    private int mDay;

    private int mHour;

    private int mMin;

    private ImageView mDatePicker;

    /**
     * Lower and upper bounds that scrollListener clamps the wheels between; both are set in
     * getDataPick.
     */
    private Calendar cNow, cEnd;

    private View datepickerlayout;

    /**
     * Set by DeliveryInfoTask from the server's transport times, in hours and in days
     * respectively.
     */
    private String startTime, endTime;

    /**
     * Text sent back as the DeliveryInfo's delivery info: the formatted time from the OK button,
     * the name picked in the point dialog, or the saved chioceInfo.
     */
    private String deliveryTimeInfo = "";

    /**
     * Runs when any of the five wheels stops: it resizes the day wheel for the picked month, reads
     * all wheels and keeps the result between cNow and cEnd.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        // n_month is the 1-based number shown on the month wheel, so month index 4 gives 5,
        // matching the 1..12 cases in getDay.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + mYear;
            int n_month = month.getCurrentItem() + 1;// 月

            // The day wheel is rebuilt before it is read, so switching to a 30-day month drops day
            // 31 from the choices.
            initDay(n_year, n_month);

            // The day wheel starts at 1, so index i stands for the value i + 1. Reads add 1 and
            // writes subtract 1. Hour and minute wheels start at 0, so index and value match.
            int n_day = day.getCurrentItem() + 1;
            int n_hour = hour.getCurrentItem();
            int n_min = min.getCurrentItem();
            // 判断大小
            Calendar cSelected = Calendar.getInstance();
            cSelected.set(n_year, n_month, n_day, n_hour, n_min);
            // A pick earlier than cNow resets the day range to the opening month and moves every
            // wheel back to the stored opening fields.
            if (cSelected.before(cNow)) {
                initDay(mYear, mMonth);

                year.setCurrentItem(mYear - 1950);
                month.setCurrentItem(mMonth - 1);
                day.setCurrentItem(mDay - 1);
                hour.setCurrentItem(mHour);
                min.setCurrentItem(mMin);
            } else if (cSelected.after(cEnd)) {
                initDay(cEnd.get(Calendar.YEAR), cEnd.get(Calendar.MONTH));

                year.setCurrentItem(cEnd.get(Calendar.YEAR) - 1950);
                month.setCurrentItem(cEnd.get(Calendar.MONTH) - 1);
                day.setCurrentItem(cEnd.get(Calendar.DAY_OF_MONTH) - 1);
                hour.setCurrentItem(cEnd.get(Calendar.HOUR_OF_DAY));
                min.setCurrentItem(cEnd.get(Calendar.MINUTE));
            } else {
                year.setCurrentItem(n_year - 1950);
                month.setCurrentItem(n_month - 1);
                day.setCurrentItem(n_day - 1);
                hour.setCurrentItem(n_hour);
                min.setCurrentItem(n_min);
            }
        }
    };

    /**
     * Preferences must be read before initView, since initRadio uses state and deliveryState and
     * setChangeLayout reads chioceInfo; the task's result is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paydelivery_page);

        sharedPreferences = getSharedPreferences("state", MODE_PRIVATE);

        state = sharedPreferences.getInt("state", getResources().getInteger(R.id.payOnline));

        deliveryState = sharedPreferences.getInt("deliveryState", getResources().getInteger(R.id.payOffline));

        chioceInfo = sharedPreferences.getString("choiceInfo", "");

        deliveryTimeInfo = chioceInfo;

        new DeliveryInfoTask().execute();

        initView();
    }

    /**
     * The picker is built first so the wheels exist, and the group listeners are set before
     * initRadio so its check() calls reach them.
     */
    @SuppressWarnings("deprecation")
    private void initView() {

        datepickerlayout = findViewById(R.id.datepickerlayout);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.addView(getDataPick());

        okselected = (TextView) findViewById(R.id.okselected);
        // Hides the picker and turns the wheels into the shown time, formatted as yyyy-MM-dd
        // HH:mm:ss, which is also stored in deliveryTimeInfo.
        okselected.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                datepickerlayout.setVisibility(View.GONE);

                int n_year = year.getCurrentItem() + mYear;
                // Here the month index is used as is, and Calendar.set takes 0-based months, so
                // index 4, shown as 05, becomes 05 in the formatted text.
                int n_month = month.getCurrentItem();
                initDay(n_year, n_month);

                int n_day = day.getCurrentItem() + 1;
                int n_hour = hour.getCurrentItem();
                int n_min = min.getCurrentItem();
                // 判断大小
                Calendar cSelected = Calendar.getInstance();
                cSelected.set(n_year, n_month, n_day, n_hour, n_min);

                // The text is written only once setChangeLayout has made showTextView; before that
                // the picked time is dropped.
                if (showTextView != null) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    showTextView.setText(df.format(cSelected.getTime()));
                    deliveryTimeInfo = df.format(cSelected.getTime());
                }
            }
        });

        // pay choice
        mPayChoice = (RadioGroup) findViewById(R.id.payChoice);
        // Restyles the two pay buttons through changeState whenever the checked one changes.
        mPayChoice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.payOnline:
                        changeState(R.id.payOnline, mRadioList);
                        break;
                    case R.id.payOffline:
                        changeState(R.id.payOffline, mRadioList);
                        break;
                    default:
                        break;
                }
            }
        });

        // deliverWay
        mDeliveryInfo = (RadioGroup) findViewById(R.id.deliveryInfo);
        // Each delivery case also hides the picker, so a picker opened for a set time closes when
        // another way is chosen.
        mDeliveryInfo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rightNow:
                        changeState(R.id.rightNow, mDeliveryRadioList);

                        datepickerlayout.setVisibility(View.GONE);
                        break;
                    case R.id.atTime:
                        changeState(R.id.atTime, mDeliveryRadioList);

                        datepickerlayout.setVisibility(View.GONE);
                        break;
                    case R.id.self:
                        changeState(R.id.self, mDeliveryRadioList);

                        datepickerlayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        mDeliverContainer = (RelativeLayout) findViewById(R.id.deliverContainer);

        mBack = (ImageButton) findViewById(R.id.backPayDelivery);

        // Saves the checked ids and the text, then builds the result from the labels of the
        // checked buttons.
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                editor = sharedPreferences.edit();

                editor.putInt("state", mPayChoice.getCheckedRadioButtonId());
                editor.putInt("deliveryState", mDeliveryInfo.getCheckedRadioButtonId());

                // Immediate delivery saves empty text, so on the next visit the time or point
                // field starts blank.
                if (mDeliveryInfo.getCheckedRadioButtonId() == R.id.rightNow) {
                    editor.putString("choiceInfo", "");
                } else {
                    editor.putString("choiceInfo", deliveryTimeInfo);
                }

                // The preferences are committed before the check below, so they are saved even
                // when the toast keeps the screen open.
                editor.commit();

                deliveryInfo = new DeliveryInfo();

                RadioButton checked = (RadioButton) findViewById(mPayChoice.getCheckedRadioButtonId());
                String checkedText = checked.getText().toString();
                deliveryInfo.setPayWay(checkedText);
                RadioButton checkedelivery = (RadioButton) findViewById(mDeliveryInfo.getCheckedRadioButtonId());
                checkedeliveryText = checkedelivery.getText().toString();
                deliveryInfo.setDeliveryWay(checkedeliveryText);

                // A set delivery time needs a non-empty time field; if it is empty a toast is
                // shown and the screen stays open.
                if (getResources().getString(R.string.send_assign).equals(checkedeliveryText)) {
                    if (showTextView.getText().toString().length() == 0) {
                        makeCustomToast(getResources().getString(R.string.tipsTime));
                    } else {
                        deliveryInfo.setDeliveryInfo(deliveryTimeInfo);

                        Intent intent = new Intent();
                        intent.putExtra("deliveryInfo", deliveryInfo);

                        OblatiaPayDeliveryActivity.this.setResult(Activity.RESULT_OK, intent);

                        OblatiaPayDeliveryActivity.this.finish();
                    }
                } else {
                    // The other ways send the current deliveryTimeInfo unchanged, which for self
                    // pickup is the chosen point name.
                    chioceInfo = "";
                    deliveryInfo.setDeliveryInfo(deliveryTimeInfo);

                    Intent intent = new Intent();
                    intent.putExtra("deliveryInfo", deliveryInfo);

                    OblatiaPayDeliveryActivity.this.setResult(Activity.RESULT_OK, intent);

                    OblatiaPayDeliveryActivity.this.finish();
                }

            }
        });

        initRadio(state, deliveryState);
    }

    /**
     * Shows text in the custom_toast layout, centred vertically, for the short duration.
     */
    private void makeCustomToast(String text) {
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout_id));

        TextView toastText = (TextView) layout.findViewById(R.id.toastText);
        toastText.setText(text);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Replaces the day wheel's adapter with two-digit values from 1 to the month's length; the
     * wheel's index is set again by the caller.
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Takes a 1-based month: 1, 3, 5, 7, 8, 10 and 12 give 31, 2 gives 29 when the year divides by
     * 4 and 28 otherwise, and any other value, including 0, gives 30.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Sets the bounds: cNow is now plus two hours, then one month later, and cEnd is now plus one
     * month and seven days, so the allowed span starts two hours and ends seven days past the same
     * point a month ahead.
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @SuppressWarnings("deprecation")
    private View getDataPick() {

        cNow = Calendar.getInstance();
        Date t = new Date();
        cNow.setTime(t);
        cNow.add(Calendar.HOUR, 2);
        // Year and month of the earliest time before the one-month shift.
        Calendar cStart = (Calendar) cNow.clone();
        // Shifting after the clone means cStart keeps the un-shifted year and month, while day,
        // hour and minute are read from the shifted cNow.
        cNow.add(Calendar.MONTH, 1);

        cEnd = Calendar.getInstance();
        cEnd.setTime(t);
        cEnd.add(Calendar.MONTH, 1);
        cEnd.add(Calendar.DAY_OF_MONTH, 7);

        // The year wheel offers only the earliest time's year.
        int norYear = cStart.get(Calendar.YEAR);

        mYear = cStart.get(Calendar.YEAR);
        mMonth = cStart.get(Calendar.MONTH) + 1;
        // Because two hours were added, a time of 22:30 gives the next day and hour 0 here.
        mDay = cNow.get(Calendar.DAY_OF_MONTH);
        mHour = cNow.get(Calendar.HOUR_OF_DAY);
        mMin = cNow.get(Calendar.MINUTE);

        // Inflated with no parent; initView attaches the returned view to the ll container.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_date_picker, null);

        year = (WheelView) view.findViewById(R.id.year);
        // The year adapter runs from norYear to norYear, so the year wheel holds a single value.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, norYear, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);// 是否可循环滑动
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        // Month, day, hour and minute wheels wrap around, so scrolling past the last value returns
        // to the first.
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day range is built for the opening year and month before the wheel's index is set.
        initDay(mYear, mMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        hour = (WheelView) view.findViewById(R.id.hour);
        // Hours run 0..23 and minutes 0..59, so index 0 shows 00.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 0, 23, "%02d");
        numericWheelAdapter3.setLabel("时");
        hour.setViewAdapter(numericWheelAdapter3);
        hour.setCyclic(true);
        hour.addScrollingListener(scrollListener);

        min = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(this, 0, 59, "%02d");
        numericWheelAdapter4.setLabel("分");
        min.setViewAdapter(numericWheelAdapter4);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        year.setVisibleItems(7);// 设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        min.setVisibleItems(7);

        // The wheels open on the cNow fields, using the same mapping as the
        // listener.
        year.setCurrentItem(mYear - 1950);
        month.setCurrentItem(mMonth - 1);
        day.setCurrentItem(mDay - 1);
        hour.setCurrentItem(mHour);
        min.setCurrentItem(mMin);

        return view;
    }

    /**
     * Styles the buttons for the saved ids, treating 0 like pay online and right now; only pay
     * offline, at time and self call check(), and the lists are filled after the switches, so
     * listener runs caused by those calls find them still empty.
     */
    @SuppressWarnings("deprecation")
    private void initRadio(int payId, int deliveryId) {
        Drawable icon = getCheckStateIcon();

        switch (payId) {
            case 0:
                mPayOnline = (RadioButton) findViewById(R.id.payOnline);
                mPayOnline.setText(getResources().getString(R.string.order_online));
                mPayOnline.setTextColor(Color.RED);
                mPayOnline.setCompoundDrawables(icon, null, null, null);

                mPayOffline = (RadioButton) findViewById(R.id.payOffline);
                mPayOffline.setText(getResources().getString(R.string.order_outline));
                mPayOffline.setTextColor(Color.GRAY);
                break;
            case R.id.payOnline:
                mPayOnline = (RadioButton) findViewById(R.id.payOnline);
                mPayOnline.setText(getResources().getString(R.string.order_online));
                mPayOnline.setTextColor(Color.RED);
                mPayOnline.setCompoundDrawables(icon, null, null, null);

                mPayOffline = (RadioButton) findViewById(R.id.payOffline);
                mPayOffline.setText(getResources().getString(R.string.order_outline));
                mPayOffline.setTextColor(Color.GRAY);
                break;
            case R.id.payOffline:
                mPayOnline = (RadioButton) findViewById(R.id.payOnline);
                mPayOnline.setText(getResources().getString(R.string.order_online));
                mPayOnline.setTextColor(Color.GRAY);
                mPayOnline.setCompoundDrawables(null, null, null, null);

                mPayOffline = (RadioButton) findViewById(R.id.payOffline);
                mPayOffline.setText(getResources().getString(R.string.order_outline));
                mPayOffline.setTextColor(Color.RED);
                mPayOffline.setCompoundDrawables(icon, null, null, null);

                // Checking the saved button makes the group's checked id match the styling, which
                // the exit paths read.
                mPayChoice.check(payId);
                break;
            default:
                break;
        }

        mRadioList.add(mPayOnline);
        mRadioList.add(mPayOffline);

        switch (deliveryId) {
            case 0:
                mRightNow = (RadioButton) findViewById(R.id.rightNow);
                mRightNow.setText(getResources().getString(R.string.send_inTime));
                mRightNow.setTextColor(Color.RED);
                mRightNow.setCompoundDrawables(icon, null, null, null);

                // Fills the container with the immediate-delivery note.
                addChildView(R.id.rightNow);

                mAttime = (RadioButton) findViewById(R.id.atTime);
                mAttime.setText(getResources().getString(R.string.send_assign));
                mAttime.setTextColor(Color.GRAY);

                mSelf = (RadioButton) findViewById(R.id.self);
                mSelf.setText(getResources().getString(R.string.pickup));
                mSelf.setTextColor(Color.GRAY);
                break;
            case R.id.rightNow:
                mRightNow = (RadioButton) findViewById(R.id.rightNow);
                mRightNow.setText(getResources().getString(R.string.send_inTime));
                mRightNow.setTextColor(Color.RED);
                mRightNow.setCompoundDrawables(icon, null, null, null);

                addChildView(R.id.rightNow);

                mAttime = (RadioButton) findViewById(R.id.atTime);
                mAttime.setText(getResources().getString(R.string.send_assign));
                mAttime.setTextColor(Color.GRAY);

                mSelf = (RadioButton) findViewById(R.id.self);
                mSelf.setText(getResources().getString(R.string.pickup));
                mSelf.setTextColor(Color.GRAY);
                break;
            case R.id.atTime:
                mRightNow = (RadioButton) findViewById(R.id.rightNow);
                mRightNow.setText(getResources().getString(R.string.send_inTime));
                mRightNow.setTextColor(Color.GRAY);
                mRightNow.setCompoundDrawables(null, null, null, null);

                mAttime = (RadioButton) findViewById(R.id.atTime);
                mAttime.setText(getResources().getString(R.string.send_assign));
                mAttime.setTextColor(Color.RED);
                mAttime.setCompoundDrawables(icon, null, null, null);

                // Builds the time field with the date icon and the saved time.
                addChildView(R.id.atTime);

                mSelf = (RadioButton) findViewById(R.id.self);
                mSelf.setText(getResources().getString(R.string.pickup));
                mSelf.setTextColor(Color.GRAY);

                mDeliveryInfo.check(deliveryId);

                break;
            case R.id.self:
                mRightNow = (RadioButton) findViewById(R.id.rightNow);
                mRightNow.setText(getResources().getString(R.string.send_inTime));
                mRightNow.setTextColor(Color.GRAY);
                mRightNow.setCompoundDrawables(null, null, null, null);

                mAttime = (RadioButton) findViewById(R.id.atTime);
                mAttime.setText(getResources().getString(R.string.send_assign));
                mAttime.setTextColor(Color.GRAY);

                mSelf = (RadioButton) findViewById(R.id.self);
                // Only the icon is set here; the text and red colour of the self button are set
                // after the switch.
                mSelf.setCompoundDrawables(icon, null, null, null);

                addChildView(R.id.self);

                mDeliveryInfo.check(deliveryId);

                break;
            default:
                break;
        }
        // Runs for every deliveryId, so the self button gets its label, and red only when it is
        // the saved choice.
        mSelf = (RadioButton) findViewById(R.id.self);
        mSelf.setText(getResources().getString(R.string.pickup));
        mSelf.setTextColor(deliveryId == R.id.self ? Color.RED : Color.GRAY);
        mDeliveryRadioList.add(mRightNow);
        mDeliveryRadioList.add(mAttime);
        mDeliveryRadioList.add(mSelf);
    }

    /**
     * setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum size
     * here; a new drawable is loaded on each call.
     */
    @SuppressWarnings("deprecation")
    private Drawable getCheckStateIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.checkedright);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Marks the button whose id matches in red with the check icon and rebuilds the container for
     * it; every other button in the list turns gray with no icon.
     */
    @SuppressWarnings("deprecation")
    private void changeState(int id, List<RadioButton> mRadioList) {

        Drawable drawable = getCheckStateIcon();

        for (int i = 0; i < mRadioList.size(); i++) {
            RadioButton radio = mRadioList.get(i);
            if (id == mRadioList.get(i).getId()) {
                radio.setTextColor(Color.RED);
                radio.setCompoundDrawables(drawable, null, null, null);
                addChildView(id);
            } else {
                radio.setTextColor(Color.GRAY);
                radio.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Rebuilds mDeliverContainer for a delivery button id: the time or point layout for at time
     * and self, a single note for right now, and nothing for other ids.
     */
    @SuppressWarnings("deprecation")
    private void addChildView(int id) {
        switch (id) {
            case R.id.atTime:
                setChangeLayout(getResources().getString(R.string.deliveryTime), R.drawable.date_select);
                break;
            case R.id.rightNow:
                // The container is cleared first so the note replaces any time or point field.
                mDeliverContainer.removeAllViews();
                TextView textInfo = new TextView(this);
                textInfo.setText(getResources().getString(R.string.afterOneHour));
                textInfo.setPadding(0, 8, 0, 8);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mDeliverContainer.addView(textInfo, params);
                break;
            case R.id.self:
                setChangeLayout(getResources().getString(R.string.pickupAddr), R.drawable.add_tag);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the container and stacks a one-pixel gray line, a label below it, the value field
     * below the label and the icon on the right; the view ids set here are what the BELOW rules
     * point to.
     */
    @SuppressWarnings("deprecation")
    private void setChangeLayout(String text, int icon) {
        mDeliverContainer.removeAllViews();
        View view = new View(this);
        view.setId(R.id.horizontal_line);
        view.setBackgroundResource(R.color.color_gray);
        LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
        rl.setMargins(0, 16, 0, 4);
        mDeliverContainer.addView(view, rl);

        TextView deliveryTime = new TextView(this);
        deliveryTime.setText(text);
        deliveryTime.setTextColor(Color.BLACK);
        deliveryTime.setId(R.id.payDelivery_text_show);
        deliveryTime.setPadding(0, 8, 0, 8);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, 8, 0, 0);
        params2.addRule(RelativeLayout.BELOW, R.id.horizontal_line);
        mDeliverContainer.addView(deliveryTime, params2);

        showTextView = new TextView(this);
        showTextView.setTextColor(Color.BLACK);
        showTextView.setId(R.id.payDelivery_click_show);
        // Each rebuild makes a new field that shows only the saved text, so a time or point picked
        // earlier on this visit is not carried over.
        if (!"".equals(chioceInfo)) {
            showTextView.setText(chioceInfo);
        }
        // The value sent back starts from what the field shows.
        deliveryTimeInfo = chioceInfo;
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.BELOW, R.id.payDelivery_text_show);
        mDeliverContainer.addView(showTextView, params3);

        ImageView iconChoice = new ImageView(this);
        iconChoice.setBackgroundResource(icon);
        iconChoice.setId(R.id.payDelivery_datepicker);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW, R.id.payDelivery_text_show);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        mDeliverContainer.addView(iconChoice, params4);

        // The icon's drawable id decides what a tap opens.
        clickIconById(icon, iconChoice, showTextView);

    }

    /**
     * For the pickup icon, taps open a list dialog of point names; for the date icon, taps show
     * the wheel picker; other icons get no listener.
     */
    @SuppressLint("InlinedApi")
    private void clickIconById(int icon, ImageView img, final TextView tv) {

        switch (icon) {
            case R.drawable.add_tag:
                // The names are copied once, when the layout is built; an empty pointList gives a
                // dialog with no items.
                int size = PointListHolder.pointList.size();
                final String[] items = new String[size];

                for (int i = 0; i < PointListHolder.pointList.size(); i++) {
                    PointAddress addr = new PointAddress();
                    addr = PointListHolder.pointList.get(i);
                    items[i] = new String(addr.getPointName());
                }

                final AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(R.string.pointAddrTitle).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The picked point is shown and sent with the order as its delivery info.
                        String pointName = items[which];
                        tv.setText(pointName);
                        deliveryTimeInfo = pointName;
                    }
                });

                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.show();
                    }
                });

                break;
            case R.drawable.date_select:
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        datepickerlayout.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Back key path: builds the same result as the back button, but checks deliveryTimeInfo rather
     * than the field text and does not write the preferences.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            deliveryInfo = new DeliveryInfo();

            RadioButton checked = (RadioButton) findViewById(mPayChoice.getCheckedRadioButtonId());
            String checkedText = checked.getText().toString();
            deliveryInfo.setPayWay(checkedText);
            RadioButton checkedelivery = (RadioButton) findViewById(mDeliveryInfo.getCheckedRadioButtonId());
            checkedeliveryText = checkedelivery.getText().toString();
            deliveryInfo.setDeliveryWay(checkedeliveryText);

            if (getResources().getString(R.string.send_assign).equals(checkedeliveryText)) {
                if (deliveryTimeInfo.length() == 0) {
                    makeCustomToast(getResources().getString(R.string.tipsTime));
                    // Returning false keeps the screen open until a time is picked.
                    return false;
                } else {
                    deliveryInfo.setDeliveryInfo(deliveryTimeInfo);

                    Intent intent = new Intent();
                    intent.putExtra("deliveryInfo", deliveryInfo);

                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
                }

            } else {
                deliveryInfo.setDeliveryInfo(deliveryTimeInfo);

                Intent intent = new Intent();
                intent.putExtra("deliveryInfo", deliveryInfo);

                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }

        // After finish() the key is still passed to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the token to URL on a background thread and, on the UI thread, reads the transport
     * start and end times from the reply.
     */
    class DeliveryInfoTask extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... agrs) {
            // params and mJSONParser come from the base activity; the token is added to that
            // shared list before the POST.
            OblatiaPayDeliveryActivity.this.params.add(new BasicNameValuePair("key", User.getUser().getToken()));
            json = mJSONParser.makeHttpRequest(URL, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply leaves startTime and endTime unset.
            if (json != null) {
                try {
                    JSONObject dataObj = json.getJSONObject("datas");
                    JSONObject transportObj = dataObj.getJSONObject("transport");
                    String start = transportObj.getString("startime");
                    String end = transportObj.getString("endtime");

                    // The values are read as seconds: a start of 7200 gives "2" hours, and an end
                    // of 604800 gives 168 hours, then "7" days.
                    startTime = String.valueOf((Integer.parseInt(start) / 3600));
                    endTime = String.valueOf((Integer.parseInt(end) / 3600) / 24);

                    Log.v(TAG, startTime + "-" + endTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
