// Stand-in for FlycoDialog's animation set (com.flyco.animation), written from its callers: the
// only caller hands ActionSheetDialog a null one; the stand-in dialog plays no animations.
package com.flyco.animation;

public class BaseAnimatorSet {
}
