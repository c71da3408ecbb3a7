/*
 * Declares four static native methods, each taking an int, backed by a native library that is
 * loaded when the class is first initialized.
 */
package Turkey.manager;

public class Vpn {
    public static native void classes2Init0(int value);

    public static native void classes3Init0(int value);

    public static native void classes4Init0(int value);

    public static native void classesInit0(int value);

    static {
        // This runs during class initialization, before any native method here can be called; if
        // the library cannot be found, loading throws UnsatisfiedLinkError.
        System.loadLibrary("Nnn");
    }
}
