/*
 * Builds the ExtauthProviderComponent used by the ticker manager. The Context bound at create()
 * feeds a lambda Provider of the extauth DataStore, and each getter or inject call wraps a new
 * store in a local datasource, a repository and a use case. The current-provider use case also
 * gets a remote datasource over a new auth API, as in the main extauth component. Callers start
 * with factory().create(context) and then either call inject on the ticker manager or take the two
 * use cases.
 */
package com.zenvitec.buzzad.benefit.extauth.provider.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountIdRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAdClickCountRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthProviderRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAdClickCountLocalDatasource_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource_Factory;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The providers' graph of one create(): the local extauth state (provider, account id, ad click
 * count) over the extauth store; nothing is scoped.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerExtauthProviderComponent implements ExtauthProviderComponent {
  private final Context context;

  private final Provider<DataStore> provideDataStoreProvider;

  private DaggerExtauthProviderComponent(Context contextParam) {
    this.context = contextParam;
    // The lambda calls provideDataStore on every get(), so each datasource below receives its own
    // store object.
    this.provideDataStoreProvider = () -> ExtauthModule.INSTANCE.provideDataStore(contextParam);
  }

  public static ExtauthProviderComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public LoadExternalAuthCurrentProviderUseCase loadExternalAuthCurrentProviderUseCase() {
    // Building the remote datasource reads the SDK config's app id and creates a new API object on
    // every call of this method.
    return new LoadExternalAuthCurrentProviderUseCase(ExternalAuthProviderRepositoryImpl_Factory.newInstance(ExternalAuthProviderLocalDatasource_Factory.newInstance(provideDataStoreProvider.get()), ExtauthModule.INSTANCE.provideRemoteProviderDatasource(ExtauthModule.INSTANCE.provideExternalAuthServiceApi(context))));
  }

  @Override
  public LoadExternalAuthAccountIdUseCase loadExternalAuthAccountIdUseCase() {
    // A new store, datasource and repository are made on every call of this method.
    return new LoadExternalAuthAccountIdUseCase(ExternalAuthAccountIdRepositoryImpl_Factory.newInstance(ExternalAuthAccountIdLocalDatasource_Factory.newInstance(provideDataStoreProvider.get())));
  }

  @Override
  public void inject(ExternalAuthProviderTickerManager externalAuthProviderTickerManager) {
    injectExternalAuthProviderTickerManager(externalAuthProviderTickerManager);
  }

  private ExternalAuthProviderTickerManager injectExternalAuthProviderTickerManager(
      ExternalAuthProviderTickerManager instance) {
    instance.loadExternalAuthCurrentProviderUseCase = loadExternalAuthCurrentProviderUseCase();
    // The load and increment use cases get separate repositories and datasources. They share data
    // only through the store behind provideDataStore.
    instance.loadExternalAuthAdClickCountUseCase = new LoadExternalAuthAdClickCountUseCase(ExternalAuthAdClickCountRepositoryImpl_Factory.newInstance(ExternalAuthAdClickCountLocalDatasource_Factory.newInstance(provideDataStoreProvider.get())));
    instance.incrementExternalAuthAdClickCountUseCase = new IncrementExternalAuthAdClickCountUseCase(ExternalAuthAdClickCountRepositoryImpl_Factory.newInstance(ExternalAuthAdClickCountLocalDatasource_Factory.newInstance(provideDataStoreProvider.get())));
    return instance;
  }

  private static final class Factory implements ExtauthProviderComponent.Factory {
    @Override
    public ExtauthProviderComponent create(Context context) {
      // A null context is rejected at once rather than when the first store is built.
      Preconditions.checkNotNull(context);
      return new DaggerExtauthProviderComponent(context);
    }
  }
}
