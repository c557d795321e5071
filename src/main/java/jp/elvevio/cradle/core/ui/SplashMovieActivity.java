/*
 * Shows a splash screen that plays a movie from the app's assets, whose path arrives in the
 * "fileName" intent extra. Its layout and view ids are looked up by name in the running package,
 * so they must exist under those names there. The movie view is created in code, given the asset
 * path and a SplashFinishListener, and placed behind the other views, with a version label shown
 * above it.
 */
package jp.elvevio.cradle.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.elvevio.cradle.core.CradleEvent;

public class SplashMovieActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, the path is null, opening the asset fails in SplashMovieView,
        // and the splash ends at once through the listener.
        String fileName = getIntent().getStringExtra("fileName");

        // getIdentifier returns 0 when no resource has that name, so the layout
        // "splash_movie_activity" and the ids used below must exist in this package.
        setContentView(getResources().getIdentifier("splash_movie_activity", "layout", getPackageName()));
        RelativeLayout rootLayout = (RelativeLayout) findViewById(getResources().getIdentifier("splashRoot", "id", getPackageName()));

        // Intent で渡された Asset のファイルを再生する
        SplashMovieView videoView = new SplashMovieView(this);
        videoView.setAssetPath(fileName);
        // The path and listener must be set before the view's surface is created, because
        // surfaceCreated reads both.
        videoView.setListener(new SplashFinishListener(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView.setLayoutParams(layoutParams);
        // Index 0 puts the video under the layout's existing children, so the version label is
        // drawn on top of it.
        rootLayout.addView(videoView, 0);

        TextView versionLabel = (TextView) findViewById(getResources().getIdentifier("versionTextView", "id", getPackageName()));
        // The label reads "Ver. " followed by the app version name, for example "Ver. 1.2.0".
        String version = String.format("Ver. %s", CradleEvent.getVersionName());
        versionLabel.setText(version);
    }
}
