package com.cynerix.modules.doubtRoom.ui.models

/** One reason in a doubt-room rating question: its text and whether the user ticked it. */
data class CheckOption(val title: String, var isChecked: Boolean = false)
