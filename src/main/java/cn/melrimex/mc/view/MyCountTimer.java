package cn.melrimex.mc.view;

import android.os.CountDownTimer;
import android.widget.Button;

/** Resend countdown: the button is disabled and shows the seconds left, then gets its text back. */
public class MyCountTimer extends CountDownTimer {
	private final Button button;
	private final int textRes;

	public MyCountTimer(long millisInFuture, long countDownInterval, Button button, int textRes) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.textRes = textRes;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(textRes);
	}
}
