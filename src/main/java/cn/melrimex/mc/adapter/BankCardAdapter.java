/*
 * Shows bank cards as rows with the account name and a masked number, and lets a long press remove
 * a card. A long press opens a confirm dialog. Confirming asks the server to unbind the account.
 * Only on success is the card deleted from local storage through BankModel and its row removed
 * from the adapter. The dialog field is replaced on each long press, so it holds only the latest
 * dialog.
 */
package cn.melrimex.mc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.db.bean.User;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import java.util.List;

public class BankCardAdapter extends QuickAdapter<Bank>{
	private Context context;
	private OnItemOptListener mOnItemOptListener;
	private AlertDialog dialog;

	public BankCardAdapter(Context context, int layoutResId, List<Bank> datas) {
		super(context, layoutResId, datas);
		this.context = context;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final Bank item) {
		helper.setText(R.id.tv_bankcard_showName, item.getAccount_name());
		helper.setText(R.id.tv_bankcard_showNumber, showAccountNum(item.getAccount_no()));
		
		helper.setOnLongClickListener(R.id.tr_bankcard_item_parent, new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDialog(helper,item.getId(),item);
				// Returning false tells Android the long press was not consumed.
				return false;
			}

		});
	}

	public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
		mOnItemOptListener = onItemOptListener;
	}

	public void setIVResources(ImageView iv1,ImageView iv2,String bankName) {

	}
	
	/**
	 * Keeps only the last four characters, so 6222001234567890 gives "**** **** **** 7890".
	 */
	public String showAccountNum(String accountNo){

		// The account number must have at least 4 characters, otherwise subSequence throws.
		return "**** **** **** "+accountNo.subSequence(accountNo.length()-4, accountNo.length());
		
	}
	
	/**
	 * The local delete and the row removal happen only in the success callback, so a failed
	 * request leaves the stored card and its row in place. The position is read from the helper
	 * when the response arrives.
	 */
	public void unbindAssociatAccount(final BaseAdapterHelper helper,final Bank item){
		Api.unbindAssociatAccount(context, item.getId(), new HttpResponseResult(context,"",HttpResponseResult.TOAST_ALL_SHOW){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				deleteBank(item);
				remove(helper.getPosition());
			}
		});
	}
	public interface OnItemOptListener {
		void onOpt(User user, int position, View view);
	}
	

	/**
	 * Builds a new dialog from dialog_delete_view on each call. Delete dismisses it and then
	 * starts the unbind with the item's id; cancel only dismisses.
	 */
	public void showDialog(final BaseAdapterHelper helper,long associat_account_id,final Bank item) {
		dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_delete_view, null);
		dialog.setView(view);
		Button btDelete ,btCancel ;
		btDelete = view.findViewById(R.id.bt_delete_dialog_delete);
		btCancel = view.findViewById(R.id.bt_delete_dialog_cancle);

		btDelete.setOnClickListener(new View.OnClickListener() {
			// 点击删除
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LogInfo.d("----------item: "+item.toString());
				unbindAssociatAccount(helper, item);
				
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			// 点击取消删除
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();

	}
	

	public void deleteBank(Bank bank){
		BankModel.getInstance().deleteBank(bank);
	}
	

}
