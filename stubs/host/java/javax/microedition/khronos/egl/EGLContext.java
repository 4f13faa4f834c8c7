package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/*
 * Part of the GPU stand-in: replaces Android's EGLContext on the host's class path (ahead of
 * android-all), whose getEGL() needs the phone's native EGL. This EGL reports one config and
 * succeeds at everything else; the GL itself is libGDX's LWJGL3 GL20 (see stubs.host.Gpu).
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                switch (method.getName()) {
                    case "eglChooseConfig":
                        if (args[2] != null) {
                            ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                            };
                        }
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib":
                        return false;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
