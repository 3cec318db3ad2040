package com.cynerix.ivs.player.dialog.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemLeaderBoardUserBinding
import com.cynerix.ivs.chat.repository.models.CumulativeLeaderBoardData
import com.cynerix.ivs.chat.repository.models.LeaderBoardTopUsersData

/**
 * The ranked students of a poll's leaderboard, or of the class's cumulative one: rank (a medal for
 * the first three), initial, name and response time (plus correct answers for the cumulative
 * board); the signed-in student's row is bold.
 */
class LeaderBoardTopUsersAdapter : RecyclerView.Adapter<LeaderBoardTopUsersAdapter.ViewHolder>() {

    private class Row(
        val rank: String,
        val medal: (android.content.Context) -> Drawable?,
        val initial: String,
        val name: String,
        val detail: String,
        val isCurrentUser: Boolean,
    )

    private var rows: List<Row> = emptyList()

    fun setItems(items: List<LeaderBoardTopUsersData>?) {
        rows = items.orEmpty().mapIndexed { index, user ->
            if (user.userIndex == 0) user.userIndex = index + 1
            Row(user.getRank(), user::getDrawable, user.getUserPlaceholderText() ?: "", user.studentName ?: "",
                user.getUserResponseTime(), user.isCurrentActiveUser)
        }
        notifyDataSetChanged()
    }

    @JvmName("setCumulativeItems")
    fun setItems(items: List<CumulativeLeaderBoardData>?) {
        rows = items.orEmpty().mapIndexed { index, user ->
            if (user.userIndex == 0) user.userIndex = index + 1
            Row(user.getRank(), user::getDrawable, user.getUserPlaceholderText(), user.studentName ?: "",
                "${user.getUserStrikeRate()} \u2022 ${user.getUserResponseTime()}", user.isCurrentActiveUser)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLeaderBoardUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = rows[position]
        val binding = holder.binding
        val medal = row.medal(binding.root.context)
        binding.ivMedal.setImageDrawable(medal)
        binding.ivMedal.visibility = if (medal == null) View.GONE else View.VISIBLE
        binding.tvRank.text = row.rank
        binding.tvRank.visibility = if (medal == null) View.VISIBLE else View.GONE
        binding.tvInitial.text = row.initial
        binding.tvName.text = row.name
        binding.tvName.setTypeface(null, if (row.isCurrentUser) Typeface.BOLD else Typeface.NORMAL)
        binding.tvDetail.text = row.detail
    }

    class ViewHolder(val binding: ItemLeaderBoardUserBinding) : RecyclerView.ViewHolder(binding.root)
}
