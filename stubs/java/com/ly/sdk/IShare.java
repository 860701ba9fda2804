// Stand-in for the com.ly.sdk host's IShare (not served by any registry): the share plug-in's face to the host.
package com.ly.sdk;

public interface IShare {

    boolean isSupportMethod(String methodName);

    void share(ShareParams params);
}
