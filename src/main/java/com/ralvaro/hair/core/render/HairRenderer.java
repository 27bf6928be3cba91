/*
 * Draws a source image texture, then warps a hair texture over it through a triangle mesh, both
 * into a framebuffer bound by the base class. setBaseImage uploads the bitmap and
 * initWithViewPortSize stores the view size. The textured-quad shader program is built by
 * initWithViewPortSize once an image is set, or lazily by setBaseImage and renderBaseImage while
 * mInitFinished is false. renderBaseImage repaints the plain image, while renderHair repaints it
 * and then blends one deformed hair mesh on top, so each hair call replaces the previous hair
 * result. clearBufferAndTexture deletes the image texture and resets the flag, so the next cycle
 * rebuilds the program.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.ralvaro.magic_hair.util.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 一个支持渲染头发效果的OpenGL Render
 * <p>一个基本调用流程：
 * <pre>
 * setBaseImage()
 * initWithViewPortSize()
 * renderBaseImage()
 * for each hairID:
 *     renderHair()
 * clearBufferAndTexture()
 * </pre>
 */
public class HairRenderer extends BaseGLRenderer{

    private static final String TAG = "HairRenderer";

    // 原图的纹理ID
    private GLUtils.GLTexture mBaseImageTexture;
    
    /**
     * Full-screen quad corners in clip space as x,y pairs in triangle-strip order; its length of 8
     * floats sizes the base image vertex buffer.
     */
    private static final float VERTEX_COORDS[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Allocated once and refilled on every base image draw.
     */
    private FloatBuffer mBaseImgVertexBuffer;
    private FloatBuffer mBaseImgTexCoords;
    /**
     * Reallocated on every renderHair call to fit the mesh size.
     */
    private FloatBuffer mScreenPosition;
    private FloatBuffer mVertexCoordinate;

    /**
     * Triangle indices into the row-major vertex grid, rebuilt on each renderHair call.
     */
    private short[] mTriIndice = null;
    private ShortBuffer mTriIndiceBuffer = null;

    /**
     * Stays 0 until initWithViewPortSize runs; renderHair only clears while either size is 0.
     */
    private int mRenderWidth = 0;
    private int mRenderHeight = 0;
    /**
     * True once initWithShader has run since the last clearBufferAndTexture; the lazy init paths
     * check it.
     */
    private boolean mInitFinished = false;

    /**
     * 初始化一些图像处理过程可能用到的数据
     * @param renderWidth 显示发型效果的OpenGL View的width，请传入View被measure过后的实际width
     * @param renderHeight 显示发型效果的OpenGL View的height，请传入View被measure过后的实际height
     */
    public void initWithViewPortSize(int renderWidth, int renderHeight){
        mRenderWidth = renderWidth;
        mRenderHeight = renderHeight;
        // Without an image the program is not built here; setBaseImage builds it later with the
        // size stored above. With an image already set, the program is rebuilt with the new size
        // even if it was already initialized.
        if (mBaseImageTexture != null){
            String vertexShaderString = "attribute vec4 Position;attribute vec2 TexCoordIn;varying vec2 TexCoordOut;void main(void) {    gl_Position = Position;    TexCoordOut = TexCoordIn;}";
            String fragmentShaderString = "varying lowp vec2 TexCoordOut;uniform sampler2D Texture;void main(void) {lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);gl_FragColor = texColor;}";
            initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
            mInitFinished = true;
        }
    }

    /**
     * 指定处理的原图，并为其创建纹理
     */
    public void setBaseImage(Bitmap baseImage){
        // A null or recycled bitmap is ignored, and any earlier texture stays in place.
        if (baseImage != null && !baseImage.isRecycled()){
            // Uses the stored size, which is 0 by 0 if initWithViewPortSize has not run yet; a
            // later initWithViewPortSize rebuilds the program with the real size.
            if (!mInitFinished){
                String vertexShaderString = "attribute vec4 Position;attribute vec2 TexCoordIn;varying vec2 TexCoordOut;void main(void) {    gl_Position = Position;    TexCoordOut = TexCoordIn;}";
                String fragmentShaderString = "varying lowp vec2 TexCoordOut;uniform sampler2D Texture;void main(void) {lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);gl_FragColor = texColor;}";
                initWithShader(vertexShaderString, fragmentShaderString, mRenderWidth, mRenderHeight);
                mInitFinished = true;
            }
            // Deletes the previous image texture before replacing it; id 0 is not a texture and is
            // skipped.
            if (mBaseImageTexture != null && mBaseImageTexture.textureId > 0){
                int[] textureIds = new int[]{mBaseImageTexture.textureId};
                GLES20.glDeleteTextures(1, textureIds, 0);
            }
            mBaseImageTexture = GLUtils.setupTextureFromBitmap(baseImage, true);
            LOGD("setBaseImage >>>>>>>>>>> baseImageTexture: " + mBaseImageTexture.textureId);
        }
    }
    
    /**
     * 将初始化时传入的原图，根据要求填充整个OpenGL View，并网上呈现
     * @notice GLSurfaceView的renderer的成员方法，必须在GL线程运行
     */
    private void internalRenderBaseImage(){
        // Callers have already checked that the program and the image texture exist, and this
        // method dereferences both.
        mShaderProgram.use();
        // caculatePositions derives the quad corners from the view size and the image size, and
        // must return four x,y pairs to fit the 8-float buffer below.
        float[] position = caculatePositions(mRenderWidth, mRenderHeight, mBaseImageTexture.getOrigWidth(), mBaseImageTexture.getOrigHeight());

        // Clears the whole target before drawing; white is then set as the clear colour.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        LOGD("renderBaseImage >>>>>>>>>>>>>>>>>>>  baseImageTexture.textureId: " + mBaseImageTexture.textureId);

        // The texture t value is 1 at the first two strip vertices and 0 at the last two, so the
        // image rows run opposite to the vertex order.
        float[] textureCoord = new float[]
                {0, 1,
                    1, 1,
                    0, 0,
                    1, 0};
        // The base image uses unit 2 and the sampler uniform points at unit 2; renderHair uses
        // unit 1, so the two bindings stay separate.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBaseImageTexture.textureId);  // 选择要操作的纹理
        // Direct, native-order storage is what glVertexAttribPointer reads from client memory.
        if (mBaseImgVertexBuffer == null){
            mBaseImgVertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) mBaseImgVertexBuffer).clear();
        ((Buffer) mBaseImgVertexBuffer.put(position)).position(0);

        if (mBaseImgTexCoords == null){
            mBaseImgTexCoords = ByteBuffer.allocateDirect(textureCoord.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) mBaseImgTexCoords).clear();
        ((Buffer) mBaseImgTexCoords.put(textureCoord)).position(0);
        GLES20.glUniform1i(this.mTextureUniform, 2);
        // Stride 0 means tightly packed two-float pairs.
        GLES20.glVertexAttribPointer(this.mPositionSlot, 2, GLES20.GL_FLOAT, false, 0, mBaseImgVertexBuffer);
        GLES20.glVertexAttribPointer(this.mTexCoordSlot, 2, GLES20.GL_FLOAT, false, 0, mBaseImgTexCoords);
        // Four vertices drawn as a strip give two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFlush();
        // Unbinds so later texture calls on unit 2 leave the image texture alone.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void clearBufferAndTexture(){
        // Resetting mInitFinished makes the next setBaseImage or renderBaseImage rebuild the
        // program.
        super.clearBufferAndTexture();
        if (mBaseImageTexture != null){
            GLES20.glDeleteTextures(1, new int[]{mBaseImageTexture.textureId}, 0);
            mBaseImageTexture = null;
        }
        mInitFinished = false;
    }

    /**
     * 基于初始化时放入的原图
     * <p>声明这个方法是为了在必要的时候，利用原图重画一次自己，以覆盖之前的效果，比如调用renderHair之前
     * @notice GLSurfaceView的renderer的成员方法，必须在GL线程运行
     */
    public void renderBaseImage(){
        // With no program or no image texture there is nothing to draw, so the target is only
        // cleared.
        if (mShaderProgram == null){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (mBaseImageTexture == null || mBaseImageTexture.textureId == 0){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (!mInitFinished){
            String vertexShaderString = "attribute vec4 Position;attribute vec2 TexCoordIn;varying vec2 TexCoordOut;void main(void) {    gl_Position = Position;    TexCoordOut = TexCoordIn;}";
            String fragmentShaderString = "varying lowp vec2 TexCoordOut;uniform sampler2D Texture;void main(void) {lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);gl_FragColor = texColor;}";
            initWithShader(vertexShaderString, fragmentShaderString, mRenderWidth, mRenderHeight);
            mInitFinished = true;
        }
        // The draw sits between bindFBO and releaseFBO, so the image lands in the base class's
        // framebuffer.
        bindFBO();
        internalRenderBaseImage();
        releaseFBO();
    }

    /**
     * 在原图对应的纹理上，渐近渲染头发的效果
     * @param deformMatrix 形变矩阵
     * @param currentHair 渲染头发的纹理
     * @param nColumn 三角形mesh的列分割数
     * @param nRow 三角形mesh的行分割数
     * @param deformedVertice 形变后的三角形mesh顶点
     */
    public void renderHair(Matrix deformMatrix, GLUtils.GLTexture currentHair, int nColumn, int nRow, GLUtils.Vertex[] deformedVertice) {

        // Missing hair input, program, image or view size leaves only a cleared target.
        if (currentHair == null || deformedVertice == null || nColumn == 0 || nRow == 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (mShaderProgram == null){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (mBaseImageTexture == null){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (mRenderHeight == 0 || mRenderWidth == 0){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        bindFBO();
        // A hair texture id of 0 or less draws only the base image.
        if (currentHair.textureId > 0) {
            // Source colour is taken at full weight and the destination is scaled by 1 minus
            // source alpha, the premultiplied-alpha blend, so hair covers the image in proportion
            // to its alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Repaints the image first, so the hair is blended over a fresh base and not over
            // earlier hair.
            internalRenderBaseImage();
            boolean isLine = false;
            if (!isLine) {
                mShaderProgram.use();
            }
            // Half the image size, used to map image pixels into clip space.
            float renderParams[] = new float[]{mBaseImageTexture.getOrigWidth() / 2f,
                    mBaseImageTexture.getOrigHeight() / 2f};
            // 为了渲染方面的考虑，顶点做了一次预处理
            for (int i = 0; i < nRow * nColumn; i++) {
                // Converts the first nRow*nColumn vertices in place: x maps from 0..width to -1..1
                // and y from 0..height to 1..-1, because image y grows down and clip y grows up.
                // With an 800x600 image, the point (200,150) becomes (-0.5, 0.5). The caller's
                // array holds the converted values afterwards and must have at least nRow*nColumn
                // entries.
                deformedVertice[i].position[0] /= renderParams[0];
                deformedVertice[i].position[0] = deformedVertice[i].position[0] - 1;
                deformedVertice[i].position[0] = deformedVertice[i].position[0];
                deformedVertice[i].position[1] /= renderParams[1];
                deformedVertice[i].position[1] = 1 - deformedVertice[i].position[1];
                deformedVertice[i].position[1] = deformedVertice[i].position[1];

                // Hair pixel coordinates divided by the hair texture size give 0..1 coordinates; x
                // 100 in a 200-wide hair becomes 0.5.
                deformedVertice[i].texCoord[0] /= currentHair.origWidth;
                deformedVertice[i].texCoord[1] /= currentHair.origHeight;
            }

            int length = 6;
            if (isLine) {
                length = 12;
            }
            if (!isLine) {
                // Vertex index is row * nColumn + column. Each cell gives the triangles
                // (i,j),(i+1,j),(i+1,j+1) and (i,j),(i+1,j+1),(i,j+1). With nColumn 3 and nRow 2
                // there are two cells and 12 indices, and the first cell gives 0,3,4,0,4,1.
                mTriIndice = new short[(nRow - 1) * (nColumn - 1) * length];
                int count = 0;
                for (int i = 0; i < nRow - 1; i++) {
                    for (int j = 0; j < nColumn - 1; j++) {
                        // Indices are cast to short and read by GL as unsigned short, so the grid
                        // must stay within 65536 vertices.
                        mTriIndice[count++] = (short) (i * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j + 1);
                    }
                }
            } else {
                mTriIndice = new short[(nRow - 1) * (nColumn - 1) * length];
                int count = 0;
                for (int i = 0; i < nRow - 1; i++) {
                    for (int j = 0; j < nColumn - 1; j++) {
                        mTriIndice[count++] = (short) (i * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j);
                        mTriIndice[count++] = (short) (i * nColumn + j);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) ((i + 1) * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j + 1);
                        mTriIndice[count++] = (short) (i * nColumn + j);
                    }
                }
            }
            // Two bytes per short index.
            mTriIndiceBuffer = ByteBuffer.allocateDirect(mTriIndice.length * 2).order(ByteOrder.nativeOrder())
                    .asShortBuffer();
            ((Buffer) mTriIndiceBuffer.put(mTriIndice)).position(0);
            // Interleaved x,y copies of the vertex positions and texture coordinates, each packed
            // into a flat array.
            float[] PES = new float[deformedVertice.length * 2];
            float[] TCS = new float[deformedVertice.length * 2];
            for (int i = 0; i < deformedVertice.length; i++) {
                PES[i * 2] = deformedVertice[i].position[0];
                PES[i * 2 + 1] = deformedVertice[i].position[1];
                TCS[i * 2] = deformedVertice[i].texCoord[0];
                TCS[i * 2 + 1] = deformedVertice[i].texCoord[1];
            }
            // Allocate a direct ByteBuffer for the texture coordinates
            mVertexCoordinate = ByteBuffer.allocateDirect(TCS.length * 32 / 8).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mVertexCoordinate.put(TCS)).position(0);

            // 32 / 8 is four bytes per float.
            mScreenPosition = ByteBuffer.allocateDirect(PES.length * 32 / 8).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mScreenPosition.put(PES)).position(0);
            // Hair goes on unit 1 and the same sampler uniform is redirected there, so the shared
            // program now samples the hair.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            LOGD("outputTextureId: " + mOutputTextureId + "  hairTextureID = " + currentHair.textureId);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentHair.textureId);  // 选择要操作的纹理
            GLES20.glUniform1i(this.mTextureUniform, 1);
            // An 8-byte stride is two floats, the same tight packing as stride 0.
            GLES20.glVertexAttribPointer(this.mTexCoordSlot, 2, GLES20.GL_FLOAT, false, 8, mVertexCoordinate);
            GLES20.glVertexAttribPointer(this.mPositionSlot, 2, GLES20.GL_FLOAT, false, 8, mScreenPosition);
            GLES20.glEnableVertexAttribArray(this.mTexCoordSlot);
            GLES20.glEnableVertexAttribArray(this.mPositionSlot);
            if (!isLine) {
                // Draws every cell as indexed triangles over the repainted image, using the blend
                // set above.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, mTriIndice.length, GLES20.GL_UNSIGNED_SHORT, mTriIndiceBuffer);
            } else {
                GLES20.glDrawElements(GLES20.GL_LINES, mTriIndice.length, GLES20.GL_UNSIGNED_SHORT, mTriIndiceBuffer);
            }
        } else {
            internalRenderBaseImage();
        }
        // Restores the default target even when only the base image was drawn.
        releaseFBO();
    }

    private void LOGD(String logMe){
        Logger.d(TAG, logMe);
    }
}
