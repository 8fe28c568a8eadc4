// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** A splash view a host shows until Flutter's first frame, then asks to transition away. */
public interface SplashScreen {

    /** Creates the splash view; may return null. */
    View createSplashView(Context context, Bundle savedInstanceState);

    /** Animates away the splash and then runs onTransitionComplete. */
    void transitionToFlutter(Runnable onTransitionComplete);
}
