package app.di;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.belmelor.android.crossword.db.CrossDatabase;

import app.zenvadex.AppDatabase;

import javax.inject.Provider;

/**
 * Opens the Room database with the migrations and the seeding callback AppDatabase configures.
 */
public final class DatabaseModule implements Provider<CrossDatabase> {
  private final ContextModule module;

  public DatabaseModule(ContextModule module) {
    this.module = module;
  }

  @Override
  public CrossDatabase get() {
    // Each call makes a new builder for the same file name.
    RoomDatabase.Builder<CrossDatabase> builder =
        Room.databaseBuilder(module.provideContext(), CrossDatabase.class, "crossword.db");
    // Migrations and the callback must be added before build; the built database does not take
    // later changes to the builder.
    AppDatabase.configureDatabase(builder);
    return builder.build();
  }

  public static DatabaseModule create(ContextModule module) {
    return new DatabaseModule(module);
  }
}
