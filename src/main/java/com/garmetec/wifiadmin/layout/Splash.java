/*
 * Shows a full-screen, portrait start screen, then after 3000 ms opens Dashboard and finishes
 * itself. The pending Handler callback is removed in onDestroy so that a screen already closed
 * does not launch anything.
 */
package com.garmetec.wifiadmin.layout;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garmetec.wifiadmin.R;

public class Splash extends AppCompatActivity {

    public Handler handler;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        /* Hide title bar */
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        super.onCreate( savedInstanceState);
        setContentView( R.layout.system_startup);

        /* Hide notification bar */
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent( Splash.this, Dashboard.class);
                startActivity( i);
                // Finishing the splash takes it off the back stack, so Back from Dashboard does
                // not return here.
                finish();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving with Back during the 3000 ms opens nothing afterwards.
        handler.removeCallbacksAndMessages( null);
    }

}
