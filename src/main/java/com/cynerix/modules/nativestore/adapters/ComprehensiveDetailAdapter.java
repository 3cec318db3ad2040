package com.cynerix.modules.nativestore.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.view_models.PkgData;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.utils.Utils;

import java.util.List;

/**
 * One tab of a package's contents ("VIDEOS", "TEST_SERIES", "EBOOKS" or "ONLINE_LIVE_CLASSES"): a row
 * per sub-package with its title and how many items of that kind it holds. In a bought, unexpired
 * package a video, test-series or e-book row opens that sub-package's content.
 */
public class ComprehensiveDetailAdapter extends RecyclerView.Adapter<ComprehensiveDetailAdapter.RowHolder> {

    private final Context context;
    private final int parentPackageId;
    private final String parentPackageCat;
    private final String parentPackageName;
    private final List<PkgData> items;
    private final String section;
    private final boolean alreadyPurchased;
    private final boolean expired;

    public ComprehensiveDetailAdapter(Context context, int parentPackageId, String parentPackageCat, String parentPackageName,
                                      List<PkgData> items, String section, boolean alreadyPurchased, boolean expired) {
        this.context = context;
        this.parentPackageId = parentPackageId;
        this.parentPackageCat = parentPackageCat;
        this.parentPackageName = parentPackageName;
        this.items = items;
        this.section = section;
        this.alreadyPurchased = alreadyPurchased;
        this.expired = expired;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder((TextView) LayoutInflater.from(context).inflate(R.layout.need_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        PkgData data = items.get(position);
        holder.row.setText(data.getTitle() + " (" + countOf(data) + ")");
        if (alreadyPurchased && !expired) {
            holder.row.setOnClickListener(v -> open(data));
        } else {
            holder.row.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private int countOf(PkgData data) {
        switch (section) {
            case "VIDEOS":
                return data.getVideosCount();
            case "TEST_SERIES":
                return data.getTestSeriesCount();
            case "EBOOKS":
                return data.getEbooksCount();
            case "ONLINE_LIVE_CLASSES":
                return data.getOlcCount();
            default:
                return 0;
        }
    }

    private void open(PkgData data) {
        Intent intent;
        switch (section) {
            case "VIDEOS":
                intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("INTENT_PACKAGE_ID", data.getPkgId());
                break;
            case "TEST_SERIES":
                intent = new Intent(context, StorefrontQuizListActivity.class);
                intent.putExtra("INTENT_PACKAGE_ID", String.valueOf(data.getPkgId()));
                break;
            case "EBOOKS":
                intent = new Intent(context, StorefrontEBookListActivity.class);
                intent.putExtra("INTENT_PACKAGE_ID", data.getPkgId());
                break;
            default:
                return;
        }
        intent.putExtra("INTENT_PACKAGE_NAME", data.getTitle());
        intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        intent.putExtra("INTENT_PARENT_PACKAGE_CAT", parentPackageCat);
        intent.putExtra("INTENT_PARENT_PACKAGE_NAME", parentPackageName);
        intent.putExtra("already_purchased", true);
        Utils.launchActivity(context, intent, R.string.A_NONE);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView row;

        RowHolder(TextView row) {
            super(row);
            this.row = row;
        }
    }
}
