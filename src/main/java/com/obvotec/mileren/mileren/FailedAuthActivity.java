/*
 * Shows why authentication failed: the "REASON" extra replaces the text of the failed_reason_text
 * view, and when it is absent the layout's own text stays.
 */
package com.obvotec.mileren.mileren;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public final class FailedAuthActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(LayoutIds.activity_failed_auth);
    String reason = getIntent().getStringExtra("REASON");
    TextView textView = (TextView) findViewById(ViewIds.failed_reason_text);
    if (reason != null) {
      textView.setText(reason);
    }
  }
}
