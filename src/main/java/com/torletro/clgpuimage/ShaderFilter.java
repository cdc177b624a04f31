package com.torletro.clgpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Draws one textured quad with one program, scaling texture coordinates about the centre by
 * zoomScale. GL state requested from other threads is queued and applied at the start of the next
 * onDraw.
 */
public class ShaderFilter extends GPUImageFilter {
    private String vertexShader;
    private String fragmentShader;

    public ShaderFilter(String vertexShader, String fragmentShader)
    {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Default shaders. The vertex stage maps each coordinate c to (c - 0.5) / zoom_scale_ratio +
     * 0.5. With a ratio of 2, c = 0 becomes 0.25 and c = 1 becomes 0.75, so the middle half fills
     * the quad. A ratio of 1 leaves coordinates unchanged.
     */
    public ShaderFilter()
    {
        this(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "uniform float zoom_scale_ratio;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (inputTextureCoordinate.xy - vec2(0.5)) / vec2(zoom_scale_ratio) + vec2(0.5);\n" +
                "}",
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"
        );
    }

    /**
     * Only stores the sources. The program is built in onInit, so new sources take effect on the
     * next init.
     */
    @Override
    public void setShaders(String vertexShader, String fragmentShader)
    {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    protected int program;
    protected int outputWidth;
    protected int outputHeight;
    protected int uniformTexture;
    protected int attribPosition;
    protected int attribTextureCoordinate;

    protected GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP_CAMERA_YUV_BUFFER;
    protected int inputWidth = 0;
    protected int inputHeight = 0;

    private boolean hasCustomSize = false;
    private int customWidth = 0;
    private int customHeight = 0;

    private boolean initialized;

    private int zoomScaleRatioLocation;
    private float zoomScale = 1.0f;


    @Override
    public void onInit() {
        // The custom size is used only when both dimensions are non-zero. Otherwise the stored
        // shader sources are compiled.
        if (hasCustomSize && (customWidth != 0 && customHeight != 0)) {
            program = ShaderProgramUtil.loadProgramForSize(customWidth, customHeight);
        } else {
            program = ShaderProgramUtil.loadProgram(vertexShader, fragmentShader);
        }
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        zoomScaleRatioLocation = GLES20.glGetUniformLocation(program, "zoom_scale_ratio");

        initialized = true;
    }

    @Override
    public void setScaleType(GPUImage.ScaleType type)
    {
        this.scaleType = type;
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // The program is bound before queued tasks run because glUniform calls apply to the
        // current program. Before onInit, program is still 0.
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        // Queued tasks run even before init, so they are consumed although nothing is drawn.
        if (!initialized) {
            return;
        }

        // glVertexAttribPointer reads from the buffer's current position. Each buffer needs at
        // least four xy pairs for the four-vertex strip below.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // -1 means no texture to bind, and unit 0 keeps whatever is already bound there.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onInitialized() {
    }

    /**
     * Runs after the queued tasks, so zoomScale overrides any queued value for the same location
     * on every draw.
     */
    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(zoomScaleRatioLocation, zoomScale); //"zoom_scale_ratio"
    }

    @Override
    protected void runPendingOnDrawTasks() {
        // Drains until empty, so tasks added while draining run in the same pass. runOnDraw adds
        // without taking this lock.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty())
                pendingTasks.poll().run();
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public int getProgram() {
        return program;
    }

    @Override
    public int getAttribPosition() {
        return attribPosition;
    }

    @Override
    public int getAttribTextureCoordinate() {
        return attribTextureCoordinate;
    }

    @Override
    public int getUniformTexture() {
        return uniformTexture;
    }

    /**
     * These setters defer the GL call to the next onDraw. Arrays and points are kept by reference,
     * so their contents at that draw are what gets uploaded.
     */
    @Override
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(new IntegerUniformTask(this, location, intValue));
    }

    @Override
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new FloatUniformTask(this, location, floatValue));
    }

    @Override
    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new FloatVec2UniformTask(this, location, arrayValue));
    }

    @Override
    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new FloatVec3UniformTask(this, location, arrayValue));
    }

    @Override
    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new FloatVec4UniformTask(this, location, arrayValue));
    }

    @Override
    protected void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new FloatArrayUniformTask(this, location, arrayValue));
    }

    @Override
    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new PointUniformTask(this, point, location));
    }

    @Override
    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Matrix3UniformTask(this, location, matrix));
    }

    @Override
    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Matrix4UniformTask(this, location, matrix));
    }

    /**
     * Callable from any thread because the queue is concurrent.
     */
    @Override
    protected void runOnDraw(final Runnable runnable) {
        pendingTasks.add(runnable);
    }

    @Override
    public void onDestroy() {
    }

    private final Queue<Runnable> pendingTasks;

    {
        pendingTasks = new ConcurrentLinkedQueue<>();
    }

}
