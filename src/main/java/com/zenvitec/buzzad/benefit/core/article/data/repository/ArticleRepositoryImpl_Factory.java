/*
 * Builds ArticleRepositoryImpl instances from a provided ArticleDataSource. get takes a data
 * source from the stored provider and passes it to newInstance, which just calls the constructor.
 * Callers that already hold a data source can call newInstance directly.
 */
package com.zenvitec.buzzad.benefit.core.article.data.repository;

import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ArticleRepositoryImpl_Factory implements Factory<ArticleRepositoryImpl> {
  private final Provider<ArticleDataSource> articleDataSourceProvider;

  public ArticleRepositoryImpl_Factory(Provider<ArticleDataSource> articleDataSourceProvider) {
    this.articleDataSourceProvider = articleDataSourceProvider;
  }

  @Override
  public ArticleRepositoryImpl get() {
    // Builds a new repository on each call; whether the data source is shared depends on the
    // provider.
    return newInstance(articleDataSourceProvider.get());
  }

  public static ArticleRepositoryImpl_Factory create(
      Provider<ArticleDataSource> articleDataSourceProvider) {
    return new ArticleRepositoryImpl_Factory(articleDataSourceProvider);
  }

  public static ArticleRepositoryImpl newInstance(ArticleDataSource articleDataSource) {
    return new ArticleRepositoryImpl(articleDataSource);
  }
}
