/*
 * Supplies the database load helper and the open helper as singletons. Each provides method
 * delegates to a protected create method, so a subclass can change construction without touching
 * the scoping.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;

import javax.inject.Singleton;

public class DatabaseModule
{

  @Singleton
  public DatabaseLoadHelper providesDatabaseLoadHelper()
  {
    return createDatabaseLoadHelper();
  }

  @Singleton
  public SDKQuaberenOpenhelper providesQuaberenOpenHelper(Context mContext)
  {
    // The context is whatever the graph binds for Context, which LibraryModule supplies as the
    // application context.
    return createSDKQuaberenOpenhelper(mContext);
  }

  protected DatabaseLoadHelper createDatabaseLoadHelper()
  {
    return new DatabaseLoadHelper();
  }

  protected SDKQuaberenOpenhelper createSDKQuaberenOpenhelper(Context mContext)
  {
    return new SDKQuaberenOpenhelper(mContext);
  }


}
