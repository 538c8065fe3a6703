package unnamed;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * This field is static, so one accepted click on any listener blocks clicks on every listener
     * for the next 1000 ms.
     */
    private static long lastClickTime = 0;


    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();

        // Disregard the click if it happens within less than a second.
        if (now - lastClickTime < 1000)
            return;
        lastClickTime = now;
        onThrottledClick(view);
    }

    public abstract void onThrottledClick(View view);
}
