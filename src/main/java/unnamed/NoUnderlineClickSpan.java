package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public NoUnderlineClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty so the span draws with no underline and no link color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // 不设置下划线和链接颜色
    }

    @Override
    public void onClick(View widget) {
        // 进行点击事件触发
        listener.onClick(widget);
    }
}
