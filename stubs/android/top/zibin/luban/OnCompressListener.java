// Stand-in for Luban (top.zibin.luban), written from its callers: hears how each compression goes.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /**
     * A file's compression starts.
     */
    void onStart();

    /**
     * A file is done: the compressed copy, or the file itself when it needed none.
     */
    void onSuccess(File file);

    /**
     * A file could not be compressed.
     */
    void onError(Throwable e);
}
