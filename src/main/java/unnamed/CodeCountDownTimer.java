/*
 * Counts down on a TextView used as a code-request button: each tick disables clicks and shows the
 * remaining whole seconds, and finishing re-enables it and restores the label captured at
 * construction.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;
    private String codeBtnString;
    public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        codeBtnString= textView.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, e.g. 59999 ms left shows "59s".
        textView.setText(millisUntilFinished/1000+"s");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setText(codeBtnString);
    }
}
