package com.belmelor.android.crossword.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.appspot.orium_blog.crossword.eng.R;

/**
 * Screen with the about text and app version. Any click handled here closes the screen.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        findViewById(R.id.ok).setOnClickListener(this);
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getString(R.string.about)));
        ((TextView) findViewById(R.id.version)).append("1.4.2");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
