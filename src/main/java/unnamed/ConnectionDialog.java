/*
 * A shared singleton that builds and shows untitled two-button confirm dialogs and routes each
 * button to a ConfirmCallback. showConfirmDialog stores each dialog it creates, replacing the
 * previous reference, so dismissDialog closes only the most recently created one.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ralsadex.tvremote.R;

/**
 * 弹窗管理器
 */
public class ConnectionDialog {

    private static ConnectionDialog instance = new ConnectionDialog();
    private static int layoutId = R.layout.detail_connection_dialog_layout;

    private AlertDialog dialog;

    public static ConnectionDialog getInstance() {
        return instance;
    }

    /**
     * 关闭弹窗的方法
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 不带标题的选择弹窗
     */
    public void showConfirmDialog(Context context,
                                  int msgResId, int yesBtnId, int noBtnId, final ConfirmCallback callback) {
        // Both checks run before any resource is read, so a null argument fails before a dialog is
        // built.
        AppUtils.checkNotNull(context);
        AppUtils.checkNotNull(callback);

        String msg = context.getString(msgResId);
        // The negative button takes its label from noBtnId and the positive button from yesBtnId.
        String cancel = context.getString(noBtnId);
        String confirm = context.getString(yesBtnId);
        dialog = new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callbacks receive a null view, because this dialog has no custom
                        // content view.
                        callback.onNegativeSelected(null);
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveSelected(null);
                    }
                }).create();
        dialog.show();
    }

    public interface ConfirmCallback {

        void onNegativeSelected(View convertView);

        void onPositiveSelected(View convertView);
    }
}
