package com.cynerix.feature.myContent.ui.exam

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The exams of a package; one opens that exam's packages. */
class ExamFragment : Fragment() {
    companion object {
        fun newInstance(parentPackageId: Int, parentPackageName: String, isExamModeEnabled: Boolean) =
            ExamFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARENT_PACKAGE_ID", parentPackageId)
                    putString("PARENT_PACKAGE_NAME", parentPackageName)
                    putBoolean("IS_EXAM_MODE_ENABLED", isExamModeEnabled)
                }
            }
    }

    private val exams = ArrayList<ManageExamsDomainModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            setBackgroundColor(0xFFFFFFFF.toInt())
            adapter = ExamsAdapter()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parentPackageId = requireArguments().getInt("PARENT_PACKAGE_ID")
        viewLifecycleOwner.lifecycleScope.launch {
            MainApp.getInstance().appComponent.myContentUseCase.fetchManageExams(parentPackageId, null, false)
                .catch {
                    Toast.makeText(requireContext(), it.localizedMessage ?: it.toString(), Toast.LENGTH_LONG).show()
                    emit(emptyList())
                }
                .collectLatest {
                    exams.clear()
                    exams.addAll(it)
                    (view as RecyclerView).adapter?.notifyDataSetChanged()
                }
        }
    }

    private fun openExam(exam: ManageExamsDomainModel) {
        startActivity(
            Intent(requireContext(), ExamDetailPackagesListingActivity::class.java)
                .putExtra("PARENT_PACKAGE_ID", exam.parentPackageId)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", requireArguments().getString("PARENT_PACKAGE_NAME"))
                .putExtra("EXAM_ID", exam.examId.toInt())
                .putExtra("EXAM_NAME", exam.examName),
        )
    }

    private inner class ExamsAdapter : RecyclerView.Adapter<ExamsAdapter.Holder>() {
        inner class Holder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = exams.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val exam = exams[position]
            holder.binding.tvName.text = exam.examName
            holder.binding.ivFavourite.visibility = View.GONE
            holder.binding.root.setOnClickListener { openExam(exam) }
        }
    }
}
