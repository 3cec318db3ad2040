/*
 * Shows the stored calendar entries on a CustomCalendar and the events for the date the calendar
 * library currently holds. loadCalendar reads the stored entries from AppDatabase on an io thread
 * and hands them to handleResult on the main thread with a mode. The mode decides which toast
 * appears, whether the calendar is rebuilt and whether the spinner hides. populateCalendar sorts
 * the (timestamp, JSON) pairs, turns each JSON array into EventData anchors, then refreshes the
 * selected date from the library Singleton. A "calendar_updated" event triggers a reload using the
 * event value as the mode. The listener is registered in onBindView, and onDestroy unregisters it
 * and cancels any pending load.
 */
package com.cynerix.modules.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.quiz.SubjectListActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.riontech.calendar.CustomCalendar;
import com.riontech.calendar.Singleton;
import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;
import com.riontech.calendar.utils.CalendarListener;
import com.riontech.calendar.utils.CalendarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarActivity extends BaseDrawerActivity implements CalendarListener {

    @BindView(R.id.spinner)
    ProgressBar spinner;

    @BindView(R.id.customCalendar)
    CustomCalendar customCalendar;

    /**
     * Subscription of the latest load. loadCalendar disposes it before starting another, and
     * onDestroy disposes it so a result cannot reach views after the screen is gone.
     */
    private Disposable disposable;

    /**
     * The same array is passed to register and unregister, so both calls cover the same event
     * names.
     */
    private final String[] calendarEvents = new String[]{"calendar_updated"};

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_calendar, container);
        ButterKnife.bind(this, view);
        // Must be set before loadCalendar, because parseCalendarEvents uses gson when the result
        // arrives.
        gson = new Gson();
        customCalendar.setClickListener(this);
        getToolbar().setVisibility(View.GONE);
        // When the stored "cps" flag is true, the first load runs in MY_BATCH_MODE, which
        // populates silently and hides the spinner. Otherwise -1 reaches the final branch of
        // handleResult, which populates but leaves the spinner as it is.
        loadCalendar(MainApp.getInstance().getBoolean(CPS, false) ? MY_BATCH_MODE : -1);
        MainApp.getInstance().getEventDispatcher().register(eventListener, calendarEvents);
    }

    /**
     * Replaces all anchors with one per entry. Each entry's first is a millisecond timestamp as a
     * decimal string and its second is a JSON array of CalendarData. A null list leaves the
     * calendar unchanged.
     */
    private void populateCalendar(ArrayList<Pair<String, String>> dateEntries) {
        if (dateEntries == null) {
            return;
        }
        // sort entries by their timestamp key
        Collections.sort(dateEntries, new Comparator<Pair<String, String>>() {
            @Override
            public int compare(Pair<String, String> o1, Pair<String, String> o2) {
                // Keys are compared as strings, so "999" sorts after "1000". Keys with the same
                // number of digits sort chronologically.
                return o1.first.compareTo(o2.first);
            }
        });

        // Clearing first means a reload starts from an empty calendar rather than adding to the
        // previous anchors.
        customCalendar.removeAllEvents();
        for (int i = 0; i < dateEntries.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            ArrayList<EventData> events = parseCalendarEvents(dateEntries.get(i).second);
            // Long.parseLong throws NumberFormatException when a key is not a whole number.
            calendar.setTimeInMillis(Long.parseLong(dateEntries.get(i).first));
            // The count passed is the number of items in this entry's JSON array, for example 3
            // classes on that day gives 3.
            customCalendar.addAnchorToolTip(CalendarUtils.getDateFormat().format(calendar.getTime()), events.size(), events);
        }
        // Anchors have just changed, so the event list shown for the library's current date is
        // rebuilt.
        highlightSelectedDate(Singleton.getInstance().getCurrentDate());
    }

    private void highlightSelectedDate(String selectedDate) {
        boolean isDataPresent = false;
        int pos = 0;
        // the last entry matching the date wins
        for (int i = 0; i < Singleton.getInstance().getEventManager().size(); i++) {
            // Scans every entry and does not break, so when several entries match the date,
            // ignoring case, the last one is used.
            if (Singleton.getInstance().getEventManager().get(i).getDate().equalsIgnoreCase(selectedDate)) {
                isDataPresent = true;
                pos = i;
            }
        }
        // With no match or null event data, an empty list is passed and the selection shows no
        // events.
        ArrayList<EventData> data = new ArrayList<>();
        if (isDataPresent && Singleton.getInstance().getEventManager().get(pos).getEventData() != null) {
            data = Singleton.getInstance().getEventManager().get(pos).getEventData();
        }
        customCalendar.setDateSelectionData(data);
    }

    /**
     * Each array item becomes one EventData wrapping a single dataAboutDate, with className as
     * title, facultyName as subject, centerName as venue, and the start and end times copied. An
     * array of 2 items yields 2 EventData.
     */
    private ArrayList<EventData> parseCalendarEvents(String eventData) {
        Type type = new TypeToken<ArrayList<CalendarData>>() {
        }.getType();
        List<CalendarData> data = gson.fromJson(eventData, type);
        ArrayList<EventData> eventList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CalendarData calendarData = data.get(i);
            EventData e = new EventData();
            ArrayList<dataAboutDate> eventInfoList = new ArrayList<>();
            dataAboutDate eventInfo = new dataAboutDate();
            eventInfo.setStartTime(calendarData.getStartTime());
            eventInfo.setEndTime(calendarData.getEndTime());
            eventInfo.setTitle(calendarData.getClassName());
            eventInfo.setSubject(calendarData.getFacultyName());
            eventInfo.setVenue(calendarData.getCenterName());
            eventInfoList.add(eventInfo);
            e.setData(eventInfoList);
            eventList.add(e);
        }
        return eventList;
    }

    /**
     * Opens the subject list for the category currently selected in ExamDataProvider, passed under
     * "in_ex_id".
     */
    @Override
    public void onButtonClick(View v) {
        Intent intent = new Intent(this, SubjectListActivity.class);
        intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
        Utils.startActivity(this, intent, -1);
    }

    @Override
    protected int getCurrentUpdatedNavigationId() {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * SharedPreference-style key read through MainApp; its value picks the starting mode.
     */
    private static final String CPS = "cps";

    /**
     * Modes carried in CalendarLoadResult. Any other value, such as the -1 used at start, takes
     * the last branch of handleResult.
     */
    private static final int MY_BATCH_MODE = 3;
    private static final int LOCAL_MODE = 0;
    private static final int NETWORK_MODE = 1;
    private static final int ERROR = 2;

    /**
     * Each call cancels the previous load, so only the latest request updates the screen. The mode
     * is captured in the result so handleResult sees the mode this load was started with.
     */
    private void loadCalendar(final int mode) {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.create(new ObservableOnSubscribe<CalendarLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarLoadResult> emitter) {
                CalendarLoadResult res = new CalendarLoadResult();
                // Runs on an io scheduler thread because it reads the database, and it emits
                // exactly one result.
                res.setData(AppDatabase.getInstance().getCalendarData());
                res.setMode(mode);
                emitter.onNext(res);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<CalendarLoadResult>() {
            @Override
            public void onNext(CalendarLoadResult calendarLoadResult) {
                handleResult(calendarLoadResult);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // LOCAL_MODE shows a success toast and populates. NETWORK_MODE and ERROR show an error
            // toast and keep the current calendar. These three and MY_BATCH_MODE hide the spinner,
            // while any other mode populates without touching it.
            public void handleResult(CalendarLoadResult calendarLoadResult) {
                if (calendarLoadResult.getMode() == MY_BATCH_MODE) {
                    populateCalendar(calendarLoadResult.getData());
                    spinner.setVisibility(View.GONE);
                } else if (calendarLoadResult.getMode() == LOCAL_MODE) {
                    ToastHelper.show(CalendarActivity.this,
                            getResources().getString(R.string.calendar_success),
                            ToastType.SUCCESS);
                    populateCalendar(calendarLoadResult.getData());
                    spinner.setVisibility(View.GONE);
                }
                else if (calendarLoadResult.getMode() == NETWORK_MODE) {
                    ToastHelper.show(CalendarActivity.this,
                            getResources().getString(R.string.calendar_faild),
                            ToastType.ERROR);
                    spinner.setVisibility(View.GONE);
                } else if(calendarLoadResult.getMode()==ERROR){
                    ToastHelper.show(CalendarActivity.this,getResources().getString(R.string.internet_is_not_connected),ToastType.ERROR);
                    spinner.setVisibility(View.GONE);
                }
                else {
                    populateCalendar(calendarLoadResult.getData());
                }
            }
        });

    }

    private Gson gson;

    /**
     * Created with the activity and held in a final field, so unregister in onDestroy receives the
     * same instance that was registered.
     */
    private final EventDispatcher.EventListener eventListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(String eventName, Object value) {
            if ("calendar_updated".equals(eventName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event value must be an Integer mode, otherwise this cast throws.
                        // runOnUiThread keeps loadCalendar and its dispose on the main thread
                        // whichever thread dispatched the event.
                        loadCalendar(((int) value));
                    }
                });
            }
        }
    };

    @OnClick(R.id.back)
    public void backClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so a load still in flight never calls populateCalendar
        // on a destroyed screen.
        if (disposable != null) {
            disposable.dispose();
        }
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, calendarEvents);
        super.onDestroy();
    }
}
