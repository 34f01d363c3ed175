/*
 * Carries only a state string; subscribers read the public field directly.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * Player event of the player fork (the jiecao library itself lacks it), posted on EventBus.
 * The state is "prepare" when a video starts preparing.
 */
public class JCVideoEvent {
    public String state;

    public JCVideoEvent(String state) {
        this.state = state;
    }
}
