// Stand-in for Luban (top.zibin.luban), written from its callers: hears how each compression goes.
package top.zibin.luban;

import java.io.File;

public interface e {
    /**
     * A file's compression starts.
     */
    void a();

    /**
     * A file is done: the compressed copy, or the file itself when it needed none.
     */
    void a(File file);

    /**
     * A file could not be compressed.
     */
    void a(Throwable e);
}
