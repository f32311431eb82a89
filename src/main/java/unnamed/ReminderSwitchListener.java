/*
 * Handles a change of any reminder switch, chosen by its view id. It saves the new state under
 * that switch's preference key, then asks ReminderFragment.scheduleAlarm to set or cancel the
 * matching alarm. Switches 0 to 2 first send an analytics event; switch 3, the pre-event row,
 * sends none.
 */
package unnamed;

import android.widget.CompoundButton;

import de.mivoro.esc.util.ESCApplication;

final class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    final ReminderFragment fragment;
    /**
     * Storage passed in by ReminderFragment.onStart; it is the same object the fragment reads the
     * initial switch states from.
     */
    final AppPreferences preferences;

    ReminderSwitchListener(ReminderFragment reminderFragment, AppPreferences preferences)
    {
        fragment = reminderFragment;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any id not listed falls through and does nothing.
        switch (buttonView.getId())
        {
            case R.id.reminder_switch_0:
                ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.BUTTON_SET_REMINDER_SF1);
                preferences.setPreference(AppPreferences.PreferenceKey.REMINDER_SF_1, isChecked);

                // The preference is written before the alarm call, so the stored state changes
                // even when scheduleAlarm sets nothing for a row without a countdown.
                fragment.scheduleAlarm(isChecked, R.id.reminder_switch_0);
                break;
            case R.id.reminder_switch_1:
                ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.BUTTON_SET_REMINDER_SF2);
                preferences.setPreference(AppPreferences.PreferenceKey.REMINDER_SF_2, isChecked);

                fragment.scheduleAlarm(isChecked, R.id.reminder_switch_1);
                break;
            case R.id.reminder_switch_2:
                ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.BUTTON_SET_REMINDER_GF);
                preferences.setPreference(AppPreferences.PreferenceKey.REMINDER_F, isChecked);

                fragment.scheduleAlarm(isChecked, R.id.reminder_switch_2);
                break;
            case R.id.reminder_switch_3:
                preferences.setPreference(AppPreferences.PreferenceKey.REMINDER_PRE, isChecked);

                fragment.scheduleAlarm(isChecked, R.id.reminder_switch_3);
                break;
        }
    }
}
