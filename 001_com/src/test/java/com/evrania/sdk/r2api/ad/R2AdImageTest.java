/*
 * Checks the ad image dialog opened by R2SDKAPI.showAdImage against ad configs that the test
 * server serves or holds back, counting calls to the cancel callback. Each case is expected to end
 * in exactly one cancel: closing, the back key, no ad, no server, a "don't show" tick within the
 * day, and a config answered after the dialog gave up. The tests also check the cached image file
 * in the app's files directory and the per-image timestamp that holds the ad back for a day.
 */
package com.evrania.sdk.r2api.ad;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.r2api.R2SDKAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2AdImageTest extends SdkTestSupport {

    /**
     * Counts how often the dialog reports cancel; each shown dialog is expected to raise it by
     * exactly one.
     */
    private final AtomicInteger cancels = new AtomicInteger();

    @Before
    public void setUp() {
        // Null releases any hold so that configs are answered at once; only the late-answer test
        // installs a latch.
        server.holdAdConfig(null);
    }

    private Dialog show() {
        // The new dialog is taken as the latest one Robolectric recorded, and its views are found
        // by name through R2AdUtils.getId.
        R2SDKAPI.getInstance(activity).showAdImage(activity, cancels::incrementAndGet);
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(R2AdUtils.getId(activity, name));
    }

    private void awaitImage(Dialog dialog) {
        await(() -> view(dialog, "rt_ad_maincontent_layout").getVisibility() == View.VISIBLE);
    }

    @Test
    public void theConfiguredImageIsShownAndCloseEndsInOneCancel() {
        // The first argument is 1 here and 0 in the no-ad test. The configured 100 by 60 size is
        // expected to come out as a 200 by 120 window.
        server.setAdConfig(1, "spring1.png", "https://game.example/event", 100, 60);
        Dialog dialog = show();
        awaitImage(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) view(dialog, "rt_ad_image_view")).getDrawable());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(200, size.width);
        assertEquals(120, size.height);
        // The downloaded image is cached in the files directory, with R2AdImage.AD_IMAGE_PREFIX
        // put in front of its name.
        assertTrue(new File(activity.getFilesDir(), R2AdImage.AD_IMAGE_PREFIX + "spring1.png").exists());

        // Clicking the image opens the configured link without closing the dialog or counting a
        // cancel.
        view(dialog, "rt_ad_image_view").performClick();
        assertEquals(Uri.parse("https://game.example/event"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(0, cancels.get());

        view(dialog, "rt_ad_cancel_layout").performClick();
        // The main looper is run first so that posted dismiss and cancel work has finished before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels.get());
    }

    @Test
    public void dontShowKeepsTheImageAwayForADay() {
        server.setAdConfig(1, "spring2.png", null, 100, 60);
        Dialog first = show();
        awaitImage(first);
        // Ticking the box stores the current timestamp under the image name without its extension;
        // it must lie within 5 of now.
        view(first, "rt_ad_check_iv").performClick();
        long ticked = R2AdUtils.getLatestTimestampForShowingAdImage(activity, "spring2");
        assertTrue(Math.abs(R2AdUtils.getNowTimestamp() - ticked) < 5);
        first.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancels.get());

        // Within the day the dialog closes itself with one cancel and no image, and the image is
        // not downloaded again, as the count of 1 shows.
        Dialog second = show();
        await(() -> cancels.get() == 2);
        assertFalse(second.isShowing());
        assertNull(((ImageView) view(second, "rt_ad_image_view")).getDrawable());
        assertEquals(1, server.count("/ad/spring2.png"));

        // a day and a second later it shows again
        R2AdUtils.saveLatestTimestampForShowingAdImage(activity, "spring2", ticked - 86401);
        awaitImage(show());
        assertEquals(2, cancels.get());
    }

    @Test
    public void noAdOrNoServerEndsInOneCancel() throws Exception {
        server.setAdConfig(0, "spring3.png", null, 100, 60);
        Dialog noAd = show();
        await(() -> cancels.get() == 1);
        assertFalse(noAd.isShowing());

        // With the server silent, the config request fails and also ends in a single cancel.
        server.setAnswering(false);
        show();
        await(() -> cancels.get() == 2);
        // The short sleep and the looper run give any late second cancel a chance to arrive before
        // the count is checked at 2.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(2, cancels.get());
        // Neither failure path downloads the image.
        assertEquals(0, server.count("/ad/spring3.png"));
    }

    /** The timer is a real java.util.Timer of 8 s, so this test takes 8 s. */
    @Test
    public void aConfigAnsweredTooLateEndsInOneCancelAndShowsNothing() {
        server.setAdConfig(1, "spring4.png", null, 100, 60);
        CountDownLatch release = new CountDownLatch(1);
        // The latch holds back the config answer until it is released, so the dialog's wait runs
        // out first.
        server.holdAdConfig(release);
        Dialog dialog;
        try {
            long start = System.currentTimeMillis();
            dialog = show();
            await(() -> cancels.get() == 1);
            // LONGEST_WAITING_TIMESTAMP is compared here with elapsed milliseconds, so the cancel
            // must not arrive before that wait is over.
            assertTrue(System.currentTimeMillis() - start >= R2AdImageDialog.LONGEST_WAITING_TIMESTAMP);
            assertFalse(dialog.isShowing());
        } finally {
            // Released in finally so that the held server answer is let go even when an assertion
            // above fails.
            release.countDown();
        }
        // the late answer still caches the image, but nothing is shown or reported again
        File image = new File(activity.getFilesDir(), R2AdImage.AD_IMAGE_PREFIX + "spring4.png");
        await(() -> image.length() > 0);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels.get());
    }
}
