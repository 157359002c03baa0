package com.garvavo.modernagepremium.libgdx.core;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test-only stand-in for the device's GPU and GL thread. Under Robolectric the GLSurfaceView never
 * gets a surface, so libgdx's renderer callbacks are called here as the GL thread would call them;
 * the GL calls themselves go to Robolectric's no-op GLES20, with the shadow below answering that
 * shaders compile and links succeed.
 */
final class HeadlessGl {

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(HeadlessGl.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, m, args) -> {
                if (m.getName().equals("glGetString")) return "OpenGL ES 2.0";
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            });

    private HeadlessGl() {
    }

    /** The surface appears: libgdx sets up GL and calls the listener's create() and resize(). */
    static void surfaceReady(AndroidFragmentApplication app) {
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, 800, 480);
    }

    /** One frame: posted runnables run, then the listener's render(). */
    static void frame(AndroidFragmentApplication app) {
        ((AndroidGraphics) app.getGraphics()).onDrawFrame(GL);
    }

    /** Shaders compile and programs link, as on a device. */
    @Implements(GLES20.class)
    public static class ShadowGLES20Status extends org.robolectric.shadows.ShadowGLES20 {
        @Implementation
        protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
            params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
            params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
        }

        @Implementation
        protected static String glGetString(int name) {
            return "";
        }
    }
}
