/*
 * The right compound-drawable slot shows mClearDrawable only while the field has focus and holds
 * text. Focus changes and text changes both go through setClearIconVisible, which also records the
 * state in visible. A touch released inside the right icon's area clears the text when visible is
 * true; otherwise it calls joinContats. A right drawable set in XML becomes the clear icon, else
 * icon_close is used.
 */
package cn.melrimex.mc.view.sortListView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.melrimex.mc.R;

/** An EditText with a clear icon on the right while it has focus and text; tapping the icon clears it. */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
	protected Drawable mClearDrawable;
	protected boolean visible;
	private boolean hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right one; the order is left, top, right,
		// bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.icon_close);
		}
		// setCompoundDrawables uses a drawable's bounds as they are, so they are set once here to
		// the icon's own size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && right != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			if (visible) {
				setText("");
			} else {
				joinContats();
			}
		}
		// The event still goes to EditText, so cursor placement and the keyboard behave as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Text changes while unfocused leave the icon alone; onFocusChange sets it when focus
		// arrives.
		if (hasFocus) {
			setClearIconVisible(text.length() > 0);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		this.visible = visible;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/** Runs when the right icon is tapped while the clear icon is hidden; subclasses put their own icon there. */
	protected void joinContats() {
	}
}
