/*
 * Draws a bitmap as a textured quad over the current GL framebuffer. The base class owns a
 * GLBitmapHolder and direct float buffers for vertex and texture coordinates. draw2 uploads any
 * pending bitmap, sets blending, hands the texture and buffers to a BlendCallback that issues the
 * draw, and then restores the previous blend state. Each subclass supplies its bitmap (one decoded
 * from a file, one rendered from text) and rewrites the vertex buffer from the view size. These GL
 * calls need the thread that holds the context.
 */
package com.renvivel.perfectlib.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torletro.clgpuimage.GPUImageRenderer;
import com.torletro.clgpuimage.Rotation;
import com.torletro.clgpuimage.util.TextureRotationUtil;
import com.renvivel.common.opengl.BlendState;
import com.renvivel.common.opengl.GLMoreUtils;
import com.renvivel.common.utility.Bitmaps;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.WatermarkPosition;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class GLImageBlender {
	private final GLBitmapHolder holder = new GLBitmapHolder();
	final FloatBuffer vertexBuffer;
	private final FloatBuffer textureBuffer;

	public GLImageBlender(float[] vertices, float[] textCoors) {
		// GL client arrays need direct buffers in native order at 4 bytes per float. position(0)
		// rewinds after put, so reads start at the first coordinate.
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);

		textureBuffer = ByteBuffer.allocateDirect(textCoors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(textCoors).position(0);
	}

	public GLImageBlender() {
		this(GPUImageRenderer.CUBE);
	}

	public GLImageBlender(float[] vertices) {
		this(vertices, TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
	}

	public void refresh() {
		GLMoreUtils.reportErrors("GLImageBlender");
		holder.reload();
	}

	public void draw2(BlendCallback callback) {
		GLMoreUtils.reportErrors("GLImageBlender");
		final int texture = holder.ensureTexture();
		// -1 means no bitmap has been set yet, so nothing is drawn and blending is left unchanged.
		if (texture != -1) {
			// This blend pair suits premultiplied-alpha sources such as Android bitmaps. Restoring
			// the state afterwards keeps the caller's blending settings.
			final BlendState state = BlendState.replaceSimple(true, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			callback.apply(texture, vertexBuffer, textureBuffer);
			GLMoreUtils.reportErrors("GLImageBlender");

			state.restore();
		}
	}

	public void release() {
		holder.releaseTexture();
	}

	public void setWatermark(Bitmap bitmap) {
		holder.setBitmap(bitmap);
	}

	/**
	 * Shows an image file as a watermark at a WatermarkPosition placement. refresh decodes the
	 * file once, and setSize or a queued position change rebuilds the quad.
	 */
	public static final class FileWatermarkBlender extends GLImageBlender {
		private final File file;
		private Bitmap watermark;
		private int viewWidth;
		private int viewHeight;
		WatermarkPosition position = WatermarkPosition.BOTTOM_LEFT;
		private final AtomicReference<Runnable> pendingRunnable = new AtomicReference<Runnable>();

		public FileWatermarkBlender(File file) {
			// The vertices stay zero, a degenerate quad, until updateBuffer runs with a nonzero
			// size and a decoded watermark. The texture corners pair in order with the left-up,
			// right-up, left-down and right-down vertices.
			super(new float[8], new float[] {
					0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
			});

			this.file = file;
		}

		@Override
		public void refresh() {
			super.refresh();
			loadWatermark();
		}

		@Override
		public void draw2(BlendCallback callback) {
			// Applies the newest setPosition just before drawing, so the vertex rewrite it causes
			// runs on the drawing thread.
			final Runnable task = pendingRunnable.getAndSet(null);
			if (task != null) {
				task.run();
			}

			super.draw2(callback);
		}

		@Override
		public void release() {
			clearWatermark();
			super.release();
		}

		public void setPosition(final WatermarkPosition position) {
			pendingRunnable.set(PositionUpdater.create(this, position));
		}

		public void setSize(int width, int height) {
			this.viewWidth = width;
			this.viewHeight = height;
			// If refresh has not decoded the watermark yet, this stores the size without changing
			// the quad, and a later updateBuffer applies it.
			updateBuffer();
		}

		private void clearWatermark() {
			watermark = null;
			setWatermark(null);
		}

		private void loadWatermark() {
			if (watermark == null) {
				try {
					// On failure the watermark stays null, so the holder is cleared below and the
					// next refresh tries to decode again.
					watermark = BitmapFactory.decodeFile(file.getCanonicalPath());
				} catch (Exception e) {
					Log.e("GLImageBlender", "can't decode watermark image=" + file);
				}
			}
			setWatermark(watermark);
		}

		final void updateBuffer() {
			if (viewWidth == 0 || viewHeight == 0 || watermark == null) {
				return;
			}

			vertexBuffer.clear();
			vertexBuffer.put(computeVertices()).position(0);
		}

		// Quad corners in normalized device coordinates; the watermark spans 0.447 of the shorter view side
		private float[] computeVertices() {
			final int imageWidth = watermark.getWidth();
			final int imageHeight = watermark.getHeight();
			final int bufferWidth = viewWidth;
			final int bufferHeight = viewHeight;

			final float watermarkHeight;
			final float horizontalMargin;

			if (bufferWidth < bufferHeight) {
				// Portrait example: a 1080x1920 view and a 400x100 image give a height of
				// 1080*0.447*0.25*2/1920 ≈ 0.1257 NDC. The margin of 0.553 leaves a width of 0.894
				// NDC.
				watermarkHeight = bufferWidth * 0.447f * imageHeight / imageWidth * 2.0f / bufferHeight;
				horizontalMargin = 0.553f;
			} else {
				// Landscape example: a 1920x1080 view with the same image gives a height of 0.2235
				// NDC (about 121 px) and a margin of (1920-482.76)/1920 ≈ 0.7486, so the quad is
				// about 483 px wide.
				watermarkHeight = bufferHeight * 0.447f * imageHeight / imageWidth * 2.0f / bufferHeight;
				horizontalMargin = (bufferWidth - bufferHeight * 0.447f) / bufferWidth;
			}

			final boolean topAligned = isTopAligned();
			float right = 0.97681f;
			float left = -0.97681f;
			final float up;
			final float down;

			if (topAligned) {
				down = 0.97681f - watermarkHeight;
				up = 0.97681f;
			} else {
				up = watermarkHeight + -0.97681f;
				down = -0.97681f;
			}

			// Left and right placements use fixed edges and ignore horizontalMargin, so their
			// width does not follow the image's aspect ratio. Only a position that is neither left
			// nor right is centred with the margin.
			if (isLeftAligned()) {
				right = -0.082809985f;
			} else if (isRightAligned()) {
				left = 0.082809985f;
			} else {
				left = horizontalMargin + -1.0f;
				right = 1.0f - horizontalMargin;
			}

			return new float[] {
					left, up, right, up, left, down, right, down
			};
		}

		private boolean isLeftAligned() {
			return WatermarkPosition.BOTTOM_LEFT == position || WatermarkPosition.UPPER_LEFT == position;
		}

		private boolean isRightAligned() {
			return WatermarkPosition.BOTTOM_RIGHT == position || WatermarkPosition.UPPER_RIGHT == position;
		}

		private boolean isTopAligned() {
			return WatermarkPosition.UPPER_LEFT == position || WatermarkPosition.UPPER_CENTER == position || WatermarkPosition.UPPER_RIGHT == position;
		}
	}

	/**
	 * Renders DEVELOPER MODE into a reused 280x40 bitmap on each refresh and centres it near the
	 * top of the view.
	 */
	public static final class TextWatermarkBlender extends GLImageBlender {

		private Bitmap bitmap;
		private int width;
		private int height;

		public TextWatermarkBlender() {
			super(new float[8], new float[] {
					0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
			});
		}

		@Override
		public void refresh() {
			super.refresh();
			drawText();
		}

		@Override
		public void release() {
			clearBitmap();
			super.release();
		}

		public void setSize(int width, int height) {
			this.width = width;
			this.height = height;

			if (width == 0 || height == 0) {
				return;
			}

			vertexBuffer.clear();
			vertexBuffer.put(computeVertices()).position(0);
		}

		private void clearBitmap() {
			bitmap = null;
			setWatermark(null);
		}

		private void drawText() {
			if (bitmap == null) {
				bitmap = Bitmaps.createBitmap(280, 40, Bitmap.Config.ARGB_8888);
			}

			// The bitmap is reused across refreshes, so the earlier render is erased first.
			bitmap.eraseColor(Color.TRANSPARENT);

			final Canvas c = new Canvas(bitmap);
			new StaticLayout("DEVELOPER MODE", createTextPaint(), 280, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false).draw(c);

			setWatermark(bitmap);
		}

		private static TextPaint createTextPaint() {
			TextPaint paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setStrokeJoin(Paint.Join.BEVEL);
			paint.setTextSize(30.0f);
			paint.setColor(0xFFFF6363);
			paint.setShadowLayer(4.0f, 0.0f, 0.0f, 0xFFFFFFFF);
			paint.setTypeface(Typeface.SANS_SERIF);
			return paint;
		}

		private float[] computeVertices() {
			// The text bitmap is 280x40, so its height is a seventh of its width
			final float textHeight;
			final float horizontalMargin;

			final int w = width;
			final int h = height;

			if (w < h) {
				// Example for a 1080x1920 view: the quad is 680.4 px wide and 97.2 px high, which
				// is 194.4/1920 ≈ 0.101 NDC, keeping the 7:1 ratio.
				textHeight = w * .63f / 7.0f * 2.0f / h;
				horizontalMargin = 0.37f;
			} else {
				horizontalMargin = (w - h * .63f) / w;
				textHeight = h * .63f / 7.0f * 2.0f / h;
			}

			final float left = horizontalMargin + -1.0f;
			final float right = 1.0f - horizontalMargin;
			// The top edge is fixed at 0.7 NDC, 15% of the height below the top, which matches
			// blendDeveloperMode's offset.
			final float down = 1.7f - textHeight + -1.0f;

			return new float[] {
					left, 0.7f, right, 0.7f, left, down, right, down
			};
		}
	}

	/**
	 * Gets the texture id and buffers at position 0. draw2 never rewinds the texture buffer, so a
	 * callback that moves its position shifts where later draws read.
	 */
	public interface BlendCallback {
		void apply(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer);
	}
}
