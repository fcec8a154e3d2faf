/*
 * Drives the intro screen: starting it sets the hide-menu flag, runs the splash animation and
 * raises a round progress bar on a timer, then opens the main screen and finishes itself. A second
 * test checks how RoundProgress maps progress and max onto its clip drawable's level, both through
 * setters and through XML attributes.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends AppTestBase {

    @Test
    public void introRaisesTheProgressThenOpensTheMainScreen() {
        Globals.getInstance(app()).setHideMenu(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(Globals.getInstance(app()).isHideMenu());
        assertTrue(((AnimationDrawable) ((ImageView) intro.findViewById(R.id.img_splash)).getBackground()).isRunning());

        RoundProgress progress = intro.findViewById(R.id.intro_progress);
        ClipDrawable clip = (ClipDrawable) progress.getProgressDrawableImageView().getBackground();
        // A ClipDrawable's level runs from 0 to 10000; after setup it is 300, and 20 ms later the
        // next step has doubled it.
        assertEquals(300, clip.getLevel());
        idle(20);
        assertEquals(600, clip.getLevel());
        assertNull(started());

        // Within another second the main screen's intent is recorded.
        idle(1000);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Clear-top with single-top reuses a MainActivity already at the top of the task instead
        // of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void roundProgressClipsToProgressOverMax() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();
        RoundProgress progress = intro.findViewById(R.id.intro_progress);
        assertTrue(progress.getTrackDrawableImageView().getBackground() instanceof GradientDrawable);
        ClipDrawable clip = (ClipDrawable) progress.getProgressDrawableImageView().getBackground();

        progress.setProgress(50);
        // Level is progress over max scaled to 10000: 50 of the default 100 gives 5000, and 50 of
        // 200 gives 2500.
        assertEquals(5000, clip.getLevel());
        progress.setMax(200);
        progress.setProgress(50);
        assertEquals(2500, clip.getLevel());

        // The same values given as attributes must reach the same level as the setters above.
        RoundProgress declared = new RoundProgress(intro, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rp_progressDrawable, "@drawable/progress")
                .addAttribute(R.attr.rp_progress, "50").addAttribute(R.attr.rp_max, "200").build());
        assertEquals(2500, declared.getProgressDrawableImageView().getBackground().getLevel());
    }
}
