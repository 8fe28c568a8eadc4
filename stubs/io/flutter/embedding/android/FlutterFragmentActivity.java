// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * A host activity for Flutter. onCreate creates a FlutterEngine, attaches this activity to the
 * engine's plugins (plugins added later are attached as they are added), calls
 * {@link #configureFlutterEngine} and keeps {@link #provideSplashScreen}'s splash, shown until the
 * first resume. Activity results, permission results and new intents go to the listeners the
 * plugins registered. onDestroy detaches the plugins, calls {@link #cleanUpFlutterEngine} and
 * destroys the engine. Nothing is rendered: the content is an empty container.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    private static final String EXTRA_INITIAL_ROUTE = "route";
    private static final String EXTRA_BACKGROUND_MODE = "background_mode";
    private static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterEngine flutterEngine;
    private FrameLayout flutterContainer;
    private SplashScreen splashScreen;
    private View splashView;
    private boolean dartStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getBackgroundMode() == BackgroundMode.transparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        flutterContainer = new FrameLayout(this);
        setContentView(flutterContainer);

        flutterEngine = new FlutterEngine(this);
        flutterEngine.getActivityControlSurface().attachToActivity(this, getLifecycle());
        configureFlutterEngine(flutterEngine);

        splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            splashView = splashScreen.createSplashView(this, savedInstanceState);
            if (splashView != null) {
                flutterContainer.addView(splashView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!dartStarted && flutterEngine != null) {
            // The real host hands the initial route to Dart before running it.
            dartStarted = true;
            flutterEngine.getDartExecutor().setInitialRoute(getInitialRoute());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (splashScreen != null && splashView != null) {
            // Stands for Flutter's first frame: the splash transitions away once.
            final SplashScreen splash = splashScreen;
            final View view = splashView;
            splashScreen = null;
            flutterContainer.post(new Runnable() {
                @Override
                public void run() {
                    splash.transitionToFlutter(new Runnable() {
                        @Override
                        public void run() {
                            flutterContainer.removeView(view);
                            if (splashView == view) {
                                splashView = null;
                            }
                        }
                    });
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface()
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            if (isChangingConfigurations()) {
                flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                flutterEngine.getActivityControlSurface().detachFromActivity();
            }
            cleanUpFlutterEngine(flutterEngine);
            flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }

    /** Opaque unless the launch intent names a mode in its "background_mode" extra. */
    protected BackgroundMode getBackgroundMode() {
        String mode = getIntent() != null ? getIntent().getStringExtra(EXTRA_BACKGROUND_MODE) : null;
        return mode != null ? BackgroundMode.valueOf(mode) : BackgroundMode.opaque;
    }

    /** Surface for an opaque background, texture for a transparent one (not used to draw here). */
    protected RenderMode getRenderMode() {
        return getBackgroundMode() == BackgroundMode.opaque ? RenderMode.surface : RenderMode.texture;
    }

    /** The splash shown until Flutter's first frame; none by default. */
    public SplashScreen provideSplashScreen() {
        return null;
    }

    /** Called with the new engine in onCreate, to add plugins. Registers nothing by default. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Called in onDestroy before the engine is destroyed. */
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate (null after onDestroy). */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The launch intent's "route" extra, else "/". */
    protected String getInitialRoute() {
        String route = getIntent() != null ? getIntent().getStringExtra(EXTRA_INITIAL_ROUTE) : null;
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }
}
