/*
 * Adds nothing to its parent but the two constructors.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat video player view (a class of the player fork, which the jiecao library itself lacks),
 * built on the library's JCVideoPlayerStandard. Callers use only the static backPress it inherits.
 */
public class JVCideoPlayerStandardforchat extends JCVideoPlayerStandard {

    public JVCideoPlayerStandardforchat(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation calls when the view is declared in XML.
     */
    public JVCideoPlayerStandardforchat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
