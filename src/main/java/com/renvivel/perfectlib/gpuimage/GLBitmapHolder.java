/*
 * Pairs a bitmap with the GL texture made from it. setBitmap can be called from any thread and
 * only queues the swap. The next ensureTexture or reload on the GL thread applies the swap, then
 * uploads the bitmap while textureLocked is false. A texture id of -1 means no texture exists.
 */
package com.renvivel.perfectlib.gpuimage;

import android.graphics.Bitmap;

import com.torletro.clgpuimage.ShaderProgramUtil;
import com.renvivel.common.debug.opengl.GLCallWrapper;
import com.renvivel.common.opengl.GLMoreUtils;
import com.renvivel.common.utility.Bitmaps;
import com.renvivel.common.utility.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class GLBitmapHolder {
	private int texture = -1;
	Bitmap bitmap;
	boolean textureLocked;
	/**
	 * Holds only the newest queued swap, so a later setBitmap replaces an earlier one that has not
	 * been applied yet.
	 */
	private final AtomicReference<Runnable> pendingTask = new AtomicReference<Runnable>();

	public int getTexture() {
		return texture;
	}

	public void setBitmap(final Bitmap bitmap) {
		pendingTask.set(new Runnable() {
			@Override
			public void run() {
				final GLBitmapHolder holder = GLBitmapHolder.this;

				if (holder.bitmap == null) {
					holder.bitmap = bitmap;
				} else {
					try {
						// When a bitmap is already held, the new one is copied into the held
						// bitmap's config. If that throws IllegalArgumentException, the caller's
						// bitmap is kept as given.
						holder.bitmap = Bitmaps.copyBitmap(bitmap, holder.bitmap.getConfig());
					} catch (IllegalArgumentException e) {
						Log.e("GLBitmapHolder", "fail to clone bitmap source = " + bitmap + ", target = " + holder.bitmap);
						holder.bitmap = bitmap;
					}
				}

				holder.textureLocked = false;
			}
		});
	}

	private void uploadTexture() {
		// getAndSet takes the task atomically, so it runs once even if setBitmap races with this
		// call.
		final Runnable task = pendingTask.getAndSet(null);
		if (task != null) {
			task.run();
		}

		if (!textureLocked && bitmap != null) {
			// The current id is passed so the loader can reuse it, and the id it returns replaces
			// the stored one.
			texture = ShaderProgramUtil.loadTexture(bitmap, texture, false);
			GLMoreUtils.checkErrors("GLBitmapHolder.loadTexture");
		}
	}

	public void reload() {
		// The id is dropped without being deleted, so this upload passes -1 to loadTexture rather
		// than the old id.
		reset();
		uploadTexture();
	}

	public int ensureTexture() {
		uploadTexture();
		return getTexture();
	}

	public void releaseTexture() {
		if (texture != -1) {
			GLCallWrapper.deleteTextures(1, new int[] {texture}, 0);
		}
		reset();
	}

	private void reset() {
		texture = -1;
		textureLocked = false;
	}

	@Override
	public String toString() {
		return "GLBitmapHolder@" + Integer.toHexString(hashCode()) + " [bitmap=" + Bitmaps.toString(bitmap) + ", texture=" + texture + "]";
	}
}
