/*
 * Shows a splash layout while a loader does startup work, then moves on to MainActivity. onCreate
 * starts loader id 0, and onCreateLoader builds an InitialLoaderAsyncTask on the application
 * context. When it reports back, onLoadFinished ignores the Boolean result and waits 100 ms. The
 * runnable then starts MainActivity and finishes this activity, so Back does not return to the
 * splash.
 */
package jp.cyvonex.superformula.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.loader.InitialLoaderAsyncTask;

/**
 * スプラッシュアクティビティ
 */
public class SplashActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean> {
    private static final String TAG = "SplashActivity";
    // Loaderのパラメータ
    private static final String KEY_URL_STR = "urlStr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title request below has to come before setContentView, because Android only
        // accepts window features before content is set.
        super.onCreate(savedInstanceState);

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // splash.xmlを表示
        setContentView(R.layout.splash);

        // Bundle引数を生成
        Bundle args = new Bundle(1);
        args.putString(KEY_URL_STR, "");

        // Loader生成
        getSupportLoaderManager().initLoader(0, args, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new InitialLoaderAsyncTask(getApplication());
    }

    // 処理終了後にMainActivityへ遷移するため、スプラッシュ画面を100ミリ秒間保持
    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // A Handler created here binds to the main thread's looper. The delayed runnable therefore
        // runs on the UI thread, where starting an activity is allowed.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new splashHandler(), 100);
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {}

    /**
     * スプラッシュ処理
     */
    class splashHandler implements Runnable {
        @Override
        public void run() {
            // Intentの作成
            Intent intent = new Intent(getApplication(), MainActivity.class);

            // Intent生成
            startActivity(intent);

            // Activity終了
            finish();
        }
    }
}
