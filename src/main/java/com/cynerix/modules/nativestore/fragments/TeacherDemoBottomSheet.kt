package com.cynerix.modules.nativestore.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynerix.app.R
import com.cynerix.modules.nativestore.model.FacultiesData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet a faculty card opens: the teacher it was opened for. */
class TeacherDemoBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.teacher_demo_bottom_sheet, container, false)
        val faculty = arguments?.getParcelable<FacultiesData>("faculty")
        view.findViewById<TextView>(R.id.tv_name)!!.text = faculty?.facultyName
        return view
    }

    companion object {
        fun newInstance(data: FacultiesData): TeacherDemoBottomSheet {
            val sheet = TeacherDemoBottomSheet()
            sheet.arguments = Bundle().apply { putParcelable("faculty", data) }
            return sheet
        }
    }
}
