package com.garrefen.translate;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application of both the phone and the watch app: sets up once what every screen needs, and
 * keeps whether the app has come to the foreground or gone to the background since an activity
 * last asked.
 */
public class Translator extends Application {

    private boolean movedIntoForeground = false;
    private boolean movedIntoBackground = false;
    private boolean showAppUpdater = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        FacebookSdk.sdkInitialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    /**
     * True once after the app came to the foreground.
     */
    public Boolean applicationDidMoveIntoForeground() {
        boolean moved = movedIntoForeground;
        movedIntoForeground = false;
        return moved;
    }

    /**
     * True once after the app went to the background.
     */
    public Boolean applicationDidMoveIntoBackground() {
        boolean moved = movedIntoBackground;
        movedIntoBackground = false;
        return moved;
    }

    public void setShowAppUpdaterValue(boolean showAppUpdater) {
        this.showAppUpdater = showAppUpdater;
    }

    public class AppLifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onMoveToForeground() {
            movedIntoForeground = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onMoveToBackground() {
            movedIntoBackground = true;
        }
    }
}
