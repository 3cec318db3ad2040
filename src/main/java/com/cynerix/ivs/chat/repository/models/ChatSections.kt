/*
 * Pairs each chat section with a fixed integer displayChild index.
 */
package com.cynerix.ivs.chat.repository.models

enum class ChatSections(val displayChild: Int) {
  CHAT_SECTION(0),
  HAND_OUT_SECTION(3),
  HAND_RAISE_SECTION(4),
  DOUBTS_SECTION(5)
}
