/*
 * Launch screen whose next step finishes itself and opens MainActivity, so Back from MainActivity
 * does not return here.
 */
package com.belmelor.android.crossword;

import android.content.Intent;

import com.belmelor.android.crossword.main.MainActivity;

import app.resources.StatsWidget;

public final class SplashActivity
    extends StatsWidget {

  @Override
  public void openNextScreen() {
    finish();
    startActivity(new Intent(this, MainActivity.class));
  }

}
