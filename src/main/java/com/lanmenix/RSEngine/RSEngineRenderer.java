/*
 * Bridges the GLSurfaceView render thread to NativeInterface. Surface creation notifies the native
 * side and then registers the resource containers. Each resize passes the scaled-down size, and
 * each frame calls the native render. The container array and the scale factor are set once in the
 * constructor.
 */
package com.lanmenix.RSEngine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RSEngineRenderer implements GLSurfaceView.Renderer {
	private static String TAG = "RSEngineRenderer";

	private ResourceContainerInfo [] mResourceContainerInfoArray;
	private int mScaleFactor;

	public RSEngineRenderer(ResourceContainerInfo [] resourceContainerInfoArray,
			int scaleFactor) {
		mResourceContainerInfoArray = resourceContainerInfoArray;
		mScaleFactor = scaleFactor;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		NativeInterface.nativeRender();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Width and height use integer division by the scale factor, so a 1080x1921 surface with
		// factor 2 reaches native code as 540x960; the factor itself is passed as well.
		NativeInterface.nativeResize(width / mScaleFactor, height / mScaleFactor, mScaleFactor);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NativeInterface.nativeOGLCreated();

		// An entry with index -1, no file name, and zero offset and size is registered first,
		// before the null check below, so it is sent even when the array is null.
		NativeInterface.nativeAddResourceContainer(-1, null, 0, 0);
		int idx = 0;
		if(mResourceContainerInfoArray == null) {
			Log.e(TAG, "ResourceContainerInfoArray is null!");
			return;
		}
		// Containers get consecutive indices from 0 in array order, so the first array entry is
		// container 0, the second is 1, and so on.
		for(ResourceContainerInfo info : mResourceContainerInfoArray) {
			NativeInterface.nativeAddResourceContainer(idx, info.getContainerFileName(),
					info.getContainerStartOffset(), info.getContainerSize());
			++idx;
		}
	}

}
