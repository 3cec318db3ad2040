package com.cynerix.modules.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App not supported: the full-screen message, started by its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class AppNotSupportedTest {

    @Test
    public void showsTheMessage() {
        AppNotSupportedActivity screen = (AppNotSupportedActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), AppNotSupportedActivity.class));
        assertEquals(screen.getString(R.string.app_cannot_be_installed),
                ((TextView) screen.findViewById(R.id.message_text)).getText().toString());
    }
}
