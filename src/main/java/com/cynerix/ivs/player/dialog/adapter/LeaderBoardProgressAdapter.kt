package com.cynerix.ivs.player.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemLeaderBoardOptionBinding
import com.cynerix.ivs.chat.repository.models.OptionsModel

/**
 * One column per option of a poll: its letter, the share of students who chose it as a bar, the
 * correct answer marked, and the signed-in student's name on the option they chose.
 */
class LeaderBoardProgressAdapter : RecyclerView.Adapter<LeaderBoardProgressAdapter.ViewHolder>() {

    private var items: List<OptionsModel> = emptyList()

    fun setItems(options: List<OptionsModel>?) {
        items = options.orEmpty()
        items.forEachIndexed { index, option -> option.alphabetIndex = index }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLeaderBoardOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = items[position]
        val binding = holder.binding
        val percentage = (option.responsePercentage ?: 0f).toInt()
        binding.tvOption.text = option.getOptionAlphabet().uppercase()
        binding.progressOption.progress = percentage
        binding.tvPercentage.text = "$percentage%"
        binding.ivCorrect.visibility = if (option.answer) View.VISIBLE else View.GONE
        binding.tvUserName.text = option.userName ?: ""
        binding.tvUserName.visibility = if (option.isSelectedByCurrentUser) View.VISIBLE else View.GONE
    }

    class ViewHolder(val binding: ItemLeaderBoardOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
