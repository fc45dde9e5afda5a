// Stand-in for android-spinnerwheel (not served): told when the user starts and ends moving a wheel.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
