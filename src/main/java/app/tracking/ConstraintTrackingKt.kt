/*
 * Completes a worker's settable future with a fixed result: matchesConnected sets failure and
 * matchesNotRoaming sets retry. Each returns the result of set, which is true only when this call
 * completed the future and false if it was already done or cancelled.
 */
package app.tracking

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture

import work.Logger

internal val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
internal fun matchesConnected(future: SettableFuture<ListenableWorker.Result>): Boolean =
	hasConnectedState(future)

internal fun matchesNotRoaming(future: SettableFuture<ListenableWorker.Result>): Boolean =
	hasNotRoamingState(future)

private fun hasConnectedState(future: SettableFuture<ListenableWorker.Result>): Boolean = future.set(ListenableWorker.Result.failure())

private fun hasNotRoamingState(future: SettableFuture<ListenableWorker.Result>): Boolean = future.set(ListenableWorker.Result.retry())
