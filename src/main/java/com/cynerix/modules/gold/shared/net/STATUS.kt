package com.cynerix.modules.gold.shared.net

/** The outcome a use case hands back in a [ResponseWrapper], and the state a screen's request is in. */
enum class STATUS {
    Loading,
    Succeeded,
    Failure
}
