/*
 * Shows saved Wi-Fi entries with a status icon, name and password, and lets each row be edited or
 * deleted on the server. Edit opens a WifiEditDialog; confirming writes the new values into the
 * item, closes the dialog and sends them through httpupdateWifi, whose success sets status 1 and
 * redraws. Delete opens a DialogView confirmation. A successful delete request closes it and
 * removes the item, and the listener hears of it only once the list is empty.
 */
package cn.melrimex.mc.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.Wifi;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.DialogView;
import cn.melrimex.mc.view.WifiEditDialog;

import java.util.List;

public class WifiListAdapter extends QuickAdapter<Wifi> {

  private WifiEditDialog dialog;
  /**
   * Called only when a delete leaves the adapter with no items, not after every delete.
   */
  private onItemDeleteListener intance;
  private DialogView deletedialog;
  private Context context;

  public WifiListAdapter(Context context, int layoutResId, List<Wifi> data,
      onItemDeleteListener intance) {
    super(context, layoutResId, data);
    this.intance = intance;
    this.context = context;
  }

  @Override
  protected void convert(final BaseAdapterHelper helper, final Wifi item) {
    ImageView image = helper.getView().findViewById(R.id.iv_item_wifi_status);
    // Status 1 hides the icon, while 2 and 3 show different icons. Any other value leaves the icon
    // as the recycled row last had it.
    if (item.getStatus() == 1) {
      image.setVisibility(View.GONE);
    } else if (item.getStatus() == 2) {
      image.setVisibility(View.VISIBLE);
      image.setImageResource(R.drawable.icon_through);
    } else if (item.getStatus() == 3) {
      image.setVisibility(View.VISIBLE);
      image.setImageResource(R.drawable.icon_error);
    }
    // A null or empty name or password is set as empty text, so a recycled row never shows another
    // entry's values.
    if (!TextUtils.isEmpty(item.getName())) {
      helper.setText(R.id.et_item_wifi_name, item.getName());
    } else {
      helper.setText(R.id.et_item_wifi_name, "");
    }
    if (!TextUtils.isEmpty(item.getPassword())) {
      helper.setText(R.id.et_item_wifi_pass, item.getPassword());
    } else {
      helper.setText(R.id.et_item_wifi_pass, "");
    }
    helper.setOnClickListener(R.id.bt_item_wifi_delete, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        show_DeleteDialog(helper, item);
      }
    });
    helper.setOnClickListener(R.id.bt_item_wifi_edit, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A new dialog is built on every edit tap and stored in the field, so diamiss acts on the
        // most recently opened one.
        dialog = new WifiEditDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.showDialog(item.getName(), item.getPassword(),
            new WifiEditDialog.OnMyDialogClickListener() {
              @Override
              public void onDialogClick(String ssid, String password) {
                diamiss();
                // The item is changed before the request, so httpupdateWifi sends the edited
                // values with the existing id. Setting status 1 and redrawing happen only on
                // success.
                item.setName(ssid);
                item.setPassword(password);
                httpupdateWifi(item);
              }
            }, new WifiEditDialog.OnDialogCancelClickListener() {
              @Override
              public void onClick(Dialog dialog) {
                diamiss();
              }
            });
      }
    });
  }

  public void httpupdateWifi(final Wifi wifi) {
    Api.updateWifiInfo(context, wifi.getName(), wifi.getPassword(), String.valueOf(wifi.getId()),
        new HttpResponseResult(context, "", HttpResponseResult.TOAST_ONLY_ERROR) {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);
            wifi.setStatus(1);
            notifyDataSetChanged();
          }
        });
  }

  public void httpdeleteWifi(View view, final Wifi wifi) {
    Api.deleteWifiInfo(context, String.valueOf(wifi.getId()),
        new HttpResponseResult(context, "", HttpResponseResult.TOAST_ONLY_ERROR) {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);

            if (deletedialog != null && deletedialog.isShowing()) {
              deletedialog.dismiss();
            }

            WifiListAdapter.this.remove(wifi);
            // Checked after remove. With two entries, the first delete stays silent and the
            // second, which empties the list, notifies the listener.
            if (intance != null && mDatas.isEmpty()) {
              intance.onItemDelete(wifi);
            }
          }
        });
  }

  public void diamiss() {
    // Relies on dialog having been assigned by the edit click; it is called only from that
    // dialog's callbacks.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void show_DeleteDialog(final BaseAdapterHelper helper, final Wifi wifi) {
    deletedialog = new DialogView(context, true);
     deletedialog.showDialog("删除: " + wifi.getName(), "确认删除？", new DialogView.OnDialogClickListener() {
              @Override
              public void onClick(Dialog dialog) {
                httpdeleteWifi(helper.getView(), wifi);
              }
            });
  }


  public interface onItemDeleteListener {
    void onItemDelete(Wifi wifi);
  }
}
