package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData

import kotlinx.coroutines.flow.FlowCollector

// Ignores the error and emits nothing.
private val cumulativeLeaderBoardHandler: suspend FlowCollector<PollsCumulativeLeaderBoardData?>.(Throwable) -> Unit = { }
