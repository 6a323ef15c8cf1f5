/*
 * Shows a full-screen confirmation screen whose only exits are its two buttons. Confirm finishes
 * with the shared result code, exit_back finishes without setting one, and the system back key is
 * ignored.
 */
package com.bratenix.ledflash.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bratenix.ledflash.R;

public class AdCleanComponentTwo extends AppCompatActivity {

	/**
	 * Code handed back to the launching activity on confirm. It is static and not final, so any
	 * assignment changes what later confirms return.
	 */
	public static int resultCode = 135;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("tag","oncreate");
        setContentView(R.layout.activity_ad_clean);

        enableFullScreen();

        findViewById(R.id.exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	setResult(resultCode);

                finish();
            }
        });
        findViewById(R.id.exit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller sees the default canceled result.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    public void enableFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

    }

}
