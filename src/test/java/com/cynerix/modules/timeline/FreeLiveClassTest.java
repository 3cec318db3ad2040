package com.cynerix.modules.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.timeline.freeLiveClass.FreeLiveClassActivity;
import com.cynerix.modules.timeline.model.TimelineEntity;
import com.cynerix.stubserver.StubServer;
import com.cynerix.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Executors;

/**
 * Free live classes: today's classes list with the one on now to join and the next
 * counting down; joining opens the live player, whose chat the package purchase check turns on
 * only for a buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeLiveClassTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The day's list, once the screen has shown it (its state waits 300 ms after each answer). */
    private static RecyclerView classes(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.classList);
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() < 2; i++) {
            Host.idle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.titleText)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Taps Join on the class on now of the day's list; the player's intent that it starts. */
    public static Intent join(Activity screen) {
        RecyclerView list = classes(screen);
        Button join = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row.itemView.findViewById(R.id.titleText);
            if (title.getText().toString().equals("Banking Awareness: RBI")) {
                join = row.itemView.findViewById(R.id.actionButton);
                assertEquals(screen.getString(R.string.join_live_fc), join.getText().toString());
            } else if (title.getText().toString().equals("Reasoning: Seating puzzles")) {
                String status = ((TextView) row.itemView.findViewById(R.id.statusText)).getText().toString();
                assertTrue(status, status.startsWith("Starts in "));
            }
        }
        join.performClick();
        Host.idle();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IVSPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("live-103", next.getStringExtra("CHANNEL_ID"));
        return next;
    }

    @Test
    public void joinLiveClassWithChatOnlyForBuyer() throws Exception {
        StoreSession.homeAsNewUser(server, "flc-student@example.com");
        Intent open = new Intent(MainApp.getInstance(), FreeLiveClassActivity.class)
                // the seed starts this class a minute before the server: its day, even just past midnight
                .putExtra("SELECTED_DATE", Utils.formatDate(Host.serverStarted - Duration.ofMinutes(1).toMillis()))
                .putExtra("source_screen", "top_feed_title");

        join(Host.launch(open));
        assertFalse(Configuration.INSTANCE.isChatEnabled());

        StubServer.grantPackage("flc-student@example.com", "5101");
        join(Host.launch(open));
        assertTrue(Configuration.INSTANCE.isChatEnabled());
        assertEquals("Bank PO Live Classes", Configuration.INSTANCE.getPackageName());
    }

    @Test
    public void remindMeForUpcomingClassIsKept() throws Exception {
        StoreSession.homeAsNewUser(server, "flc-reminder@example.com");
        // the seed starts this class 240 minutes after the server: its day, whatever the hour of the run
        Activity screen = Host.launch(new Intent(MainApp.getInstance(), FreeLiveClassActivity.class)
                .putExtra("SELECTED_DATE", Utils.formatDate(Host.serverStarted + Duration.ofMinutes(240).toMillis())));
        Button remind = remindButton(screen);
        assertEquals(screen.getString(R.string.remind_me), remind.getText().toString());
        // tap once the class's state from the server is stored, so that answer can't land after the tap
        for (int i = 0; i < 200 && reminderStored() == null; i++) {
            Host.idle();
        }
        remind.performClick();
        // the list may bind its rows anew (another upcoming class that day): read the class's row each time
        for (int i = 0; i < 200 && remindButton(screen).isEnabled(); i++) {
            Host.idle();
        }
        remind = remindButton(screen);
        assertEquals(screen.getString(R.string.reminder_set), remind.getText().toString());
        assertFalse(remind.isEnabled());
    }

    @Test
    public void packageWithoutClassesShowsNoVideos() throws Exception {
        StoreSession.homeAsNewUser(server, "flc-empty@example.com");
        // a product page opens the calendar of a package that has no class
        Activity screen = Host.launch(new Intent(MainApp.getInstance(), FreeLiveClassActivity.class)
                .putExtra("packageId", 9191).putExtra("isComingFromPdp", true));
        // the day's list is drawn (empty) once the server has answered for the calendar and the day
        View noClasses = screen.findViewById(R.id.emptyView);
        for (int i = 0; i < 40 && noClasses.getVisibility() != View.VISIBLE; i++) {
            Host.idle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        TextView message = screen.findViewById(R.id.emptyMessage);
        assertEquals(screen.getString(R.string.no_videos_found), message.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contentLayout).getVisibility());
    }

    private static Boolean reminderStored() throws Exception {
        TimelineEntity dao = MainApp.getInstance().getAppComponent().goldAddaDatabase().getTimelineEntityDao();
        return Executors.newSingleThreadExecutor().submit(() -> dao.getById("flc-2").isReminderSet()).get();
    }

    private static Button remindButton(Activity screen) {
        return row(classes(screen), "Reasoning: Seating puzzles").itemView.findViewById(R.id.remindButton);
    }
}
