/*
 * Contact-picking variant of the clearable edit text: when the clear icon would be hidden it shows
 * a contacts icon in the same right-hand slot instead. Text changes and the parent's contacts hook
 * are both forwarded to one optional listener, so a screen can react to typing and to taps on the
 * contacts icon.
 */
package cn.melrimex.mc.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.melrimex.mc.R;
import cn.melrimex.mc.view.sortListView.ClearEditText;

/**
 * 可删除的编辑框
 */
public class ClearEditTextContacts extends ClearEditText {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ClearEditTextContacts(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public ClearEditTextContacts(Context context, AttributeSet attrs) {
		// Passing the platform editTextStyle attribute as the default style keeps the normal
		// EditText look when the view is inflated from XML.
		super(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ClearEditTextContacts(Context context) {
		this(context, null);
	}

	/**
	 * Single optional receiver for both callbacks; while it is null, typing and contact taps are
	 * ignored here.
	 */
	private CheckContactsIconLitener instance;
	
	public interface CheckContactsIconLitener{
		public void onClickContacts();
		
		public void onTextChangeListener(CharSequence text);
	}
	/**
	 * 设置联系人图标及文本变化监听
	 * @param instance
	 */
	public void setCheckContactsIconLitener(CheckContactsIconLitener instance){
		this.instance = instance;
	}
	
	@Override
	protected void setClearIconVisible(boolean visible) {
		// Keeps the inherited flag in step so the parent's logic still knows which state the icon
		// is in.
		this.visible = visible;
		if(!visible){
			mClearDrawable = getResources().getDrawable(R.drawable.ic_join_contacts);
		}else{
			mClearDrawable = getResources().getDrawable(R.drawable.icon_close);
		}
		// Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing for a drawable with empty bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setCompoundDrawables(null, null, mClearDrawable,null);
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// The parent runs first so its icon switching happens before the listener sees the new
		// text.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if(instance!=null)
			instance.onTextChangeListener(text);
	}
	
	@Override
	protected void joinContats() {
		if(instance!=null)
			instance.onClickContacts();
	}
	
}
