/*
 * Wraps a stage join in a no-argument lambda, so nothing runs until it is invoked.
 */
package com.cynerix.ivs.stages

internal fun invokeStageAction(viewModel: StageViewModel): () -> Unit = { viewModel.joinStage() }
