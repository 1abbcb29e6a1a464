/*
 * Builds its screen in code, with no layout resource: a centred vertical column holding a message
 * and a retry button. The retry repeats the start-up check by launching Splash and finishing
 * itself.
 */
package ir.lormevel.payamequran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown by Splash when the first run finds no network. The retry button starts Splash again.
 */
public class Connection extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("برای بارگزاری اولیه به اینترنت متصل شوید");
        Button retry = new Button(this);
        retry.setText("تلاش مجدد");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Connection.this, Splash.class));
                // Finishing takes this screen off the back stack, so repeated retries do not pile
                // up copies of it.
                finish();
            }
        });
        layout.addView(message);
        layout.addView(retry);
        setContentView(layout);
    }
}
