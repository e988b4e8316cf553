/*
 * Provides the menu handler used by the start and main screens, plus static factories for a
 * rewarded-ad manager and a level provider. The handler compares the clicked id with four menu
 * resources and starts the matching screen or store page, logging a promo event for the external
 * links. It returns false for any other id so the caller can handle the item itself.
 */
package app.di;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.belmelor.android.crossword.R;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.db.CrossDatabase;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.zenvadex.AppUtils;
import app.zenvadex.GameScreen;
import app.zenvadex.LevelProvider;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.RewardedAdManager;
import app.menu.MenuHandler;

public class AppModule {

	public MenuHandler createMenuHandler(AnalyticsHub analytics) {
		return new MenuHandler() {
			@Override
			public boolean handleMenuItem(Activity activity, int id) {
				if (id == R.id.menu_statistics) {
					activity.startActivity(new Intent(activity, StatsActivity.class));
					return true;
				}
				if (id == R.id.menu_item_google_play_spanish) {
					String app_package = "com.example.crosswords.spanish";
					AppUtils.openPlayStore(activity, app_package);
					analytics.onPromoEvent("Esp");
					return true;
				}
				if (id == R.id.menu_item_wordoku_premium) {
					String app_package = "com.example.crosswords.br";
					AppUtils.openPlayStore(activity, app_package);
					analytics.onPromoEvent("Prt");
					return true;
				}
				if (id == R.id.menu_other_games) {
					Intent viewIntent =
						new Intent(Intent.ACTION_VIEW,
									   Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
					activity.startActivity(viewIntent);
					analytics.onPromoEvent("OtherGames");
					return true;
				}
				return false;
			}

			@Override
			public void prepareMenu(Activity activity, Menu menu, RemoteConfigManager remoteConfigManager) {
				// The menu is left unchanged.
			}
		};
	}

	/**
	 * Returns a new RewardedAdManager on each call, exposed only as a GameScreen.
	 */
	public static GameScreen provideRewardedAdManager(Context context, AnalyticsHub analytics) {
		return new RewardedAdManager(context, analytics);
	}

	// No level provider is supplied.
	public static LevelProvider provideLevelStore(Context context, CrossDatabase database,
														  PrefsGameSettings prefs) {
			return null;
	}
}
