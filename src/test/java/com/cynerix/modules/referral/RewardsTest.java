package com.cynerix.modules.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The reward account from Home's drawer, and the install-referrer broadcast crediting a referral. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void rewardAccountShowsTheServersPointsAndSharesTheInvite() throws Exception {
        Activity home = StoreSession.homeAs(server, "demo@example.com", "demo1234");
        home.findViewById(R.id.reward_account_bar).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity account = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(RewardAccountAcitivity.class, account.getClass());
        Host.idle();
        assertEquals("20", ((TextView) account.findViewById(R.id.my_rewards_points)).getText().toString());
        account.findViewById(R.id.invite_friend_n_earn).performClick();
        Intent share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void installReferrerCreditsTheReferral() throws Exception {
        StoreSession.homeAsNewUser(server, "invited@example.com");
        Host.idle();
        int before = RewardPointsHelper.getRewardPoints();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source%3Dfriend%26invite_code%3D2"));
        Host.idle();
        assertNull(RewardPointsHelper.getReferrerId());
        assertEquals(before + AppConfig.getInstance().getReferralPoints(), RewardPointsHelper.getRewardPoints());
    }
}
