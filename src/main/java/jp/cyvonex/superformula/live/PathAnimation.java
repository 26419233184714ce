/*
 * Moves a view along an arbitrary Path by translating it, each frame, to the point at the matching
 * fraction of the path's length.
 */
package jp.cyvonex.superformula.live;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * ぱすあにめーしょん。
 */
public class PathAnimation extends Animation {

	/** Path。 */
    private PathMeasure measure;

    /** 座標。 */
    private float[] pos = new float[2];

    /**
     * パスアニメーションを生成する。
     *
     * @param path Path
     */
    public PathAnimation(Path path) {
        // Passing false means the path is measured as drawn, without closing it back to its start.
        measure = new PathMeasure(path, false);
    }

    /**
     * 影響を表す値の変化時の処理。
     *
     * @param iTime 0..1の範囲。画面を表示してからの経過時間に対する関数?(0:開始,1:終了)
     * @param outTransformation 適用対象となるTransformationオブジェクト
     */
    @Override
    protected void applyTransformation (float iTime, Transformation outTransformation) {
        // The 0..1 time is scaled to a distance along the path; for a length of 200 and a time of
        // 0.25 the point is taken 50 along. No tangent is requested.
        measure.getPosTan(iTime * measure.getLength(), pos, null);
        Matrix matrix = outTransformation.getMatrix();
        // setTranslate replaces the whole matrix, so the transformation is a pure translation.
        matrix.setTranslate(pos[0], pos[1]);
    }
}
