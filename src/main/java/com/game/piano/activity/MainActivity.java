/*
 * Runs the main menu. It shows a banner ad, keeps an interstitial ad loaded, starts
 * GameControllerActivity with four integers read from the tapped view's tag, and asks for
 * confirmation before leaving on back press. onCreate creates and loads the interstitial. Its
 * close listener reloads it, so showInterstitialAd finds a fresh ad whenever loading has finished.
 */
package com.game.piano.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blaze.piano2.R;
import com.game.piano.view.CustomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Scanner;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate; loadinterstitial and showInterstitialAd dereference it, so neither may
     * run before onCreate.
     */
    private InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Begin loading your interstitial.
        loadinterstitial();


        // Set the ad listener.
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                super.onAdClosed();
                // Loads a new ad after each close, so a later back press has a loaded ad to show.
                loadinterstitial();
            }
        });
    }
    public void loadinterstitial (){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    private void showInterstitialAd(){
        // If loading is still in progress or has failed, nothing is shown and the exit dialog
        // below still opens.
        if(interstitial.isLoaded()){
            interstitial.show();
        }
    }
    /**
     * The view's tag must be a String of four whitespace-separated integers. For example "1 2 3 4"
     * gives mode 1, difficulty 2, count 3 and musicsayisi 4. Fewer or non-numeric tokens make
     * nextInt throw.
     */
    public void start(View view){
        Scanner scanner = new Scanner((String) view.getTag());
        int mode = scanner.nextInt();  //游戏模式
        int difficulty=scanner.nextInt();
        int count =scanner.nextInt();
        int musicsayisi=scanner.nextInt();
        scanner.close();

        // Each parsed value is passed as an int extra under its own name.
        Intent intent = new Intent(this, GameControllerActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("difficulty", difficulty);
        intent.putExtra("count", count);
        intent.putExtra("musicsayisi",musicsayisi);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The ad, if loaded, is shown before the dialog is built, so both come from the same back
        // press.
        showInterstitialAd();
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.exit));
        customBuilder.setMessage(getString(R.string.exitmsg));
        customBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // Calls the superclass handler rather than this override, so confirming
                        // leaves with the default back behaviour instead of reopening the dialog.
                        MainActivity.super.onBackPressed();
                    }
                });
        customBuilder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }
}
