/*
 * Filters application-wide Activity lifecycle events down to those from one Activity class or its
 * subclasses and forwards them to a listener. setLifecycleCallbackListener registers one callbacks
 * object on the Application. Each callback asks isInherited whether the event's activity class
 * matches before calling the listener method of the same stage, and events for other activities
 * are dropped.
 */
package com.zenvitec.lib.apphelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class BuzzAppHelper {
    /**
     * Returns true when clazz is parent itself or a subtype of it, as isAssignableFrom decides,
     * otherwise the loop climbs the superclass chain until getSuperclass returns null and the
     * result is false. A null clazz skips the loop and gives false. Any Throwable, such as the
     * NullPointerException from a null parent, is printed and also gives false. Example: parent
     * Activity and clazz a subclass of Activity returns true on the first check.
     */
    @VisibleForTesting
    static boolean isInherited(Class<?> parent, Class<?> clazz) {
        Class targetClazz = clazz;
        try {
            while (targetClazz != null) {
                if (parent.isAssignableFrom(clazz)) {
                    return true;
                }

                targetClazz = targetClazz.getSuperclass();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Get Activity lifecycle callbacks from pre-registered Activity class.
     *
     * @param application   Application
     * @param activityClass activity class to call
     * @param listener      callback listener
     */
    public static void setLifecycleCallbackListener(@NonNull final Application application, @NonNull final Class<? extends Activity> activityClass, @NonNull final LifecycleListner listener) {
        // Each call registers a further callbacks object and nothing here unregisters it, so
        // calling twice with the same arguments delivers every matching event to the listener
        // twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (isInherited(activityClass, activity.getClass())) {
                    listener.onDestroyed(activity);
                }
            }
        });
    }

    /**
     * Receives only events whose activity passed isInherited against the class given at
     * registration.
     */
    public interface LifecycleListner {
        void onCreated(@NonNull Activity activity);

        void onStarted(@NonNull Activity activity);

        void onResumed(@NonNull Activity activity);

        void onPaused(@NonNull Activity activity);

        void onStopped(@NonNull Activity activity);

        void onDestroyed(@NonNull Activity activity);
    }
}
