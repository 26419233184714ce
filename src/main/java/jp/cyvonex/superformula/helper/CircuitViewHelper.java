/*
 * Decodes a circuit's logo bitmap from app resources on a background thread and sets it on the
 * given ImageView when done.
 */
package jp.cyvonex.superformula.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import jp.cyvonex.superformula.R;

public class CircuitViewHelper extends AsyncTask<String, Void, Bitmap> {

    private ImageView mView;
    private String circuitid;
    private Resources res;

    public CircuitViewHelper(ImageView v, String circuitid, Resources res){
        this.mView = v;
        this.circuitid = circuitid;
        this.res = res;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the ImageView is only touched there.
        this.mView.setImageBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(String... strings) {

        // Picks the drawable by exact, case-sensitive circuit id. Any id not listed here falls
        // back to the motegi logo.
        if(this.circuitid.equals("suzuka")){
           return BitmapFactory.decodeResource(this.res, R.drawable.suzuka_courselogo);
        }else if(this.circuitid.equals("okayama")){
            return BitmapFactory.decodeResource(this.res, R.drawable.okayama_courselogo);
        }else if(this.circuitid.equals("fsw")){
            return BitmapFactory.decodeResource(this.res, R.drawable.fsw_courselogo);
        }else if(this.circuitid.equals("autopolis")){
            return BitmapFactory.decodeResource(this.res, R.drawable.autopolis_courselogo);
        }else{
            return BitmapFactory.decodeResource(this.res, R.drawable.motegi_courselogo);
        }

    }
}
