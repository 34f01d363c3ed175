// Stand-in for FlycoDialog's animation set (com.flyco.a), written from its callers: the only
// caller hands ActionSheetDialog a null one; the stand-in dialog plays no animations.
package com.flyco.a;

public class a_2 {
}
