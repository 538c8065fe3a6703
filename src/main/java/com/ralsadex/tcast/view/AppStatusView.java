/*
 * Turns an app's numeric state code and download progress into the button's text. Either setter
 * stores its value and refreshes the text.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

/**
 * A store app's state as its button text: 18 install, 17 open, 20 downloading (n%), 21 installing.
 */
public class AppStatusView extends TextView {
    /**
     * Starts at 18, so a new view reads as install.
     */
    private int status = 18;
    private int progress;

    public AppStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void setAppStatus(int status) {
        this.status = status;
        show();
    }

    public void setProgress(int progress) {
        // Kept even when the state is not downloading; it shows only while the code is 20.
        this.progress = progress;
        show();
    }

    private void show() {
        switch (status) {
            case 17:
                setText(R.string.open);
                break;
            case 20:
                // Shown as a percentage, e.g. 42 gives "42%".
                setText(progress + "%");
                break;
            case 21:
                setText(R.string.app_manager_app_installing);
                break;
            // Any code not listed, 18 included, shows the install text.
            default:
                setText(R.string.app_manager_install_on_tv);
        }
    }
}
