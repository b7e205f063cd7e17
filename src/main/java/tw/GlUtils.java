package tw;

import android.opengl.GLES20;
import android.util.Log;

/**
 * OpenGL 工具：纹理、着色器程序，以及最近创建程序中各变量的位置
 */
public class GlUtils {
    private static final String TAG = "GlUtils";

    private static int program;

    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlLog.checkGlError("glGenTextures");
        return textures[0] == 0 ? -1 : textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return program = 0;
        }
        int handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vertexShader);
        GLES20.glAttachShader(handle, fragmentShader);
        GLES20.glLinkProgram(handle);
        // the attached shaders are freed together with the program
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(handle));
            GLES20.glDeleteProgram(handle);
            handle = 0;
        }
        return program = handle;
    }

    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int getPositionLocation() {
        return GLES20.glGetAttribLocation(program, "aPosition");
    }

    public static int getTexCoordLocation() {
        return GLES20.glGetAttribLocation(program, "aTexCoord");
    }

    public static int getMatrixLocation() {
        return GLES20.glGetUniformLocation(program, "uMatrix");
    }

    public static int getTranslateXLocation() {
        return GLES20.glGetUniformLocation(program, "uTranslateX");
    }

    public static int getTranslateYLocation() {
        return GLES20.glGetUniformLocation(program, "uTranslateY");
    }

    public static int getProgressLocation() {
        return GLES20.glGetUniformLocation(program, "uProgress");
    }

    public static int getWidthLocation() {
        return GLES20.glGetUniformLocation(program, "uWidth");
    }

    public static int getHeightLocation() {
        return GLES20.glGetUniformLocation(program, "uHeight");
    }

    public static int getAlphaLocation() {
        return GLES20.glGetUniformLocation(program, "uAlpha");
    }
}
