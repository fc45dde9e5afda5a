/*
 * Dialog that lists bank entries and lets the user confirm one. The adapter's row-click callback
 * updates the selected index. Confirm passes that index to the listener given at construction and
 * dismisses, while cancel only dismisses. The list must be set before the dialog is shown, because
 * the adapter is built in onCreate.
 */
package cn.melrimex.mc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.BankDialogListAdapter;
import cn.melrimex.mc.database.Bank;

import java.util.List;

public class MyBankDialog extends Dialog implements View.OnClickListener,BankDialogListAdapter.OnItemClickView {

	private Context context;
	private OnBankDialogListener bankDialogListener;
	/**
	 * Starts at 0, so confirming without tapping a row reports the first bank.
	 */
	int selectedPosition=0;
	private List<Bank> banks;
	
	public interface OnBankDialogListener {
		void back(int position);
	}

	public MyBankDialog(Context context,List<Bank> banks,
			OnBankDialogListener bankDialogListener) {
		super(context);
		this.context = context;
		this.banks = banks;
		this.bankDialogListener = bankDialogListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_dialog_view);
		setTitle("提现至银行卡");
		ListView bankListView = findViewById(R.id.lv_withdrawal_bankcards_list);
		Button buttonCancle = findViewById(R.id.bank_dialog_cancle);
		Button buttonSure = findViewById(R.id.bank_dialog_sure);
		BankDialogListAdapter adapter=new BankDialogListAdapter(context, banks);
		bankListView.setAdapter(adapter);
		// The dialog registers as the adapter's row listener, which is how row taps reach
		// selectedPosition.
		adapter.setItemClick(this);
		buttonCancle.setOnClickListener(this);
		buttonSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bank_dialog_cancle:
			dismiss();
			break;
		case R.id.bank_dialog_sure:
			// The listener is called before dismissing, with the index of the last tapped row.
			bankDialogListener.back(selectedPosition);
			dismiss();
			break;
		
		}
		
	}

	@Override
	public void onItemClick(View v, int position) {
		// Only records the choice; nothing is reported until confirm is pressed.
		selectedPosition=position;
	}
	
	
}
