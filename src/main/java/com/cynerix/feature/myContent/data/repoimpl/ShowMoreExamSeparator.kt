package com.cynerix.feature.myContent.data.repoimpl

// Keeps every exam name as it is when the names are joined.
internal val ShowMoreExamSeparator: (String) -> CharSequence = { it }
