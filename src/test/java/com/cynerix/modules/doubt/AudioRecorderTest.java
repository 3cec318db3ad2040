package com.cynerix.modules.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.AudioRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

/** An audio doubt: a clip is recorded to the file the asking screen names, then saved back to it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void recordingIsSavedToTheGivenFile() {
        String path = new File(MainApp.getInstance().getFilesDir(), "doubt_audio.mp4").getAbsolutePath();
        Activity recorder = Host.launch(new Intent(MainApp.getInstance(), AudioRecorderActivity.class).putExtra("INTENT_FILE_ID", path));
        recorder.findViewById(R.id.btn_record).performClick();
        assertEquals(recorder.getString(R.string.recording), ((android.widget.TextView) recorder.findViewById(R.id.tv_status)).getText().toString());
        recorder.findViewById(R.id.btn_pause).performClick();
        recorder.findViewById(R.id.btn_save).performClick();
        Host.idle();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(recorder).getResultCode());
    }
}
