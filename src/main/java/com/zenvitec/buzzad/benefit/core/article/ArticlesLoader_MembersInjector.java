/*
 * Fills the two injectable fields of an ArticlesLoader that has already been constructed: a
 * session repository and an article-fetch use case. The constructor stores one provider for each
 * field. injectMembers pulls one value from each provider and writes it through the static
 * setters. Those setters can also be called directly to set a single field.
 */
package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ArticlesLoader_MembersInjector implements MembersInjector<ArticlesLoader> {
  private final Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider;

  private final Provider<FetchArticleUseCase> fetchArticleUseCaseProvider;

  public ArticlesLoader_MembersInjector(
      Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider,
      Provider<FetchArticleUseCase> fetchArticleUseCaseProvider) {
    this.buzzAdSessionRepositoryProvider = buzzAdSessionRepositoryProvider;
    this.fetchArticleUseCaseProvider = fetchArticleUseCaseProvider;
  }

  public static MembersInjector<ArticlesLoader> create(
      Provider<BuzzAdSessionRepository> buzzAdSessionRepositoryProvider,
      Provider<FetchArticleUseCase> fetchArticleUseCaseProvider) {
    return new ArticlesLoader_MembersInjector(buzzAdSessionRepositoryProvider, fetchArticleUseCaseProvider);
  }

  @Override
  public void injectMembers(ArticlesLoader instance) {
    // The providers are queried at injection time, not at construction, so their scoping decides
    // whether instances are shared. The repository is set before the use case.
    injectBuzzAdSessionRepository(instance, buzzAdSessionRepositoryProvider.get());
    injectFetchArticleUseCase(instance, fetchArticleUseCaseProvider.get());
  }

  /**
   * Writes the field directly, so ArticlesLoader must keep it non-private and in this package. The
   * annotation records the exact field it targets.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.core.article.ArticlesLoader.buzzAdSessionRepository")
  public static void injectBuzzAdSessionRepository(ArticlesLoader instance,
      BuzzAdSessionRepository buzzAdSessionRepository) {
    instance.buzzAdSessionRepository = buzzAdSessionRepository;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.core.article.ArticlesLoader.fetchArticleUseCase")
  public static void injectFetchArticleUseCase(ArticlesLoader instance,
      FetchArticleUseCase fetchArticleUseCase) {
    instance.fetchArticleUseCase = fetchArticleUseCase;
  }
}
