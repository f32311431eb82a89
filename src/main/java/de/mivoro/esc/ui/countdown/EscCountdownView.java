/*
 * Lays out a days, hours, minutes and seconds countdown and fills it with the time left until a
 * set date. setupViews places one DigitTripleView and three DigitPairViews left to right, each
 * with a centred label under it. It also creates a Handler that computes the remaining time and
 * pushes each part into its digit view. setEventDate must be called before refreshCountdown has
 * any effect, and each refreshCountdown call triggers exactly one update, so a ticking display
 * needs repeated calls.
 */
package de.mivoro.esc.ui.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.mivoro.esc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EscCountdownView extends RelativeLayout {
	DigitTripleView daysView;
	DigitPairView hoursView;
	DigitPairView minutesView;
	DigitPairView secondsView;
	
	private Handler handler;
    /**
     * Target moment of the countdown; it stays null until setEventDate, and while it is null the
     * handler skips its update, since Calendar.before returns false for a non-Calendar argument.
     */
    Calendar eventCalendar;
    
	public EscCountdownView(Context context) {
		super(context);
		setupViews();
	}
	
	public EscCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

		setupViews();
	}

	public EscCountdownView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setupViews();
	}
	
	private void setupViews() {
		
		final int DIGIT_VIEW_PADDING = (int) getResources().getDimension(R.dimen.digitViewPadding);
		
		{ // DAYS
			// create timer for days
			daysView = new DigitTripleView(getContext());
			// The ids exist so the RelativeLayout rules below can refer to each digit group; the
			// later groups and all labels position themselves through them.
			daysView.setId(1000);
			LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(daysView, timerParams);
			
			// label for days
			TextView labelView = new TextView(getContext());
			labelView.setTextAppearance(getContext(), R.style.EventCountdownDigitLabel);
			LayoutParams labelViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Aligning both edges stretches the label to the width of the digit group, and centre
			// gravity then puts the text in the middle under it.
			labelViewParams.addRule(RelativeLayout.ALIGN_LEFT, daysView.getId());
			labelViewParams.addRule(RelativeLayout.ALIGN_RIGHT, daysView.getId());
			labelViewParams.addRule(RelativeLayout.BELOW, daysView.getId());
			labelView.setText(R.string.escCountdownViewDayLabel);
			labelView.setGravity(Gravity.CENTER);
			addView(labelView, labelViewParams);
		}

		{ // HOURS
			// create timer right of the days
			hoursView = new DigitPairView(getContext());
			hoursView.setId(2000);
			LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A left margin of digitViewPadding separates this group from the days group it is
			// placed right of.
			timerParams.setMargins(DIGIT_VIEW_PADDING, 0, 0, 0);
			timerParams.addRule(RelativeLayout.RIGHT_OF, daysView.getId());
			addView(hoursView, timerParams);

			// label for hours
			TextView labelView = new TextView(getContext());
			labelView.setTextAppearance(getContext(), R.style.EventCountdownDigitLabel);
			LayoutParams labelViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelViewParams.addRule(RelativeLayout.ALIGN_LEFT, hoursView.getId());
			labelViewParams.addRule(RelativeLayout.ALIGN_RIGHT, hoursView.getId());
			labelViewParams.addRule(RelativeLayout.BELOW, hoursView.getId());
			labelView.setText(R.string.escCountdownViewHoursLabel);
			labelView.setGravity(Gravity.CENTER);
			addView(labelView, labelViewParams);
		}
		
		{ // MINUTES
			// create timer right of the hours
			minutesView = new DigitPairView(getContext());
			minutesView.setId(3000);
			LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			timerParams.setMargins(DIGIT_VIEW_PADDING, 0, 0, 0);
			timerParams.addRule(RelativeLayout.RIGHT_OF, hoursView.getId());
			addView(minutesView, timerParams);

			// label for minutes
			TextView labelView = new TextView(getContext());
			labelView.setTextAppearance(getContext(), R.style.EventCountdownDigitLabel);
			LayoutParams labelViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelViewParams.addRule(RelativeLayout.ALIGN_LEFT, minutesView.getId());
			labelViewParams.addRule(RelativeLayout.ALIGN_RIGHT, minutesView.getId());
			labelViewParams.addRule(RelativeLayout.BELOW, minutesView.getId());
			labelView.setText(R.string.escCountdownViewMinutesLabel);
			labelView.setGravity(Gravity.CENTER);
			
			addView(labelView, labelViewParams);
		}

		{ // SECONDS
			// create timer right of the minutes
			secondsView = new DigitPairView(getContext());
			secondsView.setId(4000);
			LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			timerParams.setMargins(DIGIT_VIEW_PADDING, 0, 0, 0);
			timerParams.addRule(RelativeLayout.RIGHT_OF, minutesView.getId());
			addView(secondsView, timerParams);

			// label for seconds
			TextView labelView = new TextView(getContext());
			labelView.setTextAppearance(getContext(), R.style.EventCountdownDigitLabel);
			LayoutParams labelViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelViewParams.addRule(RelativeLayout.ALIGN_LEFT, secondsView.getId());
			labelViewParams.addRule(RelativeLayout.ALIGN_RIGHT, secondsView.getId());
			labelViewParams.addRule(RelativeLayout.BELOW, secondsView.getId());
			labelView.setText(R.string.escCountdownViewSecondsLabel);
			labelView.setGravity(Gravity.CENTER);
			
			addView(labelView, labelViewParams);
		}
		
		// create handler that updates the digits with the time left until the event
		handler = new Handler() {
	        // This Handler is made without a looper argument, so it posts to the looper of the
	        // thread that builds the view, and handleMessage runs there and may touch the views.
	        @Override
	        public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
	        	
	            Calendar now = Calendar.getInstance();
	            
	            // Once the event time is reached nothing is updated, so the digits keep their last
	            // values.
	            if (now.before(eventCalendar)) {
		            long diff = eventCalendar.getTimeInMillis() - now.getTimeInMillis();
	
		            // Milliseconds below a full second are dropped by toSeconds.
		            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
		            
		            // Splits the whole seconds left into parts: 90061000 ms is 90061 s, giving 1
		            // day (86400 s), then 1 hour from the 3661 s left, 1 minute from the remaining
		            // 61 s, and 90061 % 60 = 1 second.
		            int days = (int) TimeUnit.SECONDS.toDays(seconds);
		            long daySeconds = TimeUnit.DAYS.toSeconds(days);
		            
		            int hours = (int) TimeUnit.SECONDS.toHours(seconds - daySeconds);
		            long hourSeconds = TimeUnit.HOURS.toSeconds(hours);
		            
		            int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds - (daySeconds + hourSeconds));
		            int secondsInMinute = (int) (seconds % 60);
		            
		            daysView.setNumber(days);
		            hoursView.setNumber(hours);
		            minutesView.setNumber(minutes);
		            secondsView.setNumber(secondsInMinute);
	            }
  	        };
		};		
	}

	public final void refreshCountdown() {
		// The message content is ignored; the handler only reacts to its arrival.
		handler.sendEmptyMessage(0);
	}
	
	public void setEventDate(Date date) {
		// Stores the date in a fresh Calendar, which the next refreshCountdown compares against
		// the current time.
		eventCalendar = Calendar.getInstance();
		eventCalendar.setTime(date);
	}
}
