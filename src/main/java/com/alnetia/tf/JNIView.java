package com.alnetia.tf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. Its render thread starts the engine with the application's package file,
 * passes size changes on and steps a frame per draw; touches and tilt are handed to the engine
 * under JNILib.inputLock. Events queued with queueEvent run on the render thread.
 */
public class JNIView extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener {
    private final String path_;
    private long last_frame_ = 0;

    public JNIView(Application app, ApplicationInfo ai) {
        super(app);
        path_ = ai.sourceDir;
        // Starts the render thread. onSurfaceCreated, onSurfaceChanged and onDrawFrame run on that
        // thread.
        setRenderer(this);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer, the engine simply gets no tilt calls.
        Sensor accelerometer = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null)
            sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called again whenever the GL context is recreated, so the engine can be initialised more
        // than once.
        JNILib.init_lib(path_);
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        JNILib.resize(w, h);
    }

    public void onDrawFrame(GL10 gl) {
        // A wanted frame rate above 0 caps the frames; 0 draws as fast as the surface allows.
        int fps = JNILib.get_framerate();
        if (fps > 0) {
            // Example: at 30 fps the frame budget is 1000 / 30 = 33 ms, so a draw 10 ms after the
            // last frame sleeps 23 ms. Integer division makes 60 fps a 16 ms frame.
            long wait = last_frame_ + 1000 / fps - System.currentTimeMillis();
            if (wait > 0)
                try { Thread.sleep(wait); } catch (InterruptedException e) { }
        }
        // Taken after the sleep, so this frame's own work counts against the next frame's wait.
        last_frame_ = System.currentTimeMillis();
        // Touches from the UI thread and tilt from the sensor callback are handed to the engine
        // under this same lock.
        synchronized (JNILib.inputLock) {
            JNILib.handleTouches();
            JNILib.handleKeypresses();
        }
        JNILib.step();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        synchronized (JNILib.inputLock) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // Only the pointer that went down or up changes state; the others move.
                int type = i == event.getActionIndex() ? action : MotionEvent.ACTION_MOVE;
                JNILib.touch(event.getPointerId(i), type, event.getX(i), event.getY(i));
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void onSensorChanged(SensorEvent event) {
        synchronized (JNILib.inputLock) {
            // Raw x, y and z acceleration in m/s² on the device axes.
            JNILib.accelerometer(event.values[0], event.values[1], event.values[2]);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
