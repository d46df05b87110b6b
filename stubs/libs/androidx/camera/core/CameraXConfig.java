// Stands in for androidx.camera.core.CameraXConfig (CameraX; the served camera-core 1.5.3 needs a newer Kotlin and
// minSdk than the app's).
// Plain stand-in: the configuration the Application provides to CameraX; nothing in the app uses CameraX itself.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }

    public CameraXConfig() {
    }
}
