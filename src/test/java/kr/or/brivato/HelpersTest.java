/*
 * Checks two small helpers on a live main screen: the load indicator's blocking spinner and the
 * JavaScript call that passes a registration code to the page.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HelpersTest extends AppTestBase {

    @Test
    public void loadIndicatorShowsItsSpinnerForAboutTwoAndAHalfSeconds() {
        MainActivity a = startMain();
        // Running AsyncTask work on the calling thread makes execute return only after
        // doInBackground ends, so wall-clock time measures its wait.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long start = System.currentTimeMillis();
        new LoadIndicator(a).execute();
        assertTrue(System.currentTimeMillis() - start >= 2500);

        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        assertEquals("국가 및 대사관 최신정보 데이터를 확인하고 있습니다", shadowOf((ProgressDialog) spinner).getMessage());
        assertTrue(spinner.isShowing());
        // The result step is queued on the paused main looper, so the spinner closes only once it
        // idles.
        idle(100);
        assertFalse(spinner.isShowing());
    }

    @Test
    public void setRegCodeIsHandedToThePage() {
        MainActivity a = startMain();
        new JavaScriptHelper(a, web(a)).callJavaScriptSetRegCode("abc");
        assertEquals("javascript:setRegCode('abc')", url(a));
    }
}
