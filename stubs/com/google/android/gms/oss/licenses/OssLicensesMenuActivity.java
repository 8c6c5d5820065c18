// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity: a plain screen under that name.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        final TextView text = new TextView(this);
        final int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // Shows one fixed sentence instead of the library's list of licenses.
        text.setText("This build lists no further open source licenses.");
        setContentView(text);
    }
}
