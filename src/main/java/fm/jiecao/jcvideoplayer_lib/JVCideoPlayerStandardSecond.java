/*
 * Same behaviour as its parent, except that preparing a video first announces itself on the
 * default EventBus.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

import de.greenrobot.event.EventBus;

/**
 * The app's video player view (a class of the player fork, which the jiecao library itself lacks),
 * built on the library's JCVideoPlayerStandard. Callers use setUp, thumbImageView and the static
 * backPress it inherits. Before a video starts preparing it posts JCVideoEvent("prepare"), so the lists that
 * subscribe to it stop their other playback.
 */
public class JVCideoPlayerStandardSecond extends JCVideoPlayerStandard {

    public JVCideoPlayerStandardSecond(Context context) {
        super(context);
    }

    public JVCideoPlayerStandardSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepareMediaPlayer() {
        // Posted before the parent begins preparing, so subscribers delivered on the posting
        // thread have run before this player's own preparation starts.
        EventBus.getDefault().post(new JCVideoEvent("prepare"));
        super.prepareMediaPlayer();
    }
}
