package com.renvivel.common.guava;

/**
 * The handle of no registration (MoreFutures.Disposable2.NONE).
 */
final class EmptyDisposable implements MoreFutures.Disposable2 {
}
