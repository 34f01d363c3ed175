package fm.jiecao.jcvideoplayer_lib;

/**
 * Player event of the player fork (the jiecao library itself lacks it), posted on EventBus;
 * the name is the one its subscribers use. Field a holds the state, "prepare" when a video starts
 * preparing.
 */
public class h {
    public String a;

    public h(String a) {
        this.a = a;
    }
}
