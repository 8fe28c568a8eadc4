package com.zenvitec.buzzvideo.redux

interface DispatchFunction {
    fun dispatch(action: Action)
}

/**
 * Sees each action before the reducer: it may act on it, dispatch others to the store and hands
 * it on with next (or drops it by not doing so).
 */
interface Middleware<T> {
    fun invoke(store: Store<T>, action: Action, next: DispatchFunction)
}

interface Reducer<T> {
    fun reduce(action: Action, state: T): T
}

interface StoreSubscriber<T> {
    fun newState(state: T)
}

/**
 * The redux store: an action passes the middlewares in their order, then the reducer makes the
 * next state, which every subscriber receives. A new subscriber receives the current state at once.
 */
class Store<T>(
    private val reducer: Reducer<T>,
    middlewares: List<Middleware<T>>,
    initialState: T,
) {
    var state: T = initialState
        private set

    private val subscribers = mutableListOf<StoreSubscriber<T>>()

    private val dispatchFunction: DispatchFunction = middlewares.foldRight(
        object : DispatchFunction {
            override fun dispatch(action: Action) = reduce(action)
        } as DispatchFunction
    ) { middleware, next ->
        object : DispatchFunction {
            override fun dispatch(action: Action) = middleware.invoke(this@Store, action, next)
        }
    }

    fun dispatch(action: Action) {
        dispatchFunction.dispatch(action)
    }

    private fun reduce(action: Action) {
        state = reducer.reduce(action, state)
        subscribers.toList().forEach { it.newState(state) }
    }

    fun subscribe(subscriber: StoreSubscriber<T>) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
        subscriber.newState(state)
    }

    fun unsubscribe(subscriber: StoreSubscriber<T>) {
        subscribers.remove(subscriber)
    }
}
