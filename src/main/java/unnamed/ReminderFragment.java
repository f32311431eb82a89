/*
 * Shows reminder rows for up to four event countdowns and lets the user set an alarm fifteen
 * minutes before each start. onCreateView binds four parallel arrays of row views by index.
 * onStart fills them from the app config, restores each switch from stored preferences and
 * attaches one shared ReminderSwitchListener. That listener calls scheduleAlarm, which reads the
 * countdowns list and the labelViews texts filled in onStart, so onStart must have run before any
 * switch fires. Row 3 holds the first pre-event countdown, and when there is one a hint is shown
 * while that round has not begun.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.AlarmNotificationReceiver;
import de.mivoro.esc.util.ESCApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReminderFragment extends ActionBarFragment
{

    /**
     * Main-event countdowns in config order, followed by the first pre-event countdown when there
     * is one. Index j here matches row j of the view arrays and the countdown index used by
     * scheduleAlarm.
     */
    private ArrayList<Countdown> countdowns;

    /**
     * Each array holds one view per row, indexed 0 to 3. Rows 0 to 2 get the two semifinal labels
     * and the final label, and row 3 gets the pre-event label.
     */
    final TextView[] titleViews = new TextView[4];
    final TextView[] labelViews = new TextView[4];
    final TextView[] dateViews = new TextView[4];
    final SwitchCompat[] reminderSwitches = new SwitchCompat[4];
    /**
     * Created in onStart and again in scheduleAlarm, each time with the app locale, so month and
     * zone names follow the current language.
     */
    private SimpleDateFormat sdf;
    /**
     * Only ever made visible in onStart; nothing in this class hides it again.
     */
    private View preHint;

    @Override
    public final boolean shouldShowActionBar()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_reminder_layout, container, false);
        // Row i of every array binds the views whose ids end in _i, so each id suffix and its
        // array index must stay in step.
        titleViews[0] = (TextView) rootView.findViewById(R.id.reminder_label_0);
        titleViews[1] = (TextView) rootView.findViewById(R.id.reminder_label_1);
        titleViews[2] = (TextView) rootView.findViewById(R.id.reminder_label_2);
        titleViews[3] = (TextView) rootView.findViewById(R.id.reminder_label_3);
        labelViews[0] = (TextView) rootView.findViewById(R.id.reminder_text_0);
        labelViews[1] = (TextView) rootView.findViewById(R.id.reminder_text_1);
        labelViews[2] = (TextView) rootView.findViewById(R.id.reminder_text_2);
        labelViews[3] = (TextView) rootView.findViewById(R.id.reminder_text_3);
        dateViews[0] = (TextView) rootView.findViewById(R.id.reminder_date_0);
        dateViews[1] = (TextView) rootView.findViewById(R.id.reminder_date_1);
        dateViews[2] = (TextView) rootView.findViewById(R.id.reminder_date_2);
        dateViews[3] = (TextView) rootView.findViewById(R.id.reminder_date_3);
        reminderSwitches[0] = (SwitchCompat) rootView.findViewById(R.id.reminder_switch_0);
        reminderSwitches[1] = (SwitchCompat) rootView.findViewById(R.id.reminder_switch_1);
        reminderSwitches[2] = (SwitchCompat) rootView.findViewById(R.id.reminder_switch_2);
        reminderSwitches[3] = (SwitchCompat) rootView.findViewById(R.id.reminder_switch_3);
        preHint = rootView.findViewById(R.id.reminderSemiTextView);
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // When settings are null nothing is filled, and countdowns stays null.
        AppContext appContext = getSettings();
        if (appContext != null)
        {
            // Copies the config list so that appending the pre-event entry below does not change
            // the config's own list.
            countdowns = new ArrayList<>(appContext.getConfig().getCountdownsMainEvent());

            // Rows that may show countdown data: three main-event rows, raised to four only when a
            // pre-event countdown is appended.
            int rowCount = 3;
            // add the PRE event countdown, if available
            if ((appContext.getConfig().getCountdownsPreEvent() != null) && appContext.getConfig().getCountdownsPreEvent().size() > 0)
            {
                countdowns.add(appContext.getConfig().getCountdownsPreEvent().get(0));
                ++rowCount;
            }
            // Limits the loop to rows that have both a view and a countdown. For example, two main
            // countdowns and no pre-event give min(3, 2) = 2, so rows 2 and 3 get no date.
            int shownCount = Math.min(rowCount, countdowns.size());
            AppPreferences storage = ESCApplication.getStorage();

            // Day, full month name, year, 24-hour time and time zone name, in the app's locale.
            sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm zzz", appContext.getLocale());

            for (int j = 0; j < shownCount; j++)
            {
                Countdown c = countdowns.get(j);
                // Every filled row gets the same reminder title; the event name of each row comes
                // from labelViews.
                titleViews[j].setText(appContext.getTranslations().get(Translations.KEYS.home_reminder_title));
                dateViews[j].setText(sdf.format(c.mStart));
            }
            // All four event labels are set even for rows without a countdown. scheduleAlarm later
            // reads these texts as the notification title.
            labelViews[0].setText(appContext.getTranslations().get(Translations.KEYS.home_semi1_title));
            labelViews[1].setText(appContext.getTranslations().get(Translations.KEYS.home_semi2_title));
            labelViews[2].setText(appContext.getTranslations().get(Translations.KEYS.home_final_title));
            labelViews[3].setText(appContext.getTranslations().get(Translations.KEYS.home_pre_title));

            // One listener instance serves all four switches and tells them apart by view id.
            ReminderSwitchListener switchListener = new ReminderSwitchListener(this, storage);
            // Listeners are attached before the stored states are applied. When setChecked changes
            // a switch's state, it fires ReminderSwitchListener, which writes the preference back
            // and sets or cancels that row's alarm again.
            reminderSwitches[0].setOnCheckedChangeListener(switchListener);
            reminderSwitches[1].setOnCheckedChangeListener(switchListener);
            reminderSwitches[2].setOnCheckedChangeListener(switchListener);
            reminderSwitches[3].setOnCheckedChangeListener(switchListener);

            reminderSwitches[0].setChecked(storage.getPreference(AppPreferences.PreferenceKey.REMINDER_SF_1));
            reminderSwitches[1].setChecked(storage.getPreference(AppPreferences.PreferenceKey.REMINDER_SF_2));
            reminderSwitches[2].setChecked(storage.getPreference(AppPreferences.PreferenceKey.REMINDER_F));
            reminderSwitches[3].setChecked(storage.getPreference(AppPreferences.PreferenceKey.REMINDER_PRE));

            // show the hint when the PRE event round has not started yet
            if (rowCount == 4)
            {
                // A round with no entry in the computed states gives null, which counts as not
                // before the round, so the hint stays as it is.
                CountdownManager.RoundState roundState = getSettings().getCountdownManager().computeStates().get(Round.PRE);
                boolean isBeforePreRound = roundState !=null && CountdownManager.RoundState.BEFORE.equals(roundState);
                if (isBeforePreRound)
                {
                    preHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final String resolveTitle(AppContext appContext)
    {
        return appContext.getTranslations().get(Translations.KEYS.home_reminder_title);
    }

    @Override
    public final ActionBarFragment.ActionBarMode getBarMode()
    {
        return ActionBarFragment.ActionBarMode.BACK;
    }

    @Override
    public final Menus.TYPE getType()
    {
        return null;
    }

    /**
     * switchId is a switch view id, not a row position. It is mapped to the countdown index, and an
     * unknown id falls back to index 0. The view id is also the PendingIntent request code, so
     * each switch owns exactly one alarm.
     */
    public final void scheduleAlarm(boolean checked, int switchId)
    {
        AppContext appContext = getSettings();
        sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm zzz", appContext.getLocale());
        AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        int countdownIndex = 0;
        switch (switchId)
        {
            case R.id.reminder_switch_0:
                countdownIndex = 0;
                break;
            case R.id.reminder_switch_1:
                countdownIndex = 1;
                break;
            case R.id.reminder_switch_2:
                countdownIndex = 2;
                break;
            case R.id.reminder_switch_3:
                countdownIndex = 3;
                break;
        }

        // only switches with a matching countdown get an alarm
        if  (countdownIndex < countdowns.size() && countdownIndex < labelViews.length)
        {
            // The notification title is the row's event label set in onStart; for switch 2 that is
            // the final's translated title.
            String title  = labelViews[countdownIndex].getText().toString();
            Date startDate = countdowns.get(countdownIndex).mStart;
            String displayMessage = sdf.format(startDate);
            // 15 * 60 * 1000 = 900000 ms, so a start at 21:00 gives an alarm at 20:45.
            final long timeAt = startDate.getTime() - (1000 * 60 * 15); // 15 min

            // The extras carry the title, the formatted start and the switch id to
            // AlarmNotificationReceiver.
            Intent intent = new Intent(getActivity(), AlarmNotificationReceiver.class);
            intent.putExtra("alarmTitle", title);
            intent.putExtra("alarmMessage", displayMessage);
            intent.putExtra("alarmId", switchId);
            // The same request code and an intent for the same receiver class give a matching
            // PendingIntent. Because of that, setting an alarm replaces an earlier one for this
            // switch, and cancel removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(),
                    switchId, intent, PendingIntent.FLAG_IMMUTABLE);

            // cancel any current alarms if set, if new alarm - add or modify
            if (checked && timeAt > System.currentTimeMillis())
            {
                Log.d("ReminderFragment","Setting Alarm for " + title + " to " + timeAt);

                // From API 19 on, set() may delay delivery, so setExact is used there. RTC_WAKEUP
                // wakes a sleeping device.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeAt,
                            pendingIntent);
                }
                else
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeAt,
                            pendingIntent);
                }
            }
            else
            {
                Log.d("ReminderFragment","Removing Alarm for " + title + " at " + timeAt);
                pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(),
                        switchId, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
