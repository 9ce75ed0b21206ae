package ir.tapsell.sdk;

/** Stand-in for the Tapsell SDK's show options (see Tapsell). */
public class TapsellShowOptions {
    public void setBackDisabled(boolean backDisabled) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setRotationMode(int rotationMode) {
    }
}
