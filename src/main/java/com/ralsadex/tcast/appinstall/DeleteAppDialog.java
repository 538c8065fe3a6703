/*
 * Confirmation dialog for deleting an app, sized from the screen width rather than from the layout
 * file. Its width is 65.6% of the screen and its height is that width divided by 1.7697842. The
 * message and the button row get fixed shares of that height, and the OK button gets half the
 * width. OK calls onConfirm, and both the Cancel button and a system cancel call onCancel; each
 * then dismisses. The listener may be null.
 */
package com.ralsadex.tcast.appinstall;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

/**
 * @Description 删除应用的提示弹窗
 */
public class DeleteAppDialog extends AppCompatDialog {

    /**
     * Used for the window service lookup and for inflating the layout, so it must be able to do
     * both.
     */
    private Context context;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;
    private String message;
    private DeleteAppListener listener;

    private LinearLayout buttonContainer;

    public DeleteAppDialog(@NonNull Context context, String message, DeleteAppListener listener) {
        super(context);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        // For a 1080 px wide screen, dialogWidth is 708.48 and height is about 400.32, which are
        // cast to 708 and 400.
        float dialogWidth = 0.656f * width;
        float height = dialogWidth / 1.7697842f;
        layoutParams.width = (int) dialogWidth;
        layoutParams.height = (int) height;
        View view = LayoutInflater.from(context).inflate(R.layout.delete_app_list_dialog, null);
        view.setLayoutParams(layoutParams);
        setContentView(view);
        messageView = (TextView) findViewById(R.id.delete_dialog_message);
        okButton = (TextView) findViewById(R.id.delete_ok);
        cancelButton = (TextView) findViewById(R.id.delete_cancel);
        buttonContainer = (LinearLayout)findViewById(R.id.buttonContainer);

        //用来设置提示语高度
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height*0.7050359712230215));
        messageView.setLayoutParams(messageLayoutParams );
        //用来设置按钮容器的高度
        LinearLayout.LayoutParams buttonContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height*0.28776978417266186));
        buttonContainer.setLayoutParams(buttonContainerLayoutParams);
        // The OK button takes half the dialog width, for example (int)354.24 = 354 px for 708.48.
        LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams((int)(dialogWidth/2f), LinearLayout.LayoutParams.MATCH_PARENT);
        okButton.setLayoutParams(okLayoutParams);
        messageView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // The listener runs before dismiss, so it is told of the choice while the dialog
                // is still open.
                dismiss();
            }
        });
        // Cancel button and back/outside cancel both call onCancel, so the listener sees one
        // cancel path.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // dismiss() does not trigger this listener, so the OK and Cancel buttons never reach
        // onCancel a second time through it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public interface DeleteAppListener {
        void onConfirm();

        void onCancel();
    }
}
