/*
 * Reads every phone number from the device contacts on a pool thread, files each under the first
 * letter of its name's pinyin, and lets the user jump by letter, filter by text and pick one
 * number. The worker fills mData, builds the sorted list and the adapter, then sends a message so
 * the handler hides the loading view and attaches the adapter on the main thread. Until then the
 * adapter field is null, which the side bar and filterData both check. A tapped row returns its
 * number, minus a leading +86, as the mobile_number extra with RESULT_OK.
 */
package cn.melrimex.mc.activity.motorcade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.Contacts;
import cn.melrimex.mc.framwork.ThreadPool;
import cn.melrimex.mc.view.sortListView.CharacterParser;
import cn.melrimex.mc.view.sortListView.ClearEditText;
import cn.melrimex.mc.view.sortListView.PinyinComparator;
import cn.melrimex.mc.view.sortListView.SideBar;
import cn.melrimex.mc.view.sortListView.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends BaseActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Contacts with a non-empty name, sorted by sort letter; shown unchanged when the filter is
	 * empty.
	 */
	private List<Contacts> sourceDateList;
	private View animatorLoading;
	private PinyinComparator pinyinComparator;
	private ClearEditText mClearEditText;
	/**
	 * Raw rows from readAllContacts, one per phone number, so a contact with two numbers appears
	 * twice; filterData searches this list.
	 */
	private List<Contacts> mData;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 291 is the what value the worker sends once the adapter is built.
			if (msg.what == 291) {
				animatorLoading.setVisibility(View.GONE);
				sortListView.setAdapter(adapter);
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contacts;
	}
	@Override
	protected void initView() {
		actionBar.setTitle("添加成员");
		mData = new ArrayList<Contacts>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = getView(R.id.sidrbar);
		animatorLoading = getView(R.id.animator_loading);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// getPositionForSection gives the first row filed under this letter; -1 means
					// no contact has it, so the list does not move.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is set by then, since the list has no rows until the handler
				// attaches it.
				Contacts contact = ((Contacts) adapter.getItem(position));
				hideSoftInput(view);
				closeActivity(contact.getTel());
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		setAdapter();
	}
	
	private void setAdapter() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The content-resolver queries run here, off the main thread, and fill mData
				// before any adapter exists.
				readAllContacts(ContactsActivity.this);
				sourceDateList = filledData(mData);
				Collections.sort(sourceDateList, pinyinComparator);
				adapter = new SortAdapter(ContactsActivity.this, sourceDateList);
				// The handler was created on the main thread, so the adapter is attached there,
				// since views must not be touched from this worker.
				handler.sendEmptyMessage(291);
			}
		});
	}
	
	public void readAllContacts(Context cxt) {
		Cursor cursor = cxt.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// For each contact a second query reads the phone table filtered by its id, and each
		// number found becomes its own Contacts entry.
		if (cursor.getCount() > 0) {
			int colunmIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int colunmNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String contactId = cursor.getString(colunmIdIndex);
				String contactName = cursor.getString(colunmNameIndex);
				Cursor phoneCursor = cxt.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
				if (phoneCursor.getCount() > 0) {
					int columnNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					while (phoneCursor.moveToNext()) {
						String phoneNumber = phoneCursor.getString(columnNumberIndex);
						Contacts contacts = new Contacts();
						contacts.setId(contactId);
						contacts.setName(contactName);
						contacts.setTel(phoneNumber);
						mData.add(contacts);
					}
				}
				// Closed per contact inside the loop so phone cursors do not pile up over many
				// contacts.
				phoneCursor.close();
			}
		}
		cursor.close();
	}
	
	private List<Contacts> filledData(List<Contacts> mData) {
		List<Contacts> mSortList = new ArrayList<Contacts>();
		int lenght = mData.size();
		for (int i = 0; i < lenght; i++) {
			Contacts contacts = mData.get(i);
			String name = contacts.getName();
			// Contacts with an empty name are skipped, since their pinyin has no first letter.
			if (!TextUtils.isEmpty(name)) {
				String pinyin = characterParser.getSelling(name);
				// For example, pinyin "zhangsan" gives "Z", while a first character "1" fails the
				// A–Z check below and is filed under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					contacts.setSortLetters(sortString.toUpperCase());
				} else {
					contacts.setSortLetters("#");
				}
				mSortList.add(contacts);
			}
		}
		return mSortList;
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The worker sets the adapter only once it has read every contact into mData, so until
		// then there is nothing to filter.
		if (adapter == null) {
			return;
		}
		List<Contacts> filterDateList = new ArrayList<Contacts>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses the full sorted list itself rather than a copy.
			filterDateList = sourceDateList;
		} else {
			List<Contacts> filteList = new ArrayList<Contacts>();
			for (Contacts contacts : mData) {
				String name = contacts.getName();
				String number = contacts.getTel();
				// A contact matches if the text appears anywhere in its name or if the pinyin of
				// the name or of the number starts with it; e.g. "zh" matches a name whose pinyin
				// is "zhangsan".
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr) || characterParser.getSelling(number).startsWith(filterStr)) {
					filteList.add(contacts);
				}
			}
			filterDateList.clear();
			// filledData sets the sort letters again and drops nameless rows before sorting.
			List<Contacts> sortData = filledData(filteList);
			for (Contacts contacts : sortData) {
				filterDateList.add(contacts);
			}
		}
		// 根据a-z进行排序
		if (adapter != null) {
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}
	
	@Override
	public void onClickLeftMenu() {
		closeActivity(null);
	}
	
	private void closeActivity(String tel) {
		if (!TextUtils.isEmpty(tel)) {
			// Drops the +86 country prefix so the caller's 11-character field gets the local
			// number.
			if (tel.startsWith("+86")) {
				tel = tel.substring(3, tel.length());
			}
			Intent intent = new Intent();
			intent.putExtra("mobile_number", tel);
			setResult(Activity.RESULT_OK, intent);
		}
		// Always leaves; when no number was picked no result is set, so the caller gets the
		// default cancelled result.
		onBackPressed();
	}
}
