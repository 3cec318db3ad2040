/*
 * Adapts an Int result callback to a Boolean listener and always reports true, whatever the
 * result, even null.
 */
package com.cynerix.modules.timeline.freeLiveClass

class FreeLiveClassActivityUpdateCalender1(private val listener: ((Boolean) -> Unit)?) :
    (Int?) -> Unit {
    override fun invoke(value: Int?) {
        onUpdateResult(value)
    }

    fun onUpdateResult(result: Int?) {
        listener?.invoke(true)
    }
}
