/*
 * Declares the one operation a platform-specific camera provider must supply: opening a Camera.
 */
package com.renveto.wallet.trngcn.camera;

import android.hardware.Camera;

/**
 * @see com.renveto.wallet.trngcn.util.PlatformSupportManager
 */
public interface CameraInterface {

    public Camera open();

}
