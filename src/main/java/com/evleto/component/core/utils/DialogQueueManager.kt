/*
 * Gathers dialog requests by tag and priority, then shows them one at a time, lowest priority
 * value first, once committed. Registrations count only before commit, which happens by an
 * explicit call or when the TimeoutHelper started by the first queued registration fires. The
 * first request marked showImmediate skips the queue and is shown at once. After each dialog
 * closes the caller must call showNext, which drops the finished head and shows the next; an empty
 * queue or used-up budget resets the state. maxDialogCount is a shared budget, lowered on every
 * show and never restored by reset.
 */
package com.evleto.component.core.utils

import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * dialog queue manager
 */
class DialogQueueManager : TimeoutHelper.TimeoutCallback {

    /**
     * Values here outlive reset, so maxDialogCount keeps falling across every commit cycle.
     */
    private object SingletonHolder {
        val holder = DialogQueueManager()

        /**
         * 限制COMMIT的超时时间
         */
        const val COMMIT_TIMEOUT = 3000

        /**
         * 弹窗显示的最大数量
         */
        var maxDialogCount: Int = 1000
    }

    /**
     * 是否已经提交
     */
    private var isCommitted = false

    /**
     * 是否暂停
     */
    private var isPaused = false

    /**
     * 是否立刻显示
     */
    private var isShowImmediate = false

    private var timeoutHelper: TimeoutHelper? = null

    /**
     * 弹窗监听
     */
    private var listenerMap = WeakHashMap<String, OnDialogShowListener>()

    /**
     * 弹窗优先级map
     */
    private var priorityMap = HashMap<String, Int>()

    /**
     * 弹窗队列
     */
    var dialogQueue = ConcurrentLinkedQueue<String>()

    /**
     * 是否提交了
     */
    fun isCommitted() = isCommitted

    fun setCommitted(committed: Boolean) {
        isCommitted = committed
    }

    fun register(tag: String, priority: Int, showImmediate: Boolean = false, listener: OnDialogShowListener?) {
        if (isCommitted) {
            return
        }
        // Only the first immediate request while none is pending shows at once; a later one with
        // showImmediate true is queued like a normal registration.
        if (showImmediate && !isShowImmediate) {
            isShowImmediate = true
            SingletonHolder.maxDialogCount--
            listener?.onShow(tag)
        } else {
            // The commit timer starts at the first queued registration, not at an immediate one.
            if (timeoutHelper == null) {
                timeoutHelper = TimeoutHelper()
                timeoutHelper?.start(SingletonHolder.COMMIT_TIMEOUT, this)
            }
            if (listener == null) {
                listenerMap.remove(tag)
            } else {
                // Registering the same tag again replaces both its listener and its priority.
                listenerMap[tag] = listener
                priorityMap[tag] = priority
            }
        }
    }

    fun showNext() {
        if (SingletonHolder.maxDialogCount <= 0) {
            listenerMap.clear()
            priorityMap.clear()
            return
        }
        // After the immediate dialog closes, the queue head has not been shown yet, so it is shown
        // without polling.
        if (isShowImmediate) {
            isShowImmediate = false
            showDialog()
            return
        }
        // Removes the head, which showDialog only peeked, so the dialog that just closed is
        // dropped before the next is shown.
        val tag = dialogQueue.poll()
        tag?.let {
            listenerMap.remove(tag)
            priorityMap.remove(tag)
        }
        showDialog()
    }

    fun commit() {
        if (isCommitted) {
            return
        }
        timeoutHelper?.stop()
        isCommitted = true
        dialogQueue.clear()
        // Sorts ascending by priority, e.g. A=5, B=1, C=3 gives B, C, A; ties keep HashMap
        // iteration order, which is not defined.
        val priorityList = ArrayList(priorityMap.entries)
        priorityList.sortWith { o1, o2 ->
            when {
                o1.value < o2.value -> -1
                o1.value > o2.value -> 1
                else -> 0
            }
        }
        // Only the first maxDialogCount entries are queued, e.g. a budget of 2 with B, C, A queues
        // B and C.
        priorityList.forEachIndexed { index, mutableEntry ->
            if (index < SingletonHolder.maxDialogCount) {
                dialogQueue.offer(mutableEntry.key)
            }
        }
        // While an immediate dialog is up, showing waits for its showNext.
        if (!isShowImmediate) {
            showDialog()
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
        // showDialog peeks, so resuming calls onShow again for the current head and lowers the
        // budget again.
        showDialog()
    }

    fun reset() {
        timeoutHelper?.stop()
        timeoutHelper = null
        listenerMap.clear()
        priorityMap.clear()
        dialogQueue.clear()
        isCommitted = false
        isPaused = false
        isShowImmediate = false
    }

    /**
     * The head stays in the queue while shown; showNext removes it.
     */
    private fun showDialog() {
        if (isPaused) {
            return
        }
        if (dialogQueue.isEmpty() || SingletonHolder.maxDialogCount <= 0) {
            // Resetting clears isCommitted, so register accepts a new round.
            reset()
            return
        }
        val max = dialogQueue.peek()
        max?.run {
            SingletonHolder.maxDialogCount--
            val listener = listenerMap[this]
            listener?.onShow(this)
        }
    }

    override fun onTimeout() {
        // commit returns at once if it already ran, so a late timeout does nothing.
        commit()
    }

    interface OnDialogShowListener {
        fun onShow(tag: String)
    }

    companion object {
        fun getInstance(): DialogQueueManager {
            return SingletonHolder.holder
        }

        @get:JvmName("instance")
        val instance: DialogQueueManager get() = getInstance()
    }
}
