// Stand-in for the QR code capture screen (it needs a camera): says there is no camera and closes,
// returning RESULT_CANCELED.
package com.zenvirix.utils.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("此设备没有摄像头，无法扫码");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
        setResult(RESULT_CANCELED);
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
}
