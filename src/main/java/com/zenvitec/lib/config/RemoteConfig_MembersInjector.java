/*
 * Fills the useCase field of an existing RemoteConfig with a ConfigUseCase taken from
 * useCaseProvider at injection time. injectMembers fetches a fresh value on every call and hands
 * it to injectUseCase.
 */
package com.zenvitec.lib.config;

import com.zenvitec.lib.config.domain.ConfigUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteConfig_MembersInjector implements MembersInjector<RemoteConfig> {
  private final Provider<ConfigUseCase> useCaseProvider;

  public RemoteConfig_MembersInjector(Provider<ConfigUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<RemoteConfig> create(Provider<ConfigUseCase> useCaseProvider) {
    return new RemoteConfig_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(RemoteConfig instance) {
    injectUseCase(instance, useCaseProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.lib.config.RemoteConfig.useCase")
  public static void injectUseCase(RemoteConfig instance, ConfigUseCase useCase) {
    // Direct assignment needs the field to stay visible from this package, and it overwrites
    // whatever value the field held before.
    instance.useCase = useCase;
  }
}
