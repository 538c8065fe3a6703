package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView mtextView;
    private String codeBtnString;
    public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mtextView=textView;
        codeBtnString= textView.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mtextView.setClickable(false);
        // Shows whole seconds remaining; 59 999 ms shows "59s".
        mtextView.setText(millisUntilFinished/1000+"s");
    }

    @Override
    public void onFinish() {
        mtextView.setText("重新获取验证码");
        mtextView.setClickable(true);
        mtextView.setText(codeBtnString);
    }
}
