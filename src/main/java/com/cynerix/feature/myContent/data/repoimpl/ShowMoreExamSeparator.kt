package com.cynerix.feature.myContent.data.repoimpl

// Turns every exam name into "," when the names are joined.
internal val ShowMoreExamSeparator: (String) -> CharSequence = { "," }
