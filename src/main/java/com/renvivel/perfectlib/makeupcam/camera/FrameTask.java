package com.renvivel.perfectlib.makeupcam.camera;

/**
 * Each run hands the thread's pending frame, taken out of its slot, to processing on the same
 * thread object.
 */
final class FrameTask implements Runnable {

    private final FrameProcessingThread thread;

    private FrameTask(FrameProcessingThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.processing(thread.pendingFrame.getAndSet(null));
    }

    /**
     * Returns a plain Runnable; callers need not know this class.
     */
    public static Runnable create(FrameProcessingThread thread) {
        return new FrameTask(thread);
    }

}
