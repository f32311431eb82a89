/*
 * Shows a number as two digit images side by side, for use in the countdown. The constructor lays
 * out a horizontal row of two ImageViews, sized from the digit dimensions and starting on the zero
 * image. setNumber then splits its argument into decimal digits and swaps in the matching images,
 * padding with a leading zero.
 */
package de.mivoro.esc.ui.countdown;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.mivoro.esc.R;

import java.util.ArrayList;
import java.util.List;

public class DigitPairView extends LinearLayout {
	private ImageView tensView;
	private ImageView onesView;
	
	/**
	 * Indexed by digit value, so digitImages[d] is the image for digit d; setNumber relies on this
	 * order.
	 */
	private int[] digitImages = new int[] {
		R.drawable.timer_0,
		R.drawable.timer_1,
		R.drawable.timer_2,
		R.drawable.timer_3,
		R.drawable.timer_4,
		R.drawable.timer_5,
		R.drawable.timer_6,
		R.drawable.timer_7,
		R.drawable.timer_8,
		R.drawable.timer_9
	};
	
	public DigitPairView(Context context) {
		super(context);

		setupCountdown(context);
	}

	private ImageView createDigitView() {
		ImageView imageView = new ImageView(getContext());
		int width = (int) getResources().getDimension(R.dimen.digitWidth);
		int height = (int) getResources().getDimension(R.dimen.digitHeight);
		imageView.setLayoutParams(new LayoutParams(width, height));
		
		imageView.setImageResource(R.drawable.timer_0);
		
		return imageView;
	}
	
	private void setupCountdown(Context context) {
		setOrientation(HORIZONTAL);
		
		tensView = createDigitView();
		addView(tensView);

		onesView= createDigitView();
		addView(onesView);
	}

	
	
	public void setNumber(int number) {
		List<Integer> digits = new ArrayList<Integer>();
		
		// Digits are prepended, so the list ends most significant first; zero or a negative number
		// leaves it empty, which shows 00.
		while (number > 0) {
			int d = number % 10;
			digits.add(0, d);
			number = number/10;
		}
		
		if (digits.size() == 1) {
			tensView.setImageResource(digitImages[0]);
			onesView.setImageResource(digitImages[digits.get(0)]);
		} else if (digits.size() == 0) {
			tensView.setImageResource(digitImages[0]);
			onesView.setImageResource(digitImages[0]);
		} else {
			tensView.setImageResource(digitImages[digits.get(0)]);
			onesView.setImageResource(digitImages[digits.get(1)]);
		}
	}
}
