/*
 * Shows a spinner dialog with a fixed message for about 2.5 seconds. It loads nothing: the
 * background step only sleeps five times for 500 ms, and the dialog is dismissed when that step
 * ends.
 */
package kr.or.brivato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class LoadIndicator extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private ProgressDialog asyncDialog;

    public LoadIndicator(Context context){
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        asyncDialog = new ProgressDialog(mContext);

        asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        asyncDialog.setMessage("국가 및 대사관 최신정보 데이터를 확인하고 있습니다");

        asyncDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt skips the remaining sleeps instead of continuing the loop.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        asyncDialog.dismiss();
        super.onPostExecute(result);
    }
}
