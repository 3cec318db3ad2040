/*
 * Shows a list of Language items as single-choice rows and highlights the row whose id equals
 * selectedId with the accent colour and a filled radio icon. The adapter itself is the click
 * listener for every row. On a click it gets the holder back from the view's tag, which
 * LanguageViewHolder sets, and reads the position stored at bind time. It then makes that row's id
 * the new selectedId, redraws all rows and reports the id to the optional listener. A null list
 * gives zero rows.
 */
package com.cynerix.modules.language;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.exam.model.Language;

import java.util.List;

public class LanguageArrayAdapter extends RecyclerView.Adapter<LanguageViewHolder> implements View.OnClickListener {
    private List<Language> languages;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Id of the highlighted language; while null no row is highlighted, until a click sets it.
     */
    private String selectedId;

    public LanguageArrayAdapter(Context context, List<Language> languages, String selectedId) {
        this.context = context;
        this.languages = languages;
        this.selectedId = selectedId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder constructor tags this view with the holder, and onClick depends on that tag.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_bar, null);

        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {

        if (languages != null) {
            Language language = languages.get(position);
            // The position is stored in the holder because the shared click listener receives only
            // the View and has no other way to tell which row was tapped.
            holder.setBindPosition(position);
            // Compares through selectedId, so a language with a null id never matches and never
            // throws here.
            if ((selectedId != null) && selectedId.equals(language.getId())) {
                holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.radioButton.setImageResource(R.drawable.ic_radio_on);
            } else {

                holder.title.setTextColor(Color.BLACK);
                holder.radioButton.setImageResource(R.drawable.ic_radio_off);
            }
            holder.title.setText(language.getDisplayName());
            // The same adapter instance is set on every row, so setting it again on rebind changes
            // nothing.
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // The tag was set in the LanguageViewHolder constructor; a view not created by
        // onCreateViewHolder has no such tag and this cast fails.
        final LanguageViewHolder language = (LanguageViewHolder) v.getTag();
        int position = language.getBindPosition();


        if (languages != null && languages.get(position) != null) {

            selectedId = languages.get(position).getId();
            // A full refresh is needed because the previously selected row must lose its
            // highlight; for example, choosing row 2 while row 0 is selected redraws both.
            notifyDataSetChanged();

            if (onItemClickListener != null) {

                // Runs after selectedId is updated, so the listener gets the newly chosen id.
                onItemClickListener.onItemClick(v, position, languages.get(position).getId());
            }
        }

    }

    @Override
    public int getItemCount() {

        return languages != null ? languages.size() : 0;
    }


    /**
     * Callback for a row tap, given the clicked view, its position and that language's id.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, String id);
    }


}
