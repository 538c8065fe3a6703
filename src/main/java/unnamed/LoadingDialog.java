/*
 * A themed dialog that inflates a progress layout and lets callers replace the text of its message
 * view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    private String text = "";
    private Context context;
    int themeResId;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        // The content view must be set before findViewById runs, or messageView would be null when
        // setMessage is called.
        setContentView(R.layout.tcl_progress_dialog);
        messageView = (TextView)findViewById(R.id.dialog_message);

    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public void setMessage(String message) {
        messageView.setText(message);
    }

}
