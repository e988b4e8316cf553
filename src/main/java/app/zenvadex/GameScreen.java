package app.zenvadex;

import android.app.Activity;
import android.content.Context;

public interface GameScreen {
    void reset();

    void setEnabled(boolean enabled);

    void setSound(boolean soundOn, Context context);

    void setScale(float scale);

    boolean isEnabled();

    void showInterstitial(Activity activity);

    void showDialog(Activity activity);

    void startGame(Activity activity, AdsManager.AdsListener rewardListener, PrefsGameSettings appPrefs);
}
