/*
 * Creates FetchArticleUseCase instances, each wrapping an ArticleRepository. The stored provider
 * is asked for a repository on every get. The static newInstance passes that repository straight
 * to the constructor, so callers that already hold one can skip the provider.
 */
package com.zenvitec.buzzad.benefit.core.article.domain.usecase;

import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FetchArticleUseCase_Factory implements Factory<FetchArticleUseCase> {
  private final Provider<ArticleRepository> articleRepositoryProvider;

  public FetchArticleUseCase_Factory(Provider<ArticleRepository> articleRepositoryProvider) {
    this.articleRepositoryProvider = articleRepositoryProvider;
  }

  @Override
  public FetchArticleUseCase get() {
    // The provider is read here rather than in the constructor, so no repository is requested
    // until the first get.
    return newInstance(articleRepositoryProvider.get());
  }

  public static FetchArticleUseCase_Factory create(
      Provider<ArticleRepository> articleRepositoryProvider) {
    return new FetchArticleUseCase_Factory(articleRepositoryProvider);
  }

  public static FetchArticleUseCase newInstance(ArticleRepository articleRepository) {
    return new FetchArticleUseCase(articleRepository);
  }
}
