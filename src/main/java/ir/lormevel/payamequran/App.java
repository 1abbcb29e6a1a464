/*
 * Keeps the application context in a static field when the process starts, so code holding no
 * Context can get it from getContext. That field stays null until onCreate has run.
 */
package ir.lormevel.payamequran;

import android.app.Application;
import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The default font of every view inflated through CalligraphyContextWrapper.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("Samim.ttf")
                .build());
    }

    public static Context getContext() {
        return context;
    }
}
