package im.getsocial.sdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetListenerTest {

    /** As the chat does when the SDK starts after the connection was first reported. */
    @Test
    public void aListenerAddedLaterHearsTheStateAtTheNextResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Internet.onResume(activity);
        List<Boolean> heard = new ArrayList<>();
        Internet.addOnIsConnectedChangedListener(heard::add);

        Internet.onResume(activity);
        assertEquals(Collections.singletonList(true), heard);
    }
}
