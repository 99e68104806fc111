/*
 * Checks the floating icon by reading FloatViewImpl's private static window field reflectively;
 * the field is null while the icon is hidden. The icon appears on resume only after login. Its
 * placement and drag snapping are checked, a click opens TYActivity, and an open SDK screen hides
 * the icon. A shake toggles the icon, and CircleView's animation and background are checked
 * separately.
 */
package com.sdk.tysdk.ui.buoy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.game.example.GameActivity;
import com.game.userSdk.UserSdk;
import com.sdk.tysdk.TestEnv;
import com.sdk.tysdk.ui.*;
import com.sdk.tysdk.ui.anim.CircleView;
import com.sdk.tysdk.utils.Ry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatTest extends TestEnv {
    /**
     * A Class argument reads a static field, any other object an instance field. getDeclaredField
     * finds only fields declared on that exact class.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    // The icon's window, null when hidden
    private static View icon() throws Exception {
        return (View) field(FloatViewImpl.class, "mFloatLayout");
    }

    private static GameActivity shown() throws Exception {
        GameActivity g = startGame();
        UserSdk.onResume();
        assertNull(icon());
        login();
        UserSdk.onResume();
        assertNotNull(icon());
        return g;
    }

    @Test
    public void floatIcon() throws Exception {
        GameActivity g = shown();
        View iv = icon().findViewById(Ry.id.tysdkn_iv_float);
        // The width is read here and checked after idling, once layout has run.
        int w = iv.getMeasuredWidth();
        ShadowLooper.idleMainLooper(4, SECONDS);
        assertTrue(w > 0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon().getLayoutParams();
        // overlay not allowed by the user: a toast window, and a drag to the right tucks half off that side
        assertEquals(-w / 2 + " " + WindowManager.LayoutParams.TYPE_TOAST, lp.x + " " + lp.type);
        // The drag ends 10 pixels short of the screen's right edge.
        int right = g.getWindowManager().getDefaultDisplay().getWidth() - 10;
        iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, 10, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, 10, 0));
        ShadowLooper.idleMainLooper(4, SECONDS);
        // After the snap, the icon's centre sits on the screen edge (right + 10). For example, a
        // screen width of 480 and an icon width of 60 give right 470 and lp.x 450.
        assertEquals(right + 10, lp.x + iv.getMeasuredWidth() / 2);
        iv.performClick();
        Intent i = shadowOf(g).getNextStartedActivity();
        // Class name and type extra are compared together: the icon opens TYActivity with type 0.
        assertEquals(TYActivity.class.getName() + 0, i.getComponent().getClassName() + i.getIntExtra("type", -1));
        // an open SDK screen hides the icon; closing it brings it back
        TYActivity a = Robolectric.buildActivity(TYActivity.class, i).setup().get();
        // Creating the SDK screen hides the icon; finishing it shows the icon again.
        assertNull(icon());
        a.finish();
        assertNotNull(icon());
    }

    @Test
    public void shake() throws Exception {
        shown();
        // Reaches the listener through two private fields: FloatViewImpl's shake object, then that
        // object's listener.
        ShakeListener.OnShakeListener s = (ShakeListener.OnShakeListener) field(field(FloatViewImpl.getInstance(null), "shake"), "listener");
        s.onShake();
        assertNull(icon());
        s.onShake();
        assertNotNull(icon());
        // After onPause the next shake leaves the icon hidden.
        UserSdk.onPause();
        s.onShake();
        assertNull(icon());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circle() throws Exception {
        GameActivity g = startGame();
        CircleView v = new CircleView(g);
        StringBuilder got = new StringBuilder();
        CircleView.CircleAnimatorListener l = new CircleView.CircleAnimatorListener() {
            public void onAnimationCancle() {
                got.append("cancel ");
            }

            public void onAnimationEnd() {
                got.append("end ");
            }

            public void onAnimationStart() {
                got.append("start ");
            }
        };
        v.startAnim(0.5f, 0.5f, l);
        // A second start while the first run is going reports no second start.
        v.startAnim(0.5f, 0.5f, l);
        assertEquals("start ", got.toString());
        ShadowLooper.idleMainLooper(1, SECONDS);
        // After a second the animation has reported its end once and left radius at its final
        // value.
        assertEquals("start end 750.0", got + "" + field(v, "radius"));
        Drawable d = g.getResources().getDrawable(Ry.drawable.tysdk_anim_bg);
        // The returned bitmap has the drawable's intrinsic size; drawing the view onto it must not
        // throw.
        Bitmap b = v.setBackground();
        assertEquals(d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight(), b.getWidth() + "x" + b.getHeight());
        v.draw(new Canvas(b));
    }
}
