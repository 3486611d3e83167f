/*
 * Buffers incoming gift animations in a bounded queue and hands them, one at a time, to a shared
 * list of gift views. A single lazily started coroutine does the handing, pausing 100 ms between
 * steps. addGift enqueues a gift and starts the coroutine if it is not active. The loop takes a
 * new gift only after the previous one was accepted by a view, so gifts are delayed but not
 * skipped while no view takes them. As a lifecycle observer, it stops the loop and empties both
 * the queue and the views on ON_DESTROY.
 */
package com.calrovel.live.giftanim

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.galmeto.base.bean.live.GiftAnimationModel

import java.util.concurrent.ArrayBlockingQueue

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @title 礼物动画逻辑层
 * @describe step1:Queue实现队列存储礼物 step2:添加定时器实现队列的 pop/poll
 * 数据流向：队列 ====> 显示礼物动画 ====> Fragment生命周期监听
 */
class AnimationFactory(private val giftViews: MutableList<IGiftView>) : LifecycleObserver {
    /**
     * offer drops any gift added while 500 are already waiting.
     */
    private val queueCapacity = 500
    private val intervalMillis = 100L
    private var destroyed = false

    private val pendingQueue = ArrayBlockingQueue<GiftAnimationModel>(queueCapacity)
    private val animationJob: Job = GlobalScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
        var currentGift = pendingQueue.poll() ?: return@launch

        // Starts false so the gift polled at launch is dispatched before the queue is polled
        // again.
        var shouldRefreshCurrent = false

        while (true) {
            if (shouldRefreshCurrent) {
                currentGift = try {
                    // Suspends, polling every 100 ms, until a gift is queued; cancelling the job
                    // ends the wait.
                    awaitNextGift()
                } catch (interruptedError: InterruptedException) {
                    interruptedError.printStackTrace()
                    currentGift
                }
            }

            // Checked after the wait, so a gift dequeued once the flag is set is not dispatched.
            if (destroyed) {
                return@launch
            }

            // A false result keeps currentGift, so the same gift is retried 100 ms later until
            // some view accepts it.
            shouldRefreshCurrent = dispatchGift(currentGift)
            delay(intervalMillis)
        }
    }

    private suspend fun awaitNextGift(): GiftAnimationModel {
        while (true) {
            pendingQueue.poll()?.let { return it }
            delay(intervalMillis)
        }
    }

    /**
     * Returns false only when there are no views, or when every view is idle and rejects the gift.
     * For example, with views [A busy, B idle but rejecting], the first pass finds nothing and the
     * second pass plays the gift on A.
     */
    private fun dispatchGift(gift: GiftAnimationModel): Boolean {
        for (giftView in giftViews) {
            if (!giftView.isIdle()) {
                continue
            }
            if (giftView.canPlay(gift)) {
                giftView.play(gift)
                return true
            }
        }
        for (giftView in giftViews) {
            if (giftView.isIdle()) {
                if (giftView.canPlay(gift)) {
                    giftView.play(gift)
                    return true
                }
            } else {
                if (!giftView.isIdle()) {
                    giftView.play(gift)
                    return true
                }
            }
        }
        return false
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The flag is raised before cancelling, so the loop exits at its check even if the
        // cancellation has not yet taken effect.
        destroyed = true
        if (animationJob.isActive) {
            animationJob.cancel()
        }
        clearGifts()
        // This empties the list the caller passed in, since the same list instance is held here.
        giftViews.clear()
    }

    fun addGift(giftModel: GiftAnimationModel) {
        pendingQueue.offer(giftModel)
        if (!animationJob.isActive) {
            animationJob.start()
        }
    }

    /**
     * The coroutine keeps running and simply waits for the next gift.
     */
    fun clearGifts() {
        pendingQueue.clear()
        for (giftView in giftViews) {
            giftView.clear()
        }
    }

}
