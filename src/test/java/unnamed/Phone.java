package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ea.android.eadroid.core.EaActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the program as the launcher does, for the platform tests.
 */
public final class Phone
{
    private Phone()
    {
    }

    public static EaActivity launch()
    {
        EaActivity activity = Robolectric.buildActivity(EaActivity.class).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
