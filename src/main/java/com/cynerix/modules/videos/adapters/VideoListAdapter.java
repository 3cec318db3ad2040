package com.cynerix.modules.videos.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.modules.videos.pojos.PollEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the recorded class's open poll, as the video screen shows them beside the player. A tap
 * on an option of a poll not yet answered goes to the host's {@link Callback#selectPollOption}; once
 * answered, each option shows its share of the answers and the chosen one is marked.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.OptionHolder> {

    /** The host of the poll list. */
    public interface Callback {
        void selectPollOption(int position);
    }

    private final Callback callback;
    private final List<PollEntry> options = new ArrayList<>();

    public VideoListAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setOptions(List<PollEntry> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return new OptionHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        PollEntry option = options.get(position);
        TextView text = (TextView) holder.itemView;
        String name = option.getOptionName() == null ? "" : option.getOptionName();
        if (option.getSubmitted()) {
            Integer share = option.getOptionResponsePercentage();
            text.setText(name + "  " + (share == null ? 0 : share) + "%");
        } else {
            text.setText(name);
        }
        text.setSelected(option.isSelected());
        holder.itemView.setOnClickListener(view -> {
            int at = holder.getBindingAdapterPosition();
            if (at != RecyclerView.NO_POSITION && !options.get(at).getSubmitted()) {
                callback.selectPollOption(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        OptionHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
