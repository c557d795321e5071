/*
 * Plays one asset movie on its own surface and scales itself to cover the screen. It registers as
 * its holder's callback. When the surface is created it opens the asset, prepares a MediaPlayer
 * synchronously, resizes and centers itself to keep the aspect ratio, then starts playback.
 * Completion, or any failure during setup, calls the SplashEndListener; destroying the surface
 * releases the player, so the path and listener must be set first.
 */
package jp.elvevio.cradle.core.ui;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public final class SplashMovieView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder = null;
    private String assetPath = null;
    private MediaPlayer player = null;

    /**
     * Package-private so that VideoCompletionListener can reach it; it must be set before the
     * surface appears, or the error path throws.
     */
    SplashEndListener listener = null;
    private Activity activity;

    public SplashMovieView(Activity activity) {
        super(activity);

        holder = getHolder();
        holder.addCallback(this);
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            player = new MediaPlayer();

            // openFd only works for assets stored uncompressed; otherwise it throws, and the catch
            // below ends the splash.
            AssetFileDescriptor afd = getContext().getAssets().openFd(assetPath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare() blocks until the media is ready, which makes the video size available on
            // the next lines.
            player.prepare();

            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

            // For a 1920x1080 video the ratio is 1080 / 1920 = 0.5625.
            float heightPer = (float) videoHeight / (float) videoWidth;

            // 幅を全画面に合わせる
            layoutParams.width = displayWidth;
            // On a 1080x2340 display this gives a height of 607, which is below 2340, so the
            // branch below applies.
            layoutParams.height = (int) (layoutParams.width * heightPer);

            // 高さが足りない場合は全画面の高さに合わせる
            if (layoutParams.height < displayHeight) {
                // Continuing the example, the width becomes 2340 / 0.5625 = 4160 and the height
                // becomes 2340, which covers the screen and overflows it sideways.
                layoutParams.width = (int) (displayHeight / heightPer);
                layoutParams.height = displayHeight;

                //レイアウトを真ん中に調整
                int leftMargin = (layoutParams.width - displayWidth) * -1 / 2;
                // The negative margins split the overflow evenly: (4160 - 1080) * -1 / 2 = -1540
                // on each side, and 0 at the top and bottom. The cast holds because the activity
                // supplies RelativeLayout.LayoutParams, which extend MarginLayoutParams.
                int topMargin = (layoutParams.height - displayHeight) * -1 / 2;

                // Marginをセット
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftMargin, topMargin, leftMargin, topMargin);
            }

            this.setLayoutParams(layoutParams);
            player.setDisplay(this.getHolder());
            player.setOnPreparedListener(new VideoPreparedListener(this));
            // When playback completes, the listener runs and the splash ends.
            player.setOnCompletionListener(new VideoCompletionListener(this));

            // Already prepared above, so playback starts here.
            player.start();
        } catch (Exception e) {
            // Nothing can be shown, so the splash ends at once.
            listener.onFinished();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Releasing frees the native player, and nulling the field stops a second release if
            // the surface is destroyed again.
            player.release();
            player = null;
        }
    }

    public final void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public final void setListener(SplashEndListener listener) {
        this.listener = listener;
    }
}
