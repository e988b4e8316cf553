/*
 * Static bridge that asks AppModule for a menu handler and, through Preconditions.checkNotNull,
 * throws a NullPointerException with that message if it gets null.
 */
package app.di;

import app.analytics.AnalyticsHub;
import app.menu.MenuHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MenuHandlerFactory implements Provider<MenuHandler> {
	public MenuHandlerFactory() {
	}

	public static MenuHandler provideMenuHandler(AppModule instance, AnalyticsHub analytics) {
		return Preconditions.checkNotNull(instance.createMenuHandler(analytics), "Cannot return null from a non-@Nullable @Provides method");
	}
}
