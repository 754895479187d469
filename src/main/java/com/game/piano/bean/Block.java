/*
 * Holds one rectangular tile of the game board: its edges, colour and whether tapping it is right,
 * wrong or ignored. Besides hit tests, it turns its geometry and colour into float arrays laid out
 * for OpenGL ES, which GameBoardRender draws as a filled quad plus edge lines. move and moveTo
 * shift the tile so moving rows can be animated.
 */
package com.game.piano.bean;

import android.graphics.Color;

import com.game.piano.tool.Constants;

/**
 * 一个小方块
 */
public class Block {
    public static final int CLICKABLE_RIGHT = 0; //这是正确的方块
    public static final int CLICKABLE_WRONG = 1; //这是错误的方块
    public static final int CLICKABLE_NOT = 2;  //不可以点击
    /**
     * contains and inLine assume left <= right and top >= bottom, so y grows upward.
     */
    public float left,top,right,bottom;   //坐标(相对窗口比例)
    public int color; //颜色
    public int state; //属性(正确，错误，不点击)


    /**
     * 使用默认参数构造Block
     */
    public Block() {
        this.left=0;
        this.top=0;
        this.right=0;
        this.bottom=0;
        this.color= Constants.BLOCK_WHITE;
        this.state=CLICKABLE_NOT;
    }

    public Block(float left, float top, float right, float bottom, int color, int state) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.color = color;
        // Any other state value falls back to CLICKABLE_NOT; for example, 5 becomes 2.
        if(state==CLICKABLE_NOT||state==CLICKABLE_RIGHT||state==CLICKABLE_WRONG)
            this.state = state;
        else
            this.state=CLICKABLE_NOT;
    }
    /**
     * 点是否在小方块里
     */
    public boolean contains(float x, float y){
        // Edges are inclusive, so a point exactly on the border between two neighbouring tiles
        // matches both.
        return x >= left && x <= right && y <= top && y >= bottom;
    }
    /**
     * 点在不在行里面
     */
    public boolean inLine(float y){
        return y <= top && y >= bottom;
    }
    /**
     * 获取[左上，右上，左下，右下]坐标 绘图需要
     */
    public float[] getPointArray() {
        // Holds 4 vertices of x, y, z with z set to 0. The order top-left, top-right, bottom-left,
        // bottom-right lets a 4-vertex triangle strip form the triangles TL-TR-BL and TR-BL-BR,
        // which together cover the rectangle.
        float[] result = new float[12];
        result[0] = left;
        result[1] = top;
        result[2] = 0;
        result[3] = right;
        result[4] = top;
        result[5] = 0;
        result[6] = left;
        result[7] = bottom;
        result[8] = 0;
        result[9] = right;
        result[10] = bottom;
        result[11] = 0;
        return result;
    }


    /**
     * 获取color数组 绘图需要
     */
    public float[] getColorArray() {
        // Channels are scaled from 0-255 to 0-1; for example, 255 becomes 1.0 and 128 becomes
        // about 0.502. The colour's own alpha is not read: opacity is always 1.
        float r = Color.red(this.color)/255f;
        float g = Color.green(this.color)/255f;
        float b = Color.blue(this.color)/255f;
        // 16 floats are RGBA for each of the 4 vertices. Using the same colour at every vertex
        // gives a flat fill.
        float[] result = new float[16];
        int i = 0;
        while(i < result.length){
            result[i++] = r;
            result[i++] = g;
            result[i++] = b;
            result[i++] = 1;
        }
        return result;
    }


    /**
     * 获取最右边的边的坐标
     */
    public float[] getRightLine() {
        // Holds the two endpoints of the right edge, drawn as a single GL_LINES segment.
        float[] result = new float[6];
        result[0] = right;
        result[1] = top;
        result[2] = 0;
        result[3] = right;
        result[4] = bottom;
        result[5] = 0;
        return result;
    }




    /**
     * 获取最下面的边的坐标
     */
    public float[] getBottomLine() {
        float[] result = new float[6];
        result[0] = left;
        result[1] = bottom;
        result[2] = 0;
        result[3] = right;
        result[4] = bottom;
        result[5] = 0;
        return result;
    }


    /**
     * 移动block类
     * 只为产生动画效果
     */
    public void move(float x, float y) {
        left += x;
        right += x;
        top += y;
        bottom += y;
    }

    /**
     * Moves the tile so its bottom-left corner lands on (x, y) without changing its size. For
     * example, with left 0.2 and bottom -0.5, moveTo(0.2, 0) calls move(0, 0.5).
     */
    public void moveTo(float x, float y) {
        move(x - left, y - bottom);
    }
}
