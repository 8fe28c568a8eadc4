/*
 * Builds the config object graph and injects its ConfigUseCase into RemoteConfig. A Builder must
 * receive a ConfigModule before build. inject then builds the chain from the bottom up: the
 * module's API, scheduler, request, mapper and preferences feed the remote and local data sources,
 * which join an in-memory metadata source in a ConfigRepositoryImpl, wrapped by a ConfigUseCase.
 * Nothing is cached, so every inject builds a new chain and calls the module's provide methods
 * again.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.RemoteConfig;
import com.zenvitec.lib.config.RemoteConfig_MembersInjector;
import com.zenvitec.lib.config.data.ConfigLocalDataSource;
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource;
import com.zenvitec.lib.config.data.ConfigRemoteDataSource;
import com.zenvitec.lib.config.data.ConfigRepositoryImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
@DaggerGenerated
public final class DaggerConfigComponent implements ConfigComponent {
  private final ConfigModule configModule;

  private DaggerConfigComponent(ConfigModule configModuleParam) {
    this.configModule = configModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  private ConfigRemoteDataSource configRemoteDataSource() {
    // Arguments follow the ConfigRemoteDataSource constructor order: API, scheduler, request,
    // mapper. Each static call throws a NullPointerException if the module returns null.
    return new ConfigRemoteDataSource(ConfigModule_ProvideConfigServiceApiFactory.provideConfigServiceApi(configModule), ConfigModule_ProvideMainSchedulerFactory.provideMainScheduler(configModule), ConfigModule_ProvideConfigRequestFactory.provideConfigRequest(configModule), ConfigModule_ProvideMapperFactory.provideMapper(configModule));
  }

  private ConfigLocalDataSource configLocalDataSource() {
    return new ConfigLocalDataSource(ConfigModule_ProvideSharedPrefsFactory.provideSharedPrefs(configModule));
  }

  private ConfigRepositoryImpl configRepositoryImpl() {
    // The remote source comes first and the local second. Both are ConfigDataSource, so this order
    // alone decides which is which inside the repository.
    return new ConfigRepositoryImpl(configRemoteDataSource(), configLocalDataSource(), new ConfigMetadataMemorySource());
  }

  private ConfigUseCase configUseCase() {
    return new ConfigUseCase(configRepositoryImpl());
  }

  @Override
  public void inject(RemoteConfig remoteConfig) {
    injectRemoteConfig(remoteConfig);
  }

  private RemoteConfig injectRemoteConfig(RemoteConfig instance) {
    RemoteConfig_MembersInjector.injectUseCase(instance, configUseCase());
    return instance;
  }

  public static final class Builder {
    private ConfigModule configModule;

    private Builder() {
    }

    public Builder configModule(ConfigModule configModule) {
      // A null module throws a NullPointerException at once, before build.
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public ConfigComponent build() {
      // Throws an IllegalStateException when configModule was never set.
      Preconditions.checkBuilderRequirement(configModule, ConfigModule.class);
      return new DaggerConfigComponent(configModule);
    }
  }
}
