/*
 * Hosts the GL rendering view and turns Android input into NativeInterface calls. The constructor
 * picks a scale factor from screen density and creates the renderer with it. Touch coordinates and
 * visible display frame edges are divided by the same factor, so native code works in one scaled
 * space. Keyboard input arrives two ways: key events go through onKeyboardEvent, and IME text goes
 * through an input connection whose commit and composing callbacks feed onTextEvent and
 * onComposingTextEvent.
 */
package com.lanmenix.RSEngine;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class RSEngineSurface extends GLSurfaceView {
	private static String TAG = "RSEngineSurface";

    RSEngineRenderer mRenderer = null;
    int mScaleFactor = 1;

    /**
     * Input connection handed to the IME. It keeps only the current composing string and passes
     * all text and key events back to the owning surface instead of editing a buffer.
     */
    class RSEngineInputConnection extends BaseInputConnection {
    	private RSEngineSurface inputReceiverView;
    	private String composingText = new String();
    	
        public RSEngineInputConnection(RSEngineSurface targetView) {
            super(targetView, true);
            this.inputReceiverView = targetView;
        }

        /**
         * Key events are forwarded, and false is returned to the IME.
         */
        @Override public boolean sendKeyEvent(KeyEvent evt) {
        	inputReceiverView.onKeyboardEvent(evt);
            return false;
        }
        
		/**
		 * Committed text replaces any composing text, so composing is cleared and reported empty
		 * before the committed characters are sent.
		 */
		@Override public boolean commitText(CharSequence text, int newCursorPosition) {
			composingText = "";
			inputReceiverView.onComposingTextEvent(composingText);
	        inputReceiverView.onTextEvent(text);
	        return true;
	    }

		@Override public boolean setComposingText(CharSequence text, int newCursorPosition) {
			composingText = text.toString();
			inputReceiverView.onComposingTextEvent(composingText);
			return true;
	    }

	    /**
	     * Unfinished composing text is sent as typed characters and then cleared; composing "ab"
	     * becomes the characters a and b.
	     */
	    @Override public boolean finishComposingText() {
	        inputReceiverView.onTextEvent(composingText);
	        composingText = "";
	        inputReceiverView.onComposingTextEvent(composingText);
	        return true;
	    }
	    
	    /**
	     * No editable buffer exists; text is delivered to native code character by character.
	     */
	    @Override public Editable getEditable() {
	        return null;
	    }
	    
        /**
         * Always reports a single space before the cursor, whatever n and flags are.
         */
        @Override public CharSequence getTextBeforeCursor(int n, int flags) {
            return " ";
        }
    }

	private static int GK_RETURN = 0x0D; // VK_RETURN
	private static int GK_BACK   = 0x08; // VK_BACK
	
    public RSEngineSurface(Context context, ResourceContainerInfo [] resourceContainerInfo) {
        super(context);

        // Densities below DENSITY_XHIGH (320 dpi) give factor 1, and all others give 2. A 480 dpi
        // screen therefore halves the sizes and coordinates sent to native code.
        mScaleFactor = context.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH ? 1 : 2;
        mRenderer = new RSEngineRenderer(resourceContainerInfo, mScaleFactor);
        
        setRenderer(mRenderer);
        // Static reference to the most recently constructed surface.
        shareGLSurface = this;

        // The view is not focusable, neither normally nor in touch mode.
        setFocusable(false);
        setFocusableInTouchMode(false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Requests that the EGL context survive onPause on API 11 and later, where this method
            // exists.
            setPreserveEGLContextOnPause(true);
        }
        
        final View view = this;
        // On every layout pass, the visible window frame, which excludes areas such as a shown
        // soft keyboard, is sent divided by the scale factor. With factor 2, a frame bottom of
        // 1200 arrives as 600.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                NativeInterface.nativeSetWindowVisibleDisplayFrame(
                		r.left / mScaleFactor, r.top / mScaleFactor, r.right / mScaleFactor, r.bottom / mScaleFactor);
            }
        });
        
    }
    
    public RSEngineRenderer getRender() {
    	return mRenderer;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getActionMasked();
        // Primary-pointer actions send one nativeTouch per pointer in the event, each with the
        // same mapped action.
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ||
           action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int touchAction = 0;
            if(action == MotionEvent.ACTION_DOWN) {
                touchAction = NativeInterface.Touch_Begin;
            } else if(action == MotionEvent.ACTION_MOVE) {
                touchAction = NativeInterface.Touch_Move;
            } else if(action == MotionEvent.ACTION_UP) {
                touchAction =  NativeInterface.Touch_End;
            } else if(action == MotionEvent.ACTION_CANCEL) {
                touchAction =  NativeInterface.Touch_Cancel;
            }
            if(touchAction != 0) {
                int pointerCount = event.getPointerCount();
                boolean firstPointer = false;
                for(int i = 0; i < pointerCount; ++i) {
                    int id =  event.getPointerId(i);
                    int nx = (int) event.getX(i);
                    int ny = (int) event.getY(i);
                    // Only the pointer at index 0 is flagged as first; a two-finger move makes two
                    // calls, the first with true and the second with false.
                    firstPointer = i == 0;
                    NativeInterface.nativeTouch(id, touchAction, nx / mScaleFactor, ny / mScaleFactor, firstPointer);
                }
            }
        } else  if(action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            int touchAction = 0;
            if(action == MotionEvent.ACTION_POINTER_DOWN) {
                touchAction = NativeInterface.Touch_Begin;
            } else if(action == MotionEvent.ACTION_POINTER_UP) {
                touchAction =  NativeInterface.Touch_End;
            }
            if(touchAction != 0) {
                int index = event.getActionIndex();
                int x = (int) event.getX(index);
                int y = (int) event.getY(index);
                int id =  event.getPointerId(index);
                NativeInterface.nativeTouch(id, touchAction, x / mScaleFactor, y / mScaleFactor, false);
            }
        }

        // Every touch event is consumed, including actions not handled above.
        return true;
    }
    
    /**
     * Keys with no character, or producing CR or LF, are special keys: Enter maps to GK_RETURN
     * with '\r', Delete maps to GK_BACK with '\b', and other such keys are dropped. A mapped key
     * sends a native press on ACTION_DOWN, then the character followed by the release on
     * ACTION_UP. Other characters are sent once, on ACTION_UP only.
     */
    public void onKeyboardEvent(KeyEvent event) {
        char symbol = (char) event.getUnicodeChar();
        int gameKey = 0;
        if(symbol == '\0' || symbol == '\r' || symbol == '\n') {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                gameKey = GK_RETURN;
                symbol = '\r';
            } else 
	        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)   {
                gameKey = GK_BACK;
                symbol = '\b';
	        }
	        
            if(gameKey > 0 && symbol != '\0') {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    NativeInterface.nativeKey(gameKey, true);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    NativeInterface.nativeCharacter(symbol);
                    NativeInterface.nativeKey(gameKey, false);
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                NativeInterface.nativeCharacter(symbol);
            }
        }
    }
    
    /**
     * Each CR or LF becomes a full return press, the character '\r' and a release, matching the
     * Enter path of onKeyboardEvent. Other characters are passed one by one, so "a\n" gives
     * nativeCharacter('a') and then the return sequence.
     */
    public void onTextEvent(CharSequence inputText) {
        for(int index = 0; index < inputText.length(); ++index) { 
            char symbol = inputText.charAt(index);
            if (symbol == '\r' || symbol == '\n') {
                NativeInterface.nativeKey(GK_RETURN, true);
                NativeInterface.nativeCharacter('\r');
                NativeInterface.nativeKey(GK_RETURN, false);
            } else {
                NativeInterface.nativeCharacter(symbol);
            }
        }
    }
    
    public void onComposingTextEvent(String text) {
        NativeInterface.nativeComposingText(text);
    }

    public static RSEngineSurface shareGLSurface;
    
    /**
     * Reports the view as a text editor so an IME may connect to it.
     */
    @Override public boolean onCheckIsTextEditor () {
    	Log.i(TAG, "onCheckIsTextEditor");
    	return true;
    }

    /**
     * Asks the IME for raw input with no extracted or fullscreen editing UI and no action button.
     * Each request gets a fresh connection with empty composing text.
     */
    @Override public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
    	Log.i(TAG, "onCreateInputConnection");
        outAttrs.actionLabel = null;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;
        outAttrs.inputType = InputType.TYPE_NULL;
        
        return new RSEngineInputConnection(this);
    }
    
}
