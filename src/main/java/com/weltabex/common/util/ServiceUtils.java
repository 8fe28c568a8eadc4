/*
 * Binds an Android service with BIND_AUTO_CREATE and returns a token that later undoes that exact
 * binding. bindService wraps the context in a new ContextWrapper, binds through it with a
 * ServiceBinder that forwards the callbacks, and stores the binder in a static map keyed by that
 * wrapper. If the context is an activity with a parent, the parent is wrapped instead. The token
 * carries the same wrapper, so unbindService can take the binder out of the map and unbind through
 * the context that bound it.
 */
package com.weltabex.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

public class ServiceUtils {
	
	public static final String TAG = "ServiceUtils";
	
	public static class ServiceToken {
		ContextWrapper wrappedContext;
		
		public ServiceToken(ContextWrapper context) {
			wrappedContext = context;
		}
		
		public ContextWrapper getContext() {
			return wrappedContext;
		}
	}
	
	/**
	 * This map is shared by every caller. Each entry keeps its wrapped context referenced until
	 * unbindService is given the matching token.
	 */
	private static final HashMap<Context, ServiceBinder> sBinderMap
		= new HashMap<Context, ServiceBinder>();
	
	/**
	 * Returns null, with nothing stored, when the platform refuses the binding. Callers keep the
	 * returned token and pass it to unbindService.
	 */
	public static ServiceToken bindService(Context context, Class<?> serviceClass, 
			ServiceConnection callback) {
		LogUtils.msg(Log.DEBUG, TAG, "bindService()");
		ContextWrapper contextWrapper = null;
		
		// When an activity is hosted inside a parent activity, the wrapper wraps the outer
		// activity instead of the child.
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			Activity parent = activity.getParent();
			if (parent != null) {
				contextWrapper = new ContextWrapper(parent);
			}
		}
		
		if (contextWrapper == null) {
			contextWrapper = new ContextWrapper(context);
		}
		Intent serviceIntent = new Intent(contextWrapper,
				serviceClass);
		ServiceBinder binder = new ServiceBinder(callback);
		
		if (!contextWrapper.bindService(serviceIntent, binder, 
				Context.BIND_AUTO_CREATE)) {
			LogUtils.msg(Log.ERROR, TAG, "bindService could not bound.");
			return null;
		}
		
		// The new wrapper is both the map key and the token's content, so each successful call
		// adds its own entry.
		sBinderMap.put(contextWrapper, binder);
		ServiceToken serviceToken = new ServiceToken(contextWrapper);
		LogUtils.msg(Log.DEBUG, TAG, "bindService serviceToken: " + serviceToken);
		return serviceToken;
	}   
	
	public static void unbindService(ServiceToken serviceToken) {
		LogUtils.msg(Log.DEBUG, TAG, "unbindService() token=" + serviceToken);
		
		if (serviceToken == null)
			return;
		
		ContextWrapper contextWrapper = serviceToken.wrappedContext;
		
		//Retrieve service binder from binder map
		ServiceBinder binder = sBinderMap.remove(contextWrapper);
		// A token that was already unbound finds no entry, so a repeated call does nothing.
		if (binder != null) {
			//Unbind service connection
			contextWrapper.unbindService(binder);
		}
	}	
	
	/**
	 * A null callback is allowed; the events are then only logged.
	 */
	public static class ServiceBinder implements ServiceConnection {
		
		ServiceConnection callback;
		
		ServiceBinder(ServiceConnection callback) {
			this.callback = callback;
		}
		
		public void onServiceConnected(ComponentName className, IBinder service) { 
			LogUtils.msg(Log.DEBUG, TAG, "ServiceBinder:onServiceConnected() " + className +
					", callback=" + callback);
			if (callback != null) {
				callback.onServiceConnected(className, service);
			}
		}
		
		public void onServiceDisconnected(ComponentName className) {
			LogUtils.msg(Log.DEBUG, TAG, "ServiceBinder:onServiceDisconnected() " + className + 
					", callback=" + callback);
			if (callback != null) {
				callback.onServiceDisconnected(className);
			}
		}
	}
}
