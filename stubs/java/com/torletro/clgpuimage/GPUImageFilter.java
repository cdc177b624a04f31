package com.torletro.clgpuimage;

import android.graphics.PointF;

import java.nio.FloatBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the base of every filter. It keeps the
 * filter's life cycle and output size and queues uniform uploads for the next onDraw, as the GPU
 * filter does, but compiles no program: the program and attribute handles stay 0, GL's "no
 * object". What a filter does to the picture is {@link #drawPixels}, which the renderer calls on
 * the frame's pixels after onDraw.
 */
public class GPUImageFilter {
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private String vertexShader;
    private String fragmentShader;
    private GPUImage.ScaleType scaleType;
    private boolean initialized;
    private int outputWidth;
    private int outputHeight;

    public void setShaders(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void setScaleType(GPUImage.ScaleType type) {
        this.scaleType = type;
    }

    public void onInit() {
        initialized = true;
    }

    public void onInitialized() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Runs the queued draw-time tasks; drawing itself is {@link #drawPixels}.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
    }

    /**
     * Draws this filter on a picture of width x height ARGB pixels, in place, on the GL thread.
     * The base filter passes the picture through unchanged.
     */
    void drawPixels(int[] argb, int width, int height) {
    }

    protected void runPendingOnDrawTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Callable from any thread: the task runs at the start of the next onDraw.
     */
    protected void runOnDraw(Runnable runnable) {
        pendingTasks.add(runnable);
    }

    public final void destroy() {
        initialized = false;
        onDestroy();
    }

    public void onDestroy() {
    }

    public int getProgram() {
        return 0;
    }

    public int getAttribPosition() {
        return 0;
    }

    public int getAttribTextureCoordinate() {
        return 0;
    }

    public int getUniformTexture() {
        return 0;
    }

    protected void setInteger(int location, int intValue) {
        runOnDraw(new FilterIntegerUniformTask(this, location, intValue));
    }

    protected void setFloat(int location, float floatValue) {
        runOnDraw(new FilterFloatUniformTask(this, location, floatValue));
    }

    protected void setFloatVec2(int location, float[] arrayValue) {
        runOnDraw(new FilterFloatVec2UniformTask(this, location, arrayValue));
    }

    protected void setFloatVec3(int location, float[] arrayValue) {
        runOnDraw(new FilterFloatVec3UniformTask(this, location, arrayValue));
    }

    protected void setFloatVec4(int location, float[] arrayValue) {
        runOnDraw(new FilterFloatVec4UniformTask(this, location, arrayValue));
    }

    protected void setFloatArray(int location, float[] arrayValue) {
        runOnDraw(new FilterFloatArrayUniformTask(this, location, arrayValue));
    }

    protected void setPoint(int location, PointF point) {
        runOnDraw(new FilterPointUniformTask(this, point, location));
    }

    protected void setUniformMatrix3f(int location, float[] matrix) {
        runOnDraw(new FilterMatrix3UniformTask(this, location, matrix));
    }

    protected void setUniformMatrix4f(int location, float[] matrix) {
        runOnDraw(new FilterMatrix4UniformTask(this, location, matrix));
    }
}
