/*
 * Builds the ExtauthComponent's objects directly. Private methods create a repository over a new
 * datasource, and the use-case methods combine those repositories. The only state is the Context
 * bound at create(), from which every store and API object is built. Callers start with
 * factory().create(context) and then call either inject method, which sets public fields on the
 * view manager or the login activity, or fetchExternalAuthCurrentProviderUseCase(). Nothing is
 * cached, so use cases injected together hold separate repository instances over stores opened
 * under the module's single preference name.
 */
package com.zenvitec.buzzad.benefit.extauth.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker_Factory;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountAuthorizationStateRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountIdRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthProviderRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthSessionRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthSessionLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.CheckExternalAuthAccountRevocationUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.FetchExternalAuthCurrentProviderUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoginExternalAuthUseCase;
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthLoginActivity;
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * The external auth graph of one create(): nothing is scoped, each request makes its objects over
 * the extauth store and the auth server's API.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerExtauthComponent implements ExtauthComponent {
  private final Context context;

  private DaggerExtauthComponent(Context contextParam) {
    this.context = contextParam;
  }

  public static ExtauthComponent.Factory factory() {
    return new Factory();
  }

  // The session and account-id repositories are built anew for each use case that needs them. They
  // share data only through the store that provideDataStore opens.
  private ExternalAuthSessionRepositoryImpl externalAuthSessionRepositoryImpl() {
    return new ExternalAuthSessionRepositoryImpl(new ExternalAuthSessionLocalDatasource(ExtauthModule.INSTANCE.provideDataStore(context)));
  }

  private ExternalAuthAccountIdRepositoryImpl externalAuthAccountIdRepositoryImpl() {
    return new ExternalAuthAccountIdRepositoryImpl(new ExternalAuthAccountIdLocalDatasource(ExtauthModule.INSTANCE.provideDataStore(context)));
  }

  // The provider repository gets a local datasource over the store and a remote datasource over a
  // new ExternalAuthServiceApi, matching the module's @Local and @Remote bindings.
  private ExternalAuthProviderRepositoryImpl externalAuthProviderRepositoryImpl() {
    return new ExternalAuthProviderRepositoryImpl(new ExternalAuthProviderLocalDatasource(ExtauthModule.INSTANCE.provideDataStore(context)), ExtauthModule.INSTANCE.provideRemoteProviderDatasource(ExtauthModule.INSTANCE.provideExternalAuthServiceApi(context)));
  }

  private LoadExternalAuthAccountIdUseCase loadExternalAuthAccountIdUseCase() {
    return new LoadExternalAuthAccountIdUseCase(externalAuthAccountIdRepositoryImpl());
  }

  private LoadExternalAuthCurrentProviderUseCase loadExternalAuthCurrentProviderUseCase() {
    return new LoadExternalAuthCurrentProviderUseCase(externalAuthProviderRepositoryImpl());
  }

  // Each call builds its own session and account-id repositories and its own API object for the
  // authorization-state datasource.
  private CheckExternalAuthAccountRevocationUseCase checkExternalAuthAccountRevocationUseCase() {
    return new CheckExternalAuthAccountRevocationUseCase(externalAuthSessionRepositoryImpl(), new ExternalAuthAccountAuthorizationStateRepositoryImpl(ExtauthModule.INSTANCE.provideAccountAuthorizationStateDatasource(ExtauthModule.INSTANCE.provideExternalAuthServiceApi(context))), externalAuthAccountIdRepositoryImpl());
  }

  private LoginExternalAuthUseCase loginExternalAuthUseCase() {
    return new LoginExternalAuthUseCase(externalAuthSessionRepositoryImpl(), new ExternalAuthAccountRepositoryImpl(ExtauthModule.INSTANCE.provideAccountDatasource(ExtauthModule.INSTANCE.provideExternalAuthServiceApi(context))), externalAuthAccountIdRepositoryImpl());
  }

  @Override
  public FetchExternalAuthCurrentProviderUseCase fetchExternalAuthCurrentProviderUseCase() {
    return new FetchExternalAuthCurrentProviderUseCase(externalAuthProviderRepositoryImpl());
  }

  @Override
  public void inject(ExternalAuthViewManager externalAuthViewManager) {
    injectExternalAuthViewManager(externalAuthViewManager);
  }

  @Override
  public void inject(ExternalAuthLoginActivity externalAuthLoginActivity) {
    injectExternalAuthLoginActivity(externalAuthLoginActivity);
  }

  // Sets the view manager's lateinit fields. The view manager calls inject from its init block, so
  // these fields are set before any of its methods can run.
  private ExternalAuthViewManager injectExternalAuthViewManager(ExternalAuthViewManager instance) {
    instance.loadExternalAuthAccountIdUseCase = loadExternalAuthAccountIdUseCase();
    instance.loadExternalAuthCurrentProviderUseCase = loadExternalAuthCurrentProviderUseCase();
    instance.checkExternalAuthAccountRevocationUseCase = checkExternalAuthAccountRevocationUseCase();
    return instance;
  }

  // Called from the activity's onCreate before the fields are read. The event tracker comes from
  // its factory's newInstance, which takes no dependencies.
  private ExternalAuthLoginActivity injectExternalAuthLoginActivity(ExternalAuthLoginActivity instance) {
    instance.loginExternalAuthUseCase = loginExternalAuthUseCase();
    instance.extauthEventTracker = ExtauthEventTracker_Factory.newInstance();
    return instance;
  }

  private static final class Factory implements ExtauthComponent.Factory {
    @Override
    public ExtauthComponent create(Context context) {
      // A null context is rejected here at once, rather than later when a store or API object
      // reads it.
      Preconditions.checkNotNull(context);
      return new DaggerExtauthComponent(context);
    }
  }
}
