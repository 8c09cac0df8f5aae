/*
 * Callback for an operation that reports a resulting file with its source string, failures, text
 * messages, warnings and completion.
 */
package com.app.stevegates.core.callback;

import java.io.File;

public interface ResultCallback {

  void onSuccess(File file, String fileSrc);

  void onFailure(Exception e);

  void onMessage(String str);

  void onWarning(Exception e);

  void onFinish();
}
