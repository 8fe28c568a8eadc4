/*
 * A Dagger factory that builds a CallingStateMiddleware for any app state container type T. get
 * takes a calling state checker from the provider and hands it to newInstance, which calls the
 * constructor directly.
 */
package com.zenvitec.buzzvideo.middlewares;

import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer;
import com.zenvitec.buzzvideo.util.CallingStateChecker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class CallingStateMiddleware_Factory<T extends BuzzVideoAppStateContainer> implements Factory<CallingStateMiddleware<T>> {
  private final Provider<CallingStateChecker> callingStateCheckerProvider;

  public CallingStateMiddleware_Factory(Provider<CallingStateChecker> callingStateCheckerProvider) {
    this.callingStateCheckerProvider = callingStateCheckerProvider;
  }

  @Override
  public CallingStateMiddleware<T> get() {
    // No instance is cached, so each get call builds a new middleware around whatever the provider
    // returns.
    return newInstance(callingStateCheckerProvider.get());
  }

  public static <T extends BuzzVideoAppStateContainer> CallingStateMiddleware_Factory<T> create(
      Provider<CallingStateChecker> callingStateCheckerProvider) {
    // T is fixed only at the call site. The stored provider has the same type for every T.
    return new CallingStateMiddleware_Factory<T>(callingStateCheckerProvider);
  }

  public static <T extends BuzzVideoAppStateContainer> CallingStateMiddleware<T> newInstance(
      CallingStateChecker callingStateChecker) {
    return new CallingStateMiddleware<T>(callingStateChecker);
  }
}
