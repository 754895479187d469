/*
 * Shows the outcome of one game. It reads a mode key, the previous best, the score and a state
 * flag from the launching intent, then fills the score and best-score texts according to the mode.
 * Keys starting with "best_classic" show the score as a time formatted from milliseconds, where
 * lower is better and a non-zero state means the game was lost. Arcade keys show the raw number,
 * where higher is better. The two buttons share one touch listener, and both they and the back key
 * report RESULT_RESTART or RESULT_MAIN through setResult before finishing.
 */
package com.game.piano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blaze.piano2.R;
import com.game.piano.tool.MyNumber;
import com.game.piano.tool.MyString;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResultActivity extends AppCompatActivity {
    /**
     * The two result codes let the caller tell "play again" from "return to the main screen".
     */
    public static final int RESULT_RESTART = 0;
    public static final int RESULT_MAIN = 1;
    private static final String TAG = "ResultActivity";
    private RelativeLayout panel;
    private TextView scoreTextView;   //分数
    private TextView historyTextView; //历史最高
    public Button backButton;    //back按钮
    public Button resetButton;   //再来一次按钮

    //触碰回调函数
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Press and release both set text size 22, so the size itself does not change
                // between the two states.
                case MotionEvent.ACTION_DOWN: {//按下
                    ((Button)v).setTextSize(22);
                    break;
                }
                case MotionEvent.ACTION_UP: {//松开
                    ((Button)v).setTextSize(22); //字体还原
                    // The result is chosen by comparing the touched view with the two button
                    // fields; any other view only gets its text size set.
                    if(v==backButton)//返回主界面
                    {
                        setResult(RESULT_MAIN);
                        finish();
                    }
                    else if(v==resetButton)    //再来一次
                    {
                        setResult(RESULT_RESTART);
                        finish();
                    }
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs after this.
            return false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // The mode extra must be present: every branch below calls equals on it. A key that
        // matches no branch leaves both texts as the layout defines them.
        String modeString=intent.getStringExtra("mode");
        // A missing history or score defaults to 0, and a missing state defaults to 0, which the
        // classic branches treat as a completed run.
        long history=intent.getLongExtra("history",0);
        long score=intent.getLongExtra("score",0);
        int state=intent.getIntExtra("state",0);


        setContentView(R.layout.activity_result);

        panel=findViewById(R.id.result_panel);
        scoreTextView =findViewById(R.id.result_score);
        historyTextView =findViewById(R.id.result_history);
        backButton=findViewById(R.id.result_back);
        resetButton=findViewById(R.id.result_reset);

        //初始化设置
        if(modeString.equals("best_classic_easy_few")) {
            // State 0 shows the finish time; any other state replaces it with a failure text.
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            // History is shown when a record exists and was not beaten, or when the run failed.
            // For example, history 15000 and score 16000 shows the formatted history, while score
            // 12000 or history 0 with state 0 shows the new-record text.
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString( MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_classic_easy_much")) {
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString( MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_classic_normal_few")) {
            // The normal and hard classic branches repeat the easy logic exactly; only the mode
            // key differs.
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_classic_normal_much")) {
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString( MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_classic_hard_few")) {
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString( MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_classic_hard_much")) {
            if (state == 0) {
                scoreTextView.setText(MyString.timeFormatToString(MyNumber.millisToFormat(score)));
            }
            else {
                scoreTextView.setText("败了!");
            }
            if ((history != 0 && score >= history) || state!=0)
                historyTextView.setText(MyString.timeFormatToString( MyNumber.millisToFormat(history)));  //设置最好成绩
            else
                historyTextView.setText(getString(R.string.newscore));
        }
        else if(modeString.equals("best_arcade_easy")) {
            // Arcade modes count upward. With history 25, a score of 30 shows the new-record text,
            // but a score of 25 shows "25" because the comparison is strict.
            scoreTextView.setText(String.valueOf(score));
            if (score > history)
                historyTextView.setText(getString(R.string.newscore));
            else
                historyTextView.setText(history+"");
        }
        else if(modeString.equals("best_arcade_normal")) {
            // Only arcade normal turns the score white, and only when state is 0; other modes keep
            // the layout colour.
            if(state==0)
                scoreTextView.setTextColor(Color.WHITE);
            scoreTextView.setText(String.valueOf(score));
            if (score > history)
                historyTextView.setText(getString(R.string.newscore));
            else
                historyTextView.setText(history+"");
        }
        else if(modeString.equals("best_arcade_hard")) {
            scoreTextView.setText(String.valueOf(score));
            if (score > history)
                historyTextView.setText(getString(R.string.newscore));
            else
                historyTextView.setText(history+"");
        }
        // Listeners are attached only after the texts are set, so a tap cannot finish the activity
        // before the result is displayed.
        backButton.setOnTouchListener(onTouchListener);
        resetButton.setOnTouchListener(onTouchListener);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
       // The back key reports the same code as the back button.
       setResult(RESULT_MAIN);
        finish();
    }
}
