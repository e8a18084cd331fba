/* Stand-in for the com.leo618.zip library's IZipCallback: the stages of an unzip, on the main thread. */
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
