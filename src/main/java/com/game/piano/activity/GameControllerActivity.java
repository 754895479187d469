/*
 * Runs one round of a tap-the-black-tile game on an OpenGL surface and hands the result to
 * ResultActivity. gameInit and resetAll lay out a grid of Block tiles in GL viewport units.
 * execute, passed to GameBoardRender as its callback, scrolls the tiles, and check recycles rows
 * that leave the bottom. The touch listener hit-tests taps against the shared blockArray,
 * currentRow and game flags. A wrong tap or a missed arcade tile starts run on a background thread
 * for a short animation, which then posts GAME_OVER so showDialog opens; a finished classic round
 * goes straight to ResultActivity, and onActivityResult either restarts through gameInit or
 * finishes.
 */
package com.game.piano.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blaze.piano2.R;
import com.game.piano.bean.Block;
import com.game.piano.render.GameBoardRender;
import com.game.piano.tool.Constants;
import com.game.piano.tool.MyCallBack;
import com.game.piano.tool.MyNumber;
import com.game.piano.tool.MyString;
import com.game.piano.view.CustomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;
import java.util.Random;

/**
 * Serves as the MyCallBack that drives scrolling through execute, and as the Runnable for the
 * end-of-round animation threads that gameOver starts.
 */
public class GameControllerActivity extends AppCompatActivity implements MyCallBack, Runnable {

    private static final String TAG = "GameControllerActivity";
    /**
     * Message codes for handler: GAME_OVER opens the dialog, TEXT_UPDATE refreshes the timer or
     * the tap count.
     */
    public static final int GAME_OVER = 1;
    public static final int TEXT_UPDATE = 0;
    /**
     * Reasons passed to gameOver: a finished classic run or a missed arcade tile, versus a tap on
     * a white tile.
     */
    private static final int GAME_END_NORMAL = 0;
    private static final int GAME_END_WRONG = 1;

    /**
     * Indexed [row][column], with one more row than columns so one row can wait above the screen;
     * rows are reused cyclically rather than shifted, so their order on screen comes only from the
     * tiles' coordinates.
     */
    public Block[][] blockArray = null;
    /**
     * Index of the row the next classic tap is tested against; moving up the screen is (currentRow
     * + length - 1) % length, e.g. 0 becomes 4 on a 5-row grid.
     */
    public int currentRow;
    /**
     * Tile most recently hit or missed; gameOver colors it and run and showDialog read its color
     * to tell a wrong tap from a missed tile.
     */
    public Block lastBlock;
    /**
     * Rows dealt so far, starting at ply + 1; check stops recycling rows once this reaches a
     * limited maxCount.
     */
    private int loadedCount;

    private int difficulty;
    /**
     * Tile height in GL units, 2 / (rows - 1), so rows - 1 rows fill the -1..1 viewport height.
     */
    public float blockHeight;
    private float blockWidth;
    /**
     * Downward scroll still owed after classic taps, one blockHeight per tap; execute drains it.
     */
    public float moveDistance;
    /**
     * GL units moved per execute call: a per-call cap in classic, a constant rate in arcade that
     * grows with taps.
     */
    public float speed;
    public int mode;
    /**
     * isGameBegin is set by the first correct tap; isGameOver is set by gameOver and blocks both
     * touches and scrolling until gameInit clears it.
     */
    public boolean isGameBegin;
    public boolean isGameOver;
    /**
     * tapCount includes the starting tap; in classic mode reaching maxCount ends the round.
     */
    public int tapCount;
    public int maxCount;
    /**
     * Wall-clock millis for the classic timer; beginTime is set in gameBegin and endTime on each
     * timer update.
     */
    public long beginTime;
    public long endTime;

    private RelativeLayout gameBoard;
    public GLSurfaceView glSurfaceView;
    private GameBoardRender render;
    public TextView textView;
    private TextView tapstart;
    private MediaPlayer fail;
    public MediaPlayer mp;
    /**
     * 1 while back presses must be ignored, between gameOver and the dialog or a restart.
     */
    private int backLocked;

    /**
     * Track choice from the intent, 1 to 5, used by gameBegin.
     */
    private int music;
    private InterstitialAd interstitial;


    /**
     * Created when the activity is constructed, so it is bound to the main looper; execute and the
     * background run thread post here so view changes and the dialog happen on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEXT_UPDATE:
                    switch (mode) {
                        // classic mode
                        case Constants.GAME_MODE_CLASSIC:
                            // endTime is refreshed on every timer update and is what gameOver
                            // later uses as the finish time, so the classic score is the elapsed
                            // time at the last update handled before the final tap.
                            endTime = System.currentTimeMillis();
                            textView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(endTime - beginTime)));
                            break;
                        // arcade mode
                        case Constants.GAME_MODE_ARCADE:
                            mp.start();
                            textView.setText(tapCount + "");
                            // Every 20th tap raises the per-call scroll step by 0.001, e.g. at 20
                            // taps arcade goes from 0.025 to 0.026.
                            if (tapCount % 20 == 0) {
                                speed += 0.001;

                            }
                            break;
                    }
                    break;
                case GAME_OVER:
                    showDialog();
                    break;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once the round is over, touches are not consumed, so no further taps count.
            if (isGameOver)
                return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (mode) {
                    // classic mode
                    case Constants.GAME_MODE_CLASSIC:
                        // Classic mode tests only the current row, in view pixels; -1 means the
                        // touch fell outside the accepted band.
                        int index = getColumnIndex(event.getX(), event.getY());
                        if (index != -1) {
                            lastBlock = blockArray[currentRow][index];
                            switch (lastBlock.state) {
                                case Block.CLICKABLE_RIGHT:
                                    Log.i(TAG, "可点击：黑色");
                                    tapCount++;
                                    if (isGameBegin) {
                                        // The row is locked with the tapped tile grayed, the next
                                        // row up becomes the target, and the board owes one
                                        // blockHeight of scroll that execute plays out.
                                        disableRow(currentRow, lastBlock);
                                        currentRow = (currentRow + blockArray.length - 1) % blockArray.length;
                                        moveDistance += blockHeight;
                                        enableRow(currentRow);
                                        // Checked right after counting, so the final tap ends the
                                        // round before its scroll finishes.
                                        if (tapCount == maxCount)
                                            gameOver(GAME_END_NORMAL);
                                    } else {
                                        // The first tap starts the clock and music; it still
                                        // counts toward tapCount and still scrolls the board by
                                        // one row.
                                        gameBegin();
                                        moveDistance += blockHeight;
                                        currentRow = (currentRow + blockArray.length - 1) % blockArray.length;
                                    }
                                    break;
                                case Block.CLICKABLE_NOT:
                                    Log.i(TAG, "不能点击");
                                    break;
                                case Block.CLICKABLE_WRONG:
                                    Log.i(TAG, "可点击：白色");
                                    gameOver(GAME_END_WRONG);
                                    break;
                            }
                        } else {
                            // Returning false leaves the gesture unconsumed.
                            return false;
                        }
                        return true;
                    // arcade mode
                    case Constants.GAME_MODE_ARCADE:

                        // Arcade skips getColumnIndex and uses the coordinate hit test below.
                        break;
                    default:
                        return true;
                }
                // Pixel to GL coordinates: x from 0..width maps to -1..1 and y is flipped so the
                // top edge is 1, e.g. a touch at height / 4 gives y = 0.5.
                float x = event.getX() / glSurfaceView.getWidth() * 2 - 1;
                float y = -event.getY() / glSurfaceView.getHeight() * 2 + 1;
                // Every row is scanned, so any enabled row on screen can be hit, not only
                // currentRow; rows are narrowed by their first tile's inLine before each tile's
                // contains.
                for (int i = 0; i < blockArray.length; i++) {
                    if (blockArray[i][0].inLine(y)) {
                        for (int j = 0; j < blockArray[i].length; j++) {
                            if (blockArray[i][j].contains(x, y)) {
                                lastBlock = blockArray[i][j];
                                switch (lastBlock.state) {
                                    case Block.CLICKABLE_RIGHT:
                                        Log.i(TAG, "可点击：黑色");
                                        tapCount++;
                                        if (isGameBegin) {
                                            // Arcade locks the hit row and enables the row
                                            // cyclically above it without changing currentRow,
                                            // since arcade scrolling does not depend on taps.
                                            disableRow(i, lastBlock);
                                            enableRow((i + blockArray.length - 1) % blockArray.length);
                                        } else {
                                            gameBegin();
                                            moveDistance += blockHeight;
                                            currentRow = (currentRow + blockArray.length - 1) % blockArray.length;
                                        }
                                        // Updates the count and applies the speed step on
                                        // handler's thread.
                                        handler.sendEmptyMessage(TEXT_UPDATE);
                                        return true;
                                    case Block.CLICKABLE_NOT:
                                        Log.i(TAG, "不能点击");
                                        return true;
                                    case Block.CLICKABLE_WRONG:
                                        Log.i(TAG, "可点击：白色");
                                        gameOver(GAME_END_WRONG);
                                        return true;
                                    default:
                                        return true;
                                }

                            }
                        }
                    }
                }
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras pick the mode, grid size, tap limit and track, defaulting to classic,
        // easy, unlimited and 0.
        super.onCreate(savedInstanceState);
        fail = MediaPlayer.create(this, R.raw.donk);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", Constants.GAME_MODE_CLASSIC);
        difficulty = intent.getIntExtra("difficulty", Constants.GAME_DIFFICULTY_EASY);
        maxCount = intent.getIntExtra("count", Constants.GAME_COUNT_UNLIMITED);
        music = intent.getIntExtra("musicsayisi", 0);
        setContentView(R.layout.activity_game_controller);
        gameBoard = findViewById(R.id.game_controller_board);
        textView = findViewById(R.id.game_controller_text);
        tapstart = findViewById(R.id.game_controller_start);
        // gameInit needs textView, and blockArray must exist before the renderer is built, so it
        // runs between the view lookups and the GLSurfaceView setup.
        gameInit();
        glSurfaceView = new GLSurfaceView(this);
        // OpenGL ES 2.0 context for GameBoardRender.
        glSurfaceView.setEGLContextClientVersion(2);
        // The renderer gets the same array object that resetAll refills in place on each restart.
        render = new GameBoardRender(blockArray, this);
        glSurfaceView.setRenderer(render);
        gameBoard.addView(glSurfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        glSurfaceView.setOnTouchListener(onTouchListener);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // An ad is requested up front and again after each one is closed, so one may be ready when
        // the result screen opens.
        loadinterstitial();
        interstitial.setAdListener(new AdListener(){
            //açıklıktan sonra tekrar reklam
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadinterstitial();
            }
        });

    }

    //reklam yükleme işlevi
    public void loadinterstitial(){
        // Each call sends a fresh default AdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    //görüntüle işlevi

    public void showInterstitialAd(){
        // Nothing is shown if no ad has finished loading.
        if (interstitial.isLoaded()){
            interstitial.show();
        }
    }

    /**
     * 游戏参数初始化
     */
    private void gameInit() {
        // The grid is sized once per activity: a restart keeps the array and only replaces its
        // tiles. Easy is 5 rows by 4 columns, normal 6 by 5, hard 7 by 6.
        if (blockArray == null) {
            switch (difficulty) {
                case Constants.GAME_DIFFICULTY_EASY:
                    blockArray = new Block[5][4];
                    break;
                case Constants.GAME_DIFFICULTY_NORMAL:
                    blockArray = new Block[6][5];
                    break;
                case Constants.GAME_DIFFICULTY_HARD:
                    blockArray = new Block[7][6];
                    break;
            }
        }
        resetAll(blockArray);
        backLocked = 0;
        // Arcade starts at half the classic speed and leaves moveDistance and beginTime alone, as
        // arcade scrolling and display don't read them.
        switch (mode) {
            case Constants.GAME_MODE_CLASSIC:
                speed = 0.05f;
                moveDistance = 0;
                beginTime = -1;
                tapCount = 0;
                textView.setText("0.000''");
                isGameBegin = false;
                isGameOver = false;
                break;
            case Constants.GAME_MODE_ARCADE:
                speed = 0.025f;
                tapCount = 0;
                textView.setText("0");
                isGameBegin = false;
                isGameOver = false;
                break;
        }
    }

    /**
     * 砖块位置初始化
     *
     * @param blockArray
     */
    private void resetAll(Block[][] blockArray) {
        // Row i spans from top 1 - (i - 1) * h down to bottom 1 - i * h, so row 0 sits just above
        // the screen and the last row touches the bottom edge; e.g. easy has h = 0.5 and row 3
        // spans 0 to -0.5.
        blockWidth = 2.0f / blockArray[0].length;
        blockHeight = 2.0f / (blockArray.length - 1);
        // ply is the starting row: 5 - 4 / 3 - 1 = 3 for 5 rows, 4 for 6 rows, 4 for 7 rows. Rows
        // below it are green filler; rows 0..ply each get one random black tile, and only row
        // ply's is tappable.
        int ply = blockArray.length - (blockArray.length - 1) / 3 - 1;
        Random random = new Random();
        for (int i = 0; i < blockArray.length; i++) {
            for (int j = 0; j < blockArray[i].length; j++) {
                blockArray[i][j] = new Block(-1 + j * blockWidth, 1 - (i - 1) * blockHeight, -1 + (j + 1) * blockWidth, 1 - i * blockHeight, Constants.BLOCK_WHITE, Block.CLICKABLE_NOT);
                if (i > ply) {
                    blockArray[i][j].color = Constants.BLOCK_GREEN;
                }
            }
            if (i <= ply) {
                int index = random.nextInt(blockArray[i].length);
                blockArray[i][index].color = Constants.BLOCK_BLACK;
                if (i == ply) {
                    blockArray[i][index].state = Block.CLICKABLE_RIGHT;
                }
            }
        }
        // Rows 0..ply count as already dealt, and the player starts on row ply.
        loadedCount = ply + 1;
        currentRow = ply;
    }

    /**
     * 重置砖块位置
     */
    private void resetRow(int row) {
        // The row that left the bottom becomes the new top row: it is placed by the top edge of
        // row (row + 1) % length, the topmost row at that point in the cycle, and gets a fresh
        // random black tile whose state stays CLICKABLE_NOT until enableRow reaches it.
        Block[] recycledRow = blockArray[row];
        Block[] topRow = blockArray[(row + 1) % blockArray.length];
        for (int i = 0; i < recycledRow.length; i++) {
            // In arcade, a black tile still waiting for a tap when its row leaves the screen ends
            // the round, with lastBlock pointing at it for the end animation.
            if (mode == Constants.GAME_MODE_ARCADE && recycledRow[i].state == Block.CLICKABLE_RIGHT) {
                lastBlock = recycledRow[i];
                gameOver(GAME_END_NORMAL);
                return;
            }
            if (mode == Constants.GAME_MODE_ARCADE && recycledRow[i].state == Block.CLICKABLE_WRONG) {
                continue;
            }
            recycledRow[i].moveTo(recycledRow[i].left, topRow[0].top);
            recycledRow[i].color = Constants.BLOCK_WHITE;
            recycledRow[i].state = Block.CLICKABLE_NOT;
        }
        int index = new Random().nextInt(recycledRow.length);
        recycledRow[index].color = Constants.BLOCK_BLACK;
    }

    private void check() {
        // Only the first row found wholly below the screen, with its top at or under -1, is
        // handled per call; once a limited maxCount has been dealt, that row stays where it is.
        for (int i = 0; i < blockArray.length; i++) {
            if (blockArray[i][0].top <= -1) {
                if (maxCount == Constants.GAME_COUNT_UNLIMITED || loadedCount < maxCount) {
                    resetRow(i);
                    loadedCount++;
                }
                break;
            }
        }
    }

    public void enableRow(int row) {
        // Makes a row the target: white tiles become wrong taps and any other color a right tap.
        for (int i = 0; i < blockArray[row].length; i++) {
            if (blockArray[row][i].color == Constants.BLOCK_WHITE) {
                blockArray[row][i].state = Block.CLICKABLE_WRONG;
            } else {
                blockArray[row][i].state = Block.CLICKABLE_RIGHT;
            }
        }
    }

    public void disableRow(int row, Block block) {
        // Locks every tile in the row and grays the tapped one.
        for (Block aBlock : blockArray[row]) {
            aBlock.state = Block.CLICKABLE_NOT;
        }
        block.color = Constants.BLOCK_GRAY;
    }

    public int getColumnIndex(float x, float y) {
        // Works in view pixels. The height holds rows - 1 rows, which also equals the column
        // count, and ply counts rows from the bottom edge to the current row's top, e.g. 2 on
        // easy. A touch is taken within half a row above and below the row's rest position when
        // that column's tile is the right one, else only inside the row's exact bounds. Easy on
        // 800 by 1200: tile 200 by 300, band 450..1050, exact row 600..900.
        int qtyColumn = blockArray.length - 1;
        int blockWidth = glSurfaceView.getWidth() / qtyColumn;
        int blockHeight = glSurfaceView.getHeight() / qtyColumn;
        int ply = qtyColumn / 3 + 1;
        int topLine = (int) (glSurfaceView.getHeight() - (ply + 0.5) * blockHeight);
        int bottomLine = (int) (glSurfaceView.getHeight() - blockHeight * (ply - 1.5));
        int notClickableTop = glSurfaceView.getHeight() - blockHeight * (ply);
        int notClickableBottom = glSurfaceView.getHeight() - blockHeight * (ply - 1);
        if (y < topLine || y > bottomLine)
            return -1;
        for (int i = 0; i < blockArray[currentRow].length; i++) {
            // A shared edge goes to the lower column; x past the last whole column returns -1.
            if (x >= blockWidth * i && x <= blockWidth * (i + 1)) {
                if (blockArray[currentRow][i].state == Block.CLICKABLE_RIGHT) {
                    return i;
                } else {
                    if (y > notClickableTop && y < notClickableBottom) {
                        return i;
                    } else {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    public void gameBegin() {
        // The last round's player was only stopped.
        if (mp != null) {
            mp.release();
        }
        // Each track loops from the first tap.
        if (music == 1) {
            mp = MediaPlayer.create(this, R.raw.m1);
            mp.start();
        } else if (music == 2) {
            mp = MediaPlayer.create(this, R.raw.m2);
            mp.start();
        } else if (music == 3) {
            mp = MediaPlayer.create(this, R.raw.m3);
            mp.start();
        } else if (music == 4) {
            mp = MediaPlayer.create(this, R.raw.m4);
            mp.start();
        } else if (music == 5) {
            mp = MediaPlayer.create(this, R.raw.m5);
            mp.start();
        }
        tapstart.setVisibility(View.INVISIBLE);
        mp.setLooping(true);
        // Same ply as resetAll. Rows above the start row all become tappable at once; in the start
        // row only the tapped black tile changes, to locked gray.
        int ply = blockArray.length - (blockArray.length - 1) / 3 - 1;
        for (int i = 0; i <= ply; i++) {
            for (int j = 0; j < blockArray[i].length; j++) {
                if (i != ply) {
                    if (blockArray[i][j].color == Constants.BLOCK_WHITE) {
                        blockArray[i][j].state = Block.CLICKABLE_WRONG;
                    } else {
                        blockArray[i][j].state = Block.CLICKABLE_RIGHT;
                    }
                } else {
                    if (blockArray[i][j].state == Block.CLICKABLE_RIGHT) {
                        blockArray[i][j].state = Block.CLICKABLE_NOT;
                        blockArray[i][j].color = Constants.BLOCK_GRAY;
                        break;
                    }
                }
            }
        }
        // beginTime is taken after the music starts, so the classic clock runs from this tap.
        beginTime = System.currentTimeMillis();
        isGameBegin = true;
    }

    /**
     * reason is GAME_END_NORMAL or GAME_END_WRONG.
     */
    public void gameOver(int reason) {
        mp.stop();
        // Back is ignored from here until showDialog or the next gameInit resets the flag.
        backLocked = 1;
        fail.start();
        // Stops execute from scrolling and the touch listener from accepting taps.
        isGameOver = true;
        long history;
        long score;
        String modeString;
        switch (reason) {
            case GAME_END_NORMAL:
                switch (mode) {
                    case Constants.GAME_MODE_CLASSIC:
                        // Best-time key by difficulty and by whether maxCount is GAME_COUNT_FEW;
                        // any other count uses the _much key.
                        modeString = "best_classic_easy_few";
                        switch (difficulty) {
                            case Constants.GAME_DIFFICULTY_EASY:
                                switch (maxCount) {
                                    case Constants.GAME_COUNT_FEW:
                                        modeString = "best_classic_easy_few";
                                        break;
                                    default:
                                        modeString = "best_classic_easy_much";
                                        break;
                                }
                                break;
                            case Constants.GAME_DIFFICULTY_NORMAL:
                                switch (maxCount) {
                                    case Constants.GAME_COUNT_FEW:
                                        modeString = "best_classic_normal_few";
                                        break;
                                    default:
                                        modeString = "best_classic_normal_much";
                                        break;
                                }
                                break;
                            case Constants.GAME_DIFFICULTY_HARD:
                                switch (maxCount) {
                                    case Constants.GAME_COUNT_FEW:
                                        modeString = "best_classic_hard_few";
                                        break;
                                    default:
                                        modeString = "best_classic_hard_much";
                                        break;
                                }
                                break;
                        }
                        history = Constants.getLong(modeString, 0L);
                        // Classic keeps the lowest time, and 0 means no record yet, so a first
                        // finish always saves; the history sent on is the previous best.
                        score = endTime - beginTime;
                        if (history == 0 || score < history) {
                            Constants.put(modeString, score);
                        }
                        Intent intent = new Intent(this, ResultActivity.class);
                        intent.putExtra("mode", modeString);
                        intent.putExtra("history", history);
                        intent.putExtra("score", score);
                        intent.putExtra("state", 0);
                        startActivityForResult(intent, 0);
                        break;
                    case Constants.GAME_MODE_ARCADE:
                        // An arcade normal end comes from resetRow's missed tile; run animates it
                        // before the dialog.
                        new Thread(this).start();
                        break;
                }
                break;
            case GAME_END_WRONG:
                // Red marks the wrong tile so run takes the blinking branch and showDialog reports
                // state 1.
                lastBlock.color = Constants.BLOCK_RED;
                new Thread(this).start();
                break;
        }
    }

    private void moveAll(float dy) {
        // Shifts every tile vertically by dy; execute passes negative steps toward the y = -1
        // bottom edge that check tests, and run passes positive ones to pull the board back up.
        for (Block[] aBlockArray : blockArray) {
            for (Block aBlock : aBlockArray) {
                aBlock.move(0, dy);
            }
        }
    }

    @Override
    public void execute(String key, Map<String, Object> parameters) {
        // Ignores callbacks for any other key, and does nothing before the first tap or after the
        // round ends.
        if (!key.equals("GameBoardRender"))
            return;
        if (!isGameBegin) {
            return;
        }
        if (isGameOver) {
            return;
        }
        switch (mode) {
            case Constants.GAME_MODE_CLASSIC:
                // Classic scrolls only while a tap is owed, at most speed per call and snapping
                // the remainder, e.g. 0.5 owed at 0.05 takes 10 calls; check runs after every
                // move.
                if (Math.abs(moveDistance) <= speed) {
                    moveAll(-moveDistance);
                    moveDistance = 0;
                } else {
                    moveAll(-speed);
                    moveDistance -= speed;
                }
                check();
                // Posted so the TextView changes on handler's thread.
                handler.sendEmptyMessage(TEXT_UPDATE);
                break;
            case Constants.GAME_MODE_ARCADE:
                // Arcade scrolls every call whether or not taps keep up.
                moveAll(-speed);
                check();
                break;
        }
    }

    @Override
    public void execute() {

    }

    public void onBackPressed() {

        // Back leaves the game and stops the music only while the lock is off.
        if (backLocked != 1) {
            super.onBackPressed();
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    @Override
    public void run() {
        // Runs on a thread started by gameOver and ends by posting GAME_OVER so showDialog runs on
        // handler's thread.
        try {
            // Red means a wrong tap: the tile blinks red and white for 600 ms in total.
            if (lastBlock.color == Constants.BLOCK_RED) {
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_WHITE;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_RED;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_WHITE;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_RED;
                handler.sendEmptyMessage(GAME_OVER);
            } else {
                // A missed arcade tile: the board is pulled up by blockHeight * ((rows - 1) / 3 +
                // 1) in 20 steps 10 ms apart, e.g. easy gives 0.5 * 2 = 1.0 in steps of 0.05,
                // bringing the missed tile back into view before it blinks black and white.
                float speed = blockHeight * ((blockArray.length - 1) / 3 + 1) / 20;
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(10);
                    moveAll(speed);
                }
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_WHITE;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_BLACK;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_WHITE;
                Thread.sleep(150);
                lastBlock.color = Constants.BLOCK_BLACK;
                handler.sendEmptyMessage(GAME_OVER);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Reached only through GAME_OVER, that is after a wrong tap in either mode or a missed
        // arcade tile; a finished classic round never comes here.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        String title = null;
        String message = null;
        long history = 0;
        long score = 0;
        String modeString = "best_classic_easy_few";
        int state = 0;
        Intent intent = new Intent(this, ResultActivity.class);
        // Clears the back lock that gameOver set.
        backLocked = 0;
        switch (mode) {
            case Constants.GAME_MODE_CLASSIC:
                switch (difficulty) {
                    case Constants.GAME_DIFFICULTY_EASY:
                        switch (maxCount) {
                            case Constants.GAME_COUNT_FEW:
                                modeString = "best_classic_easy_few";
                                break;
                            default:
                                modeString = "best_classic_easy_much";
                                break;
                        }
                        break;
                    case Constants.GAME_DIFFICULTY_NORMAL:
                        switch (maxCount) {
                            case Constants.GAME_COUNT_FEW:
                                modeString = "best_classic_normal_few";
                                break;
                            default:
                                modeString = "best_classic_normal_much";
                                break;
                        }
                        break;
                    case Constants.GAME_DIFFICULTY_HARD:
                        switch (maxCount) {
                            case Constants.GAME_COUNT_FEW:
                                modeString = "best_classic_hard_few";
                                break;
                            default:
                                modeString = "best_classic_hard_much";
                                break;
                        }
                        break;
                }
                // A classic loss has no time to save, so only the stored best is shown and
                // ResultActivity gets score 0 with state 1.
                title = "败了";
                history = Constants.getLong(modeString, 0L);
                message = getString(R.string.highscore) + MyString.timeFormatToString(MyNumber.millisToFormat(history));
                state = 1;
                intent.putExtra("mode", modeString);
                intent.putExtra("history", history);
                intent.putExtra("score", 0);
                intent.putExtra("state", state);
                break;
            case Constants.GAME_MODE_ARCADE:
                switch (difficulty) {
                    case Constants.GAME_DIFFICULTY_EASY:
                        modeString = "best_arcade_easy";
                        break;
                    case Constants.GAME_DIFFICULTY_NORMAL:
                        modeString = "best_arcade_normal";
                        break;
                    case Constants.GAME_DIFFICULTY_HARD:
                        modeString = "best_arcade_hard";
                        break;
                }
                history = Constants.getLong(modeString, 0L);
                score = tapCount;
                // Arcade keeps the highest tap count; the history sent on is the previous best,
                // and state is 1 for a wrong tap, 0 for a missed tile.
                if (score > history) {
                    Constants.put(modeString, score);
                    message = getString(R.string.newscore);
                } else {
                    message = getString(R.string.highscore) + " " + history;
                }
                intent.putExtra("mode", modeString);
                intent.putExtra("history", history);
                intent.putExtra("score", score);
                title = score + "";
                if (lastBlock.color == Constants.BLOCK_RED) {
                    intent.putExtra("state", 1);
                } else {
                    intent.putExtra("state", 0);
                }
                break;
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // Both the button and a cancel open ResultActivity with request code 0 and try to show an
        // ad; touches outside the dialog cannot cancel it.
        builder.setPositiveButton(getString(R.string.finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivityForResult(intent, 0);
                showInterstitialAd();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
                startActivityForResult(intent, 0);
                showInterstitialAd();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_RESTART replays with the same mode, difficulty and grid and shows the start hint
        // again; RESULT_MAIN closes the activity; any other result code changes nothing.
        switch (resultCode) {
            case ResultActivity.RESULT_RESTART:
                gameInit();
                tapstart.setVisibility(View.VISIBLE);
                break;
            case ResultActivity.RESULT_MAIN:
                finish();
                break;
        }
    }
}
