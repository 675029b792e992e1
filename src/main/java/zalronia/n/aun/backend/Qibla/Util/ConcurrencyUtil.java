package zalronia.n.aun.backend.Qibla.Util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Count of the compass rotations running, shared by the polling timer thread and the UI thread.
 */
public class ConcurrencyUtil {
    /**
     * Atomic so updates from the timer thread and the UI thread are not lost.
     */
    private static final AtomicInteger numAnimationsOnRun = new AtomicInteger();

    public static void incrementAnimation() {
        numAnimationsOnRun.incrementAndGet();
    }

    public static void decrementAnimation() {
        numAnimationsOnRun.decrementAndGet();
    }

    public static int getNumAimationsOnRun() {
        return numAnimationsOnRun.get();
    }

    public static boolean isAnyAnimationOnRun() {
        return numAnimationsOnRun.get() > 0;
    }

    /**
     * Clears the count whatever is running. Later decrements can then go below zero, which
     * isAnyAnimationOnRun reads as none running.
     */
    public static void setToZero() {
        numAnimationsOnRun.set(0);
    }
}
