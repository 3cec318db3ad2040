package com.cynerix.ivs.common.enums

enum class PlayingState { PLAYING, PAUSED, ENDED }
