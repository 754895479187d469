/*
 * Draws the block grid with OpenGL ES 2.0. The constructor reads both shader sources from assets.
 * onSurfaceCreated compiles and links them and looks up the position and colour attributes. Each
 * onDrawFrame clears the screen, fills every block as a triangle strip, draws black separator
 * lines over the fills, then calls the callback. blockArray is public and is read fresh on every
 * frame, so changes to block positions or colours made elsewhere appear in the next frame.
 */
package com.game.piano.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.TextView;

import com.game.piano.bean.Block;
import com.game.piano.tool.FileTool;
import com.game.piano.tool.MyCallBack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameBoardRender implements GLSurfaceView.Renderer {
    private static final String TAG = "GameBoardRender";

    private String vertexShaderCode;   //顶点着色器代码
    private String fragmentShaderCode;  //片段着色器代码

    /**
     * Rows of blocks; rows may differ in length because every loop uses each row's own length.
     */
    public Block[][] blockArray;
    private int program; //着色器program
    private int vertexPosition; //顶点属性
    private int vertexColor; //颜色属性
    private MyCallBack callBack;
    /**
     * Counts frames drawn since the last log, which happens once per second or more.
     */
    int fps = 0;

    long lastPrintFpsTime = 0;

    private TextView tapstart;
    /**
     * 构造方法
     */
    public GameBoardRender(Block[][] blockArray,MyCallBack callBack) {
        // A null grid becomes an empty one, so the draw loops run zero times while the callback
        // still fires every frame.
        if (blockArray == null) //如果所给的blockArray为空 创建一个空的blockArray
            this.blockArray = new Block[0][0];
        else
            this.blockArray = blockArray;   //其他则赋值
        // Must be non-null: onDrawFrame calls it unconditionally at the end of every frame.
        this.callBack = callBack;
        // Sources are read once here and only compiled later, on the GL thread, in
        // onSurfaceCreated.
        vertexShaderCode= FileTool.getStringFromAssets("VertexShader.glsl");
        fragmentShaderCode= FileTool.getStringFromAssets("FragmentShader.glsl");
    }



    /**
     * 创建Shader
     */
    public static int loadShader(int shaderType, String source) {
        // 创建shader对象，并返回对应的shader的引用（即id）
        int shader = GLES20.glCreateShader(shaderType);   //创建一个Shader
        // 加载shader的源代码
        GLES20.glShaderSource(shader, source);
        // 编译shader
        GLES20.glCompileShader(shader);
        return shader;
    }
    /**
     * Runs whenever the GL surface is created, so the program and attribute locations are rebuilt
     * whenever the surface is.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //创建vertex shader对象
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);

        //创建fragment shader对象
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        // 创建一个着色器程序特殊的OpenGL对象
        program = GLES20.glCreateProgram();
        // 将vertex shader添加到program对象中
        GLES20.glAttachShader(program, vertexShader);

        // 将fragment shader添加到program对象中
        GLES20.glAttachShader(program, fragmentShader);

        // 可执行程序的OpenGL ES对象
        GLES20.glLinkProgram(program);

        // 从顶点着色器获取vertex参数
        vertexPosition= GLES20.glGetAttribLocation(program, "vertex_position");
        // These names must match the attribute names declared in the shader files, or the lookups
        // fail.
        vertexColor  = GLES20.glGetAttribLocation(program, "vertex_color");
    }
    /**
     * 当surface的大小发生变化的时候可以做一些处理...
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport spans the whole surface; no projection is set here, so block coordinates go
        // to the vertex shader as they are.
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * 初始化Shape
     */
    public static FloatBuffer initShapes(final float[] array){
        // Allocates 4 bytes per float. A direct buffer in native byte order is what
        // glVertexAttribPointer reads when given a client-side array.
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // （顶点坐标数 * 每个float的字节数）
                array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = bb.asFloatBuffer();
        floatBuffer.put(array);
        // Rewinds the buffer so GL reads from the first float rather than from the end left by
        // put.
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * 绘制每一帧
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        //计算FPS的部分
        final long currentTime=System.currentTimeMillis();
        // Because lastPrintFpsTime starts at 0, the first frame logs at once with a count of 0.
        // After that, each log shows the frames drawn since the previous one.
        if(currentTime - lastPrintFpsTime >=1000L) {
            Log.i(TAG, "FPS:" + fps);
            lastPrintFpsTime = currentTime;
            fps = 0;
        }
        fps++;


        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(program);
        //绘制每个小方块
        for (int i = 0; i<blockArray.length; i++) {
            for (int j = 0; j <blockArray[i].length; j++) {

                // New buffers are built for every block on every frame, so each frame draws the
                // current coordinates and colours.
                float[] shapeArray = blockArray[i][j].getPointArray();
                float[] colorArray = blockArray[i][j].getColorArray();
                FloatBuffer shapeBuffer = initShapes(shapeArray);
                FloatBuffer colorBuffer = initShapes(colorArray);
                GLES20.glVertexAttribPointer(vertexPosition, 3, GLES20.GL_FLOAT, false, 0, shapeBuffer);
                GLES20.glEnableVertexAttribArray(vertexPosition);
                GLES20.glVertexAttribPointer(vertexColor, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
                GLES20.glEnableVertexAttribArray(vertexColor);
                // The 4 vertices form two triangles, following the order from Block.getPointArray.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0,   4);
            }
        }
        //绘制线
        for (int i = 0; i<blockArray.length; i++) {
            // Stopping at length-1 skips each row's last block, so vertical lines appear only
            // between neighbouring blocks.
            for (int j = 0; j <blockArray[i].length-1; j++) {
                float[] shapeArray = blockArray[i][j].getRightLine();

                // Both line endpoints are opaque black, as RGBA.
                float[] colorArray = {0, 0, 0, 1, 0, 0, 0, 1};
                FloatBuffer shapeBuffer = initShapes(shapeArray);
                FloatBuffer colorBuffer = initShapes(colorArray);
                GLES20.glVertexAttribPointer(vertexPosition, 3, GLES20.GL_FLOAT, false, 0, shapeBuffer);
                GLES20.glEnableVertexAttribArray(vertexPosition);
                GLES20.glVertexAttribPointer(vertexColor, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
                GLES20.glEnableVertexAttribArray(vertexColor);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
            }
        }
        // Bottom edges are drawn for every block, including the last in each row, which separates
        // the rows.
        for (int i = 0; i<blockArray.length; i++) {
            for (Block block : blockArray[i]) {
                float[] shapeArray = block.getBottomLine();

                float[] colorArray = {0, 0, 0, 1, 0, 0, 0, 1};
                FloatBuffer shapeBuffer = initShapes(shapeArray);
                FloatBuffer colorBuffer = initShapes(colorArray);
                GLES20.glVertexAttribPointer(vertexPosition, 3, GLES20.GL_FLOAT, false, 0, shapeBuffer);
                GLES20.glEnableVertexAttribArray(vertexPosition);
                GLES20.glVertexAttribPointer(vertexColor, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
                GLES20.glEnableVertexAttribArray(vertexColor);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
            }
        }
        // Runs after all drawing, once per frame, with this renderer's tag and no data.
        callBack.execute(TAG,null);
    }
}
