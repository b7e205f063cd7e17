package tw;

import android.opengl.GLES20;
import android.util.Log;

/**
 * OpenGL 错误日志
 */
public class GlLog {
    private static final String TAG = "GlLog";

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
