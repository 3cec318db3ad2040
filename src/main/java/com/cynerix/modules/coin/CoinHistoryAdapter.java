package com.cynerix.modules.coin;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin history list: a header with the balance, the transactions, and a loader row at the end
 * while the next page loads.
 */
public class CoinHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BALANCE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADER = 2;

    private final Context context;
    private final List<CoinHistoryItem> items = new ArrayList<>();
    private float balance;
    private boolean showLoader;

    public CoinHistoryAdapter(Context context) {
        this.context = context;
        this.balance = CoinBalanceStore.getBalance();
    }

    public int getDataCount() {
        return items.size();
    }

    public void addItems(List<CoinHistoryItem> page) {
        hideLoader();
        int start = items.size() + 1;
        items.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    public void showLoader() {
        if (!showLoader) {
            showLoader = true;
            notifyItemInserted(items.size() + 1);
        }
    }

    public void hideLoader() {
        if (showLoader) {
            showLoader = false;
            notifyItemRemoved(items.size() + 1);
        }
    }

    public void updateBalance(Float balance) {
        this.balance = balance;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return 1 + items.size() + (showLoader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BALANCE;
        }
        return position <= items.size() ? TYPE_ITEM : TYPE_LOADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = viewType == TYPE_BALANCE ? R.layout.coin_history_balance
                : viewType == TYPE_ITEM ? R.layout.coin_history_item : R.layout.coin_history_loader;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_BALANCE) {
            ((TextView) view.findViewById(R.id.coin_balance)).setText(CartUtils.formatCoins(balance));
        } else if (getItemViewType(position) == TYPE_ITEM) {
            CoinHistoryItem item = items.get(position - 1);
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_date)).setText(DateFormat.format("dd MMM yyyy", item.getCreatedAt()));
            String coins = CartUtils.formatCoins(Math.abs(item.getCoins()));
            ((TextView) view.findViewById(R.id.tv_coins)).setText(item.getCoins() < 0 ? "-" + coins : "+" + coins);
        }
    }
}
