package tw;

import android.opengl.Matrix;

/**
 * 4x4 变换矩阵（OpenGL 列主序）
 */
public class Matrix2 {
    private final float[] matrix = new float[16];

    public void reset() {
        Matrix.setIdentityM(matrix, 0);
    }

    public float[] getMatrix() {
        return matrix;
    }
}
