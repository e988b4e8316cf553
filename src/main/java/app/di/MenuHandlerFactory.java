package app.di;

import app.analytics.AnalyticsHub;
import app.menu.MenuHandler;

public abstract class MenuHandlerFactory implements Q4.a_2<MenuHandler> {
	public MenuHandlerFactory() {
	}

	public static MenuHandler provideMenuHandler(AppModule instance, AnalyticsHub analytics) {
		// Fails with this message if createMenuHandler returns null, so injectors never receive a
		// null handler.
		return p4.b_2.c(instance.createMenuHandler(analytics), "Cannot return null from a non-@Nullable @Provides method");
	}
}
