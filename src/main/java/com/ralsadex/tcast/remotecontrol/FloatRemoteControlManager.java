/*
 * Adds and removes a button in a system overlay window that floats over other apps and opens the
 * main remote screen on tap. A single instance holds the button, so at most one is on screen; show
 * adds it only when none is held, and hide removes it and clears the reference so a later show can
 * add it again.
 */
package com.ralsadex.tcast.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tvremote.R;

/**
 * The floating remote: an overlay button over other screens that opens the remote.
 */
public class FloatRemoteControlManager {
    private static final FloatRemoteControlManager INSTANCE = new FloatRemoteControlManager();
    /**
     * Non-null exactly while the overlay button is on screen.
     */
    private Button button;

    public static FloatRemoteControlManager getInstance() {
        return INSTANCE;
    }

    public void show(final Context context) {
        if (button != null) {
            return;
        }
        // The application's shared params object is filled in here, so other users of it see these
        // values.
        WindowManager.LayoutParams params = NScreenApplication.getInstance().getWindowParams();
        // Android O and later accept only the application overlay type for windows over other
        // apps.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        button = new Button(context);
        button.setId(R.id.float_remote);
        button.setText(R.string.float_remote);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainRemoteActivity.class);
                // Needed because the context may not be an activity, for example a service or the
                // application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(button, params);
    }

    public void hide(Context context) {
        if (button == null) {
            return;
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(button);
        // Cleared after removal so the next show builds and adds a new button.
        button = null;
    }
}
