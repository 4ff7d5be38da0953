/*
 * Working replacement for SimpleCropView (no registry serves it): told when an image has loaded.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError(Throwable e);
}
