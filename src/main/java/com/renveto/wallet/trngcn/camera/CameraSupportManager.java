/*
 * Binds PlatformSupportManager to CameraInterface by handing it the interface class together with
 * a DefaultCameraInterface instance.
 */
package com.renveto.wallet.trngcn.camera;

import com.renveto.wallet.trngcn.util.PlatformSupportManager;

/**
 * @see CameraInterface
 */
public class CameraSupportManager extends PlatformSupportManager<CameraInterface> {

    public CameraSupportManager() {
        super(CameraInterface.class, new DefaultCameraInterface());
    }

}
