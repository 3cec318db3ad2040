package com.cynerix.modules.nativestore.popups

import androidx.compose.runtime.Composable

// Intentionally renders nothing
internal val paymentGoogleInfoDialogEmptyContent: @Composable () -> Unit = {}
