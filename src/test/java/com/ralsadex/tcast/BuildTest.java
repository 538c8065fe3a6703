package com.ralsadex.tcast;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ralsadex.tcast.view.EmptyLayout;
import com.ralsadex.tvremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void emptyLayoutShowsItsErrorMessageFromAppLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyLayout layout = new EmptyLayout(activity);
        layout.setErrorMessage("nothing here");
        layout.showError();
        TextView message = layout.getErrorView().findViewById(R.id.textViewMessage);
        assertEquals("nothing here", message.getText().toString());
    }
}
