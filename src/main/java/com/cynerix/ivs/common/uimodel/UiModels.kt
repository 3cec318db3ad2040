package com.cynerix.ivs.common.uimodel

/**
 * One row of the quality sheet: its label, whether it is the one chosen, whether it is the data
 * saver, the player's name for it, whether it is locked, and an optional note.
 */
data class QualityItem(
    val label: String,
    val isChecked: Boolean,
    val isDataSaver: Boolean,
    val name: String,
    val isLocked: Boolean,
    val info: String?,
)

/**
 * Seek bar progress on a 0..1000 scale, with the milliseconds left when known.
 */
data class PlaybackProgress(
    val progress: Long,
    val remainingMs: Long = 0L,
)

/**
 * A participant as the chat lists them (the hand-raise list): who, whether pinned or selected,
 * and whether it is the user of this device.
 */
data class ChatMessage(
    val id: String,
    val userName: String,
    var isPinned: Boolean,
    val isCurrentActiveUser: Boolean,
    var isSelected: Boolean,
    val avatar: String?,
) {
    val avatarUrl: String?
        get() = avatar
    val displayName: String
        get() = userName
    val text: String
        get() = userName
    val isSelf: Boolean
        get() = isCurrentActiveUser
    /** No picture: the name's initial stands in for it. */
    val isPlaceholder: Boolean
        get() = avatar.isNullOrEmpty()
    val isBadged: Boolean
        get() = isPinned
    var isOnline: Boolean = true
    var isHidden: Boolean = false
}
