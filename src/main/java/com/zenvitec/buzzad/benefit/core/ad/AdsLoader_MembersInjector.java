/*
 * Fills AdsLoader's two injected fields from providers. injectMembers takes one
 * BuzzAdSessionRepository and one AdRepository and assigns them through the static injectors,
 * which a component can also call directly. AdsLoader's lateinit fields must be set this way
 * before load runs, or reading them throws UninitializedPropertyAccessException.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class AdsLoader_MembersInjector implements MembersInjector<AdsLoader> {
  /**
   * Whether get() returns a shared or a new instance depends on the scope of the binding behind
   * this provider.
   */
  private final Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider;

  private final Provider<AdRepository> adRepositoryProvider;

  public AdsLoader_MembersInjector(
      Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider,
      Provider<AdRepository> adRepositoryProvider) {
    this.buzzAdSessionRepositoryProvider = buzzAdSessionRepositoryProvider;
    this.adRepositoryProvider = adRepositoryProvider;
  }

  public static MembersInjector<AdsLoader> create(
      Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider,
      Provider<AdRepository> adRepositoryProvider) {
    return new AdsLoader_MembersInjector(buzzAdSessionRepositoryProvider, adRepositoryProvider);
  }

  @Override
  public void injectMembers(AdsLoader instance) {
    // Each provider is asked once per injected instance, so an AdsLoader keeps the objects it
    // received here.
    injectBuzzAdSessionRepository(instance, buzzAdSessionRepositoryProvider.get());
    injectAdRepository(instance, adRepositoryProvider.get());
  }

  /**
   * The annotation records which Kotlin property this method sets.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.core.ad.AdsLoader.buzzAdSessionRepository")
  public static void injectBuzzAdSessionRepository(AdsLoader instance,
      BuzzAdSessionRepository buzzAdSessionRepository) {
    // Kotlin exposes the backing field of a lateinit property with the property's visibility, so
    // Java can assign it directly.
    instance.buzzAdSessionRepository = buzzAdSessionRepository;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.core.ad.AdsLoader.adRepository")
  public static void injectAdRepository(AdsLoader instance, AdRepository adRepository) {
    instance.adRepository = adRepository;
  }
}
