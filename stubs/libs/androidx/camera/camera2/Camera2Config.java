// Stands in for androidx.camera.camera2.Camera2Config (CameraX Camera2 back end).
// Plain stand-in: the default configuration, with nothing in it.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
