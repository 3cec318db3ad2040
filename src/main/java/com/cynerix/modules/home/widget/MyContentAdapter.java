/*
 * Lists one title row per ContentItem and, on a tap, opens the screen chosen by the item's type
 * string. The adapter keeps the list reference it is given, so MyContentFragment's in-place edits
 * to that list, followed by setContents, decide what it shows. Each row's title view comes from
 * ButterKnife binding in MyContentViewHolder.
 */
package com.cynerix.modules.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;

import core.app.model.ContentItem;
import core.app.utils.ContentIntents;

import java.util.List;

public class MyContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public List<ContentItem> contents;

    public MyContentAdapter(Context context, List<ContentItem> contents) {
        this.context = context;
        this.contents = contents;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.content_item_layout, parent, false);
        return new MyContentViewHolder(view);
    }

    /**
     * Swaps in the list reference and rebinds every row. Passing the same list after editing it in
     * place also works, because notifyDataSetChanged refreshes all positions.
     */
    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyContentViewHolder viewHolder = (MyContentViewHolder) holder;
        viewHolder.contentTitle.setText(contents.get(position).title);
        // A new listener is set on every bind, replacing the one left from the item this recycled
        // row showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item's type, not its title, to pick the intent, and passes the row
                // position to it. For example, a "Bookmarks" item at position 2 starts
                // getBookmarksIntent(context, 2). Types other than the four cases open nothing.
                String title = contents.get(position).type;
                switch (title) {
                    case "Purchased":
                        context.startActivity(ContentIntents.getPurchasedIntent(context, position));
                        break;

                    case "Bookmarks":
                        context.startActivity(ContentIntents.getBookmarksIntent(context, position));
                        break;

                    case "Downloads":
                        context.startActivity(ContentIntents.getDownloadsIntent(context, position));
                        break;

                    case "Doubt":
                        context.startActivity(ContentIntents.getDoubtIntent(context, position));
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current list, so contents must not be null once the list is shown.
        return contents.size();
    }

    public static class MyContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView contentTitle;

        public MyContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
