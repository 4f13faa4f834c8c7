package stubs.host;

import com.badlogic.gdx.graphics.GL20;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/*
 * The GPU stand-in: the phone's OpenGL ES 2.0 is played by libGDX's LWJGL3 GL20 on a hidden GLFW
 * window (Mesa under Xvfb on this machine), so frames are real pixels. One window per JVM.
 */
final class Gpu {
    private static GL20 gl20;
    private static long window;

    private Gpu() {
    }

    static synchronized GL20 get(int width, int height) throws Exception {
        if (gl20 == null) {
            if (!GLFW.glfwInit()) {
                throw new IllegalStateException("glfwInit failed: is there an X display (xvfb-run)?");
            }
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            window = GLFW.glfwCreateWindow(width, height, "game", 0, 0);
            if (window == 0) {
                throw new IllegalStateException("no GL window");
            }
            Constructor<?> constructor = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
            constructor.setAccessible(true);
            GL20 real = (GL20) constructor.newInstance();
            // As a phone's GL ES does, a call from a thread without the current context is
            // dropped (the game builds a screen on a thread of its own after a sign-in).
            gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                if (GLFW.glfwGetCurrentContext() == 0) {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                }
                try {
                    return method.invoke(real, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        }
        // Each start draws on the thread that starts it.
        makeCurrent();
        return gl20;
    }

    /**
     * Makes the GL context current on the calling thread; one thread at a time may draw.
     */
    static void makeCurrent() {
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
    }

    static void release() {
        GLFW.glfwMakeContextCurrent(0);
    }
}
