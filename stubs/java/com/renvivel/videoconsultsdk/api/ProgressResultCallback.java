package com.renvivel.videoconsultsdk.api;

/**
 * Stand-in for the video-consult SDK (another SDK, not available here), called members only: the
 * answer to one request of the video source.
 */
public interface ProgressResultCallback<R, E> {
    void updateProgress(float progress);

    /**
     * Completion without a result, for R = Void.
     */
    void complete();

    void complete(R result);

    void error(E error);
}
