package com.cynerix.quiz.ui.fragment.videosolution

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.VideoSolutionItemBinding
import com.cynerix.quiz.ui.fragment.videosolution.VideoSolutionContainerViewModel.VideoSolutionUIItem

/** The questions that have a video solution, a row each (number, question, marks); a tap hands the row to [listener]. */
class VideoSolutionAdapter(
    private val items: List<VideoSolutionUIItem>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<VideoSolutionAdapter.ItemHolder>() {

    interface OnItemClickListener {
        fun onItemClicked(videoSolutionUIItem: VideoSolutionUIItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(VideoSolutionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class ItemHolder(private val binding: VideoSolutionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VideoSolutionUIItem) {
            binding.questionNumber.text = binding.root.context.getString(com.cynerix.app.R.string.q_question_number, item.quesSeqNum)
            binding.questionContent.display(item.questionContent, 2)
            binding.marksText.text = item.marksState.first ?: item.marksState.second ?: ""
            binding.root.setOnClickListener { listener.onItemClicked(item) }
        }
    }
}
