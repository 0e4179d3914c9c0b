/*
 * Implements CameraInterface by delegating to Camera.open(), which opens the device's first
 * back-facing camera.
 */
package com.renveto.wallet.trngcn.camera;

import android.hardware.Camera;

public class DefaultCameraInterface implements CameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }
}
