package com.cynerix.modules.coin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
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

/** Job E1: the coin wallet shows the server's balance for the user and opens the history that made it. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void walletShowsTheBalanceAndItsHistory() throws Exception {
        StoreSession.homeAsNewUser(server, "coins@example.com");
        RewardPointsHelper.addRewardPoints(25);
        Host.idle();

        Activity wallet = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class));
        assertEquals("25", ((TextView) wallet.findViewById(R.id.coin_balance)).getText().toString());

        wallet.findViewById(R.id.coin_history).performClick();
        Activity history = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CoinHistoryActivity.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView coins = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_coins);
        assertEquals("+25", coins.getText().toString());
    }
}
