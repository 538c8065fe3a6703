/*
 * Builds its view in code: a vertical column with a text field above a send button; each press
 * hands the field's text to the listener from setListener and empties the field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralsadex.tvremote.R;

/**
 * A dialog to type text for the TV: an edit field and a send button.
 */
public class InputDialog extends Dialog {
    private InputListener listener;

    public InputDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edit = new EditText(context);
        // Ids from resources, so findViewById can find these views.
        edit.setId(R.id.input_dialog_text);
        edit.setHint(R.string.input_hint);
        layout.addView(edit);
        Button send = new Button(context);
        send.setId(R.id.input_dialog_send);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends even an empty string; the dialog stays open for the next line.
                    listener.onInput(edit.getText().toString());
                }
                // Cleared whether or not a listener is set, so text sent before setListener is
                // lost.
                edit.setText("");
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }
}
