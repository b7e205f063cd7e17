/*
 * Draws one bitmap as a textured quad with OpenGL ES 2.0 and tracks where it has scrolled. The
 * bitmap is held until the first draw, which calls prepare to build the vertex and
 * texture-coordinate buffers, compile the program from the sources given to setShaderSources,
 * upload the pixels and then recycle the bitmap. setViewSize and setShaderSources must therefore
 * be called before that first draw, and every GL call must run on the thread that owns the GL
 * context. Position lives in offsetX and offsetY, which advance, scrollBy and the setters change
 * and draw passes to the shader as negated translate uniforms. isOffScreen frees the GL objects
 * once the quad has scrolled past the view.
 */
package danmaku;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import tw.GlLog;
import tw.GlUtils;
import tw.Matrix2;

/**
 * OpenGL 弹幕渲染单元
 */
public class DanmakuRenderer {

    // ========== 着色器相关 ==========
    private String vertexSource;       // 顶点着色器源码
    private String fragmentSource;     // 片段着色器源码
    private int programHandle;         // 着色器程序句柄
    private int positionLocation;      // 顶点位置句柄
    private int texCoordLocation;      // 纹理坐标句柄
    private int matrixLocation;        // 变换矩阵句柄
    private int translateXLocation;    // X轴平移句柄
    private int translateYLocation;    // Y轴平移句柄
    private int textureId;             // 纹理ID
    private Matrix2 matrixHelper;      // 矩阵工具
    private int widthLocation;         // 宽度句柄
    private int heightLocation;        // 高度句柄
    private int alphaLocation;         // 透明度句柄
    private int progressLocation;      // 进度句柄
    /**
     * Only a successful prepare sets this and nothing clears it, so draw prepares at most once;
     * after release, draw stops at the textureId check instead.
     */
    private boolean textureReady;      // 纹理是否已准备

    // ========== 顶点缓冲 ==========
    private FloatBuffer vertexBuffer;  // 顶点数据
    private FloatBuffer texCoordBuffer;// 纹理坐标数据
    private int vertexCount;           // 顶点数量

    // ========== 弹幕属性 ==========
    private Bitmap bitmap;             // 要渲染的位图
    private int bitmapWidth;           // 位图宽度
    private int bitmapHeight;          // 位图高度
    private int viewWidth;             // 视图宽度
    private int viewHeight;            // 视图高度
    private float offsetX;             // X轴偏移
    private float offsetY;             // Y轴偏移
    private float speed;               // 移动速度
    private boolean fixed;             // 是否固定位置
    /**
     * Step size for advance. It is computed from speed times the first deltaTime that gives a
     * positive product, then reused on later calls whatever their deltaTime is.
     */
    private float pendingOffset = 0;   // 待处理的偏移量
    /**
     * Sent unchanged as the alpha uniform, so it stays 0 until setAlpha is called.
     */
    private float alpha = 0;           // 透明度

    /**
     * 构造函数
     * @param bitmap 要渲染的位图
     */
    public DanmakuRenderer(Bitmap bitmap) {
        textureReady = false;
        textureId = -1;
        vertexCount = 4;  // 默认4个顶点
        this.bitmap = bitmap;
        // Without a bitmap the constructor returns before creating matrixHelper; prepare then
        // returns false, so draw never reaches the matrix upload.
        if (bitmap == null) {
            return;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        matrixHelper = new Matrix2();
        matrixHelper.reset();
    }

    /**
     * 上传纹理到 GPU
     * @return 是否成功
     */
    private boolean uploadTexture() {
        textureId = GlUtils.createTexture();  // 创建纹理ID

        // A negative id means texture creation failed; the bitmap check stops the pixel copy below
        // from running without a source.
        if (textureId < 0 || bitmap == null) {
            return false;
        }

        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 设置纹理参数
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float)GLES20.GL_NEAREST);
        // Nearest filtering when shrinking and linear when enlarging; clamping keeps edge texels
        // from wrapping onto the opposite side of the quad.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float)GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float)GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float)GLES20.GL_CLAMP_TO_EDGE);

        // 获取像素数据
        ByteBuffer pixelBuffer = ByteBuffer.allocate(
            Build.VERSION.SDK_INT > 12 ?
            bitmap.getByteCount() :
            bitmap.getRowBytes() * bitmap.getHeight()
        );
        // The buffer holds the whole pixel payload: getByteCount on API levels above 12, otherwise
        // rowBytes times height.
        pixelBuffer.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(pixelBuffer);
        // copyPixelsToBuffer leaves the position at the end, so rewinding to 0 makes glTexImage2D
        // read from the first pixel.
        pixelBuffer.position(0);

        // 上传纹理数据到 GPU
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            bitmap.getWidth(),
            bitmap.getHeight(),
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            pixelBuffer
        );

        // After this the pixels exist only in the GPU texture; bitmapWidth and bitmapHeight were
        // captured in the constructor and stay usable.
        bitmap.recycle();  // 释放 Bitmap 内存
        return true;
    }

    /**
     * 横向滚动
     * @param distance 偏移距离
     */
    public void scrollBy(float distance) {
        // Moves the same offset that advance moves; a larger offsetX brings the quad closer to the
        // isOffScreen limit.
        offsetX += distance;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * 渲染弹幕
     */
    public void draw() {
        // Setup is lazy: the first draw on the GL thread builds the buffers, program and texture.
        // If that fails nothing is drawn, and setup is tried again on the next call.
        if (!textureReady && !prepare()) {
            return;
        }
        // Reached after release, which resets textureId to -1 while textureReady stays true.
        if (textureId < 0) {
            return;
        }
        GlLog.checkGlError("drawDanmaku");

        // 使用着色器程序
        GLES20.glUseProgram(programHandle);

        // 设置 Uniform 变量
        GLES20.glUniform1f(widthLocation, (float)viewWidth);
        GLES20.glUniform1f(heightLocation, (float)viewHeight);
        // Offsets are negated before upload; the vertex shader decides how they map to clip space.
        GLES20.glUniform1f(translateXLocation, -offsetX);
        GLES20.glUniform1f(translateYLocation, -offsetY);
        // Progress is always sent as 0.
        GLES20.glUniform1f(progressLocation, 0);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrixHelper.getMatrix(), 0);
        
        // 设置顶点属性
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        
        // 绑定纹理并绘制
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The four vertices, in the order top-left, top-right, bottom-left, bottom-right, form two
        // strip triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    /**
     * 释放纹理和着色器程序
     */
    public void release() {
        // The ids are reset so that draw stops at its textureId check and a later fetchLocations
        // deletes program 0, which GL ignores.
        GlUtils.deleteTexture(textureId);
        textureId = -1;
        GLES20.glDeleteProgram(programHandle);
        programHandle = 0;
    }

    /**
     * 检查弹幕是否已离开屏幕
     * @return 是否离屏
     */
    public boolean isOffScreen() {
        // Off screen means offsetX is beyond the view width plus the bitmap width. With a 1080 px
        // view and a 200 px bitmap, 1280 is still on screen and 1280.5 is off. Because this check
        // also releases GL objects, it must run on the GL thread.
        if (offsetX <= (float)(viewWidth + getBitmapWidth())) {
            return false;
        }
        release();  // 释放纹理资源
        return true;
    }

    /**
     * 更新位置
     * @param deltaTime 时间差
     */
    public void advance(long deltaTime) {
        // Example: speed 0.2 and a first deltaTime of 16 give a step of 3.2, which is added on
        // every later call even if deltaTime changes. A zero or negative product is recomputed on
        // each call.
        if (pendingOffset <= 0) {
            pendingOffset = speed * deltaTime;
        }
        // A non-positive deltaTime leaves the position unchanged, though it can still set the step
        // above.
        if (deltaTime > 0) {
            offsetX += pendingOffset;
        }
    }

    /**
     * 设置透明度
     * @param alpha 透明度
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 设置移动速度
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 设置是否固定位置
     * @param isFixed 是否固定
     */
    public void setFixed(boolean isFixed) {
        this.fixed = isFixed;
    }

    /**
     * 设置水平偏移
     * @param x X轴位置
     */
    public void setOffsetX(float x) {
        this.offsetX = x;
    }

    /**
     * 设置垂直偏移
     * @param y Y轴位置
     */
    public void setOffsetY(float y) {
        this.offsetY = y;
    }

    /**
     * 设置着色器源码
     * @param vertex 顶点着色器
     * @param fragment 片段着色器
     */
    public void setShaderSources(String vertex, String fragment) {
        // Only fetchLocations reads these, so a change takes effect at the next prepare.
        vertexSource = vertex;
        fragmentSource = fragment;
    }

    /**
     * 设置视图尺寸
     * @param width 宽度
     * @param height 高度
     */
    public void setViewSize(int width, int height) {
        // Used as divisors in buildVertices and as the width and height uniforms; a zero size at
        // prepare time gives infinite quad coordinates.
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * 准备渲染资源
     * 1. 构建顶点缓冲
     * 2. 创建着色器程序
     * 3. 获取顶点属性位置
     * 4. 上传纹理
     * @return 是否准备成功
     */
    public boolean prepare() {
        // The order matters: vertices need the view size, and the texture upload recycles the
        // bitmap, so it must come last.
        if (bitmap == null) {
            return false;
        }
        buildVertices();      // 构建顶点和纹理坐标
        fetchLocations();     // 获取 Shader 位置
        if (!uploadTexture()) {
            return false;
        }
        textureReady = true;
        return true;
    }

    /**
     * 获取 Shader 中各变量的位置
     */
    public void fetchLocations() {
        // GL ignores deleting program 0, so the first call does nothing here; later calls free the
        // program from an earlier prepare.
        GLES20.glDeleteProgram(programHandle);  // 删除上次准备时创建的程序
        programHandle = GlUtils.createProgram(vertexSource, fragmentSource);
        // Locations are read through GlUtils right after createProgram, before any other program
        // is built.
        positionLocation = GlUtils.getPositionLocation();        // 顶点位置
        texCoordLocation = GlUtils.getTexCoordLocation();        // 纹理坐标
        matrixLocation = GlUtils.getMatrixLocation();            // 变换矩阵
        translateXLocation = GlUtils.getTranslateXLocation();    // X轴平移
        translateYLocation = GlUtils.getTranslateYLocation();    // Y轴平移
        progressLocation = GlUtils.getProgressLocation();        // 进度参数
        widthLocation = GlUtils.getWidthLocation();              // 视图宽度
        heightLocation = GlUtils.getHeightLocation();            // 视图高度
        alphaLocation = GlUtils.getAlphaLocation();              // 透明度
    }

    /**
     * 构建顶点和纹理坐标
     */
    public void buildVertices() {
        if (bitmap == null) {
            return;
        }

        // 计算弹幕在屏幕上的实际尺寸（归一化坐标）
        float normalizedHeight = ((float)bitmap.getHeight() / (float)viewHeight) * 2.0f;  // Y轴：2.0 表示满屏
        float normalizedWidth = ((float)bitmap.getWidth() / (float)viewWidth) * 2.0f;     // X轴：2.0 表示满屏
        
        // 构建顶点坐标（3D坐标：x, y, z）
        float[] vertices = {
            -1.0f, 1.0f, 0.0f,                           // 左上
            -(1.0f - normalizedWidth), 1.0f, 0.0f,       // 右上
            -1.0f, 1.0f - normalizedHeight, 0.0f,        // 左下
            -(1.0f - normalizedWidth), 1.0f - normalizedHeight, 0.0f  // 右下
        };
        
        // 分配顶点缓冲内存
        ByteBuffer vertexMemory = ByteBuffer.allocateDirect(vertices.length * 4);
        // glVertexAttribPointer reads client-side data from direct memory in native order, at 4
        // bytes per float.
        vertexMemory.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexMemory.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        // 构建纹理坐标（2D坐标：u, v）
        float[] texCoords = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
        };
        
        // A v of 0 maps to the first bitmap row uploaded, and that row sits on the quad's top
        // edge, so the text is not flipped.
        FloatBuffer texCoordMemory = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordMemory.put(texCoords);
        texCoordMemory.position(0);
        texCoordBuffer = texCoordMemory;
    }
}
