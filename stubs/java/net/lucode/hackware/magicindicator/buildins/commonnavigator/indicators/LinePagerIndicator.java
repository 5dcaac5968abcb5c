// Stand-in for LinePagerIndicator of MagicIndicator (the library is not served by the package
// registries). A rounded line under the selected title that slides to the next title while the
// pager scrolls: its left end follows the start interpolator, its right end the end interpolator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centered under the title. */
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors = new ArrayList<>();

    private List<Rect> mTitleBounds = new ArrayList<>();
    private List<Rect> mContentBounds = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** Distance of the line's bottom from the bottom of the strip. */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    /** One color per page, used in turn; between two pages the color is blended. */
    public void setColors(Integer... colors) {
        mColors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    @Override
    public void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds = titleBounds;
        mContentBounds = contentBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * MagicIndicator's LinePagerIndicator also has setXOffset, which moves both line ends inward
     * in MODE_MATCH_EDGE and MODE_WRAP_CONTENT. This stub has no such offset, so those ends sit
     * exactly on the title or text bounds.
     */
    private float lineLeft(int index) {
        Rect title = mTitleBounds.get(index);
        if (mMode == MODE_WRAP_CONTENT) {
            return mContentBounds.get(index).left;
        }
        if (mMode == MODE_EXACTLY) {
            return title.exactCenterX() - mLineWidth / 2;
        }
        return title.left;
    }

    private float lineRight(int index) {
        Rect title = mTitleBounds.get(index);
        if (mMode == MODE_WRAP_CONTENT) {
            return mContentBounds.get(index).right;
        }
        if (mMode == MODE_EXACTLY) {
            return title.exactCenterX() + mLineWidth / 2;
        }
        return title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTitleBounds.size();
        if (count == 0) {
            return;
        }
        int current = Math.min(Math.max(mPosition, 0), count - 1);
        int next = Math.min(current + 1, count - 1);
        float startFraction = mStartInterpolator.getInterpolation(mPositionOffset);
        float endFraction = mEndInterpolator.getInterpolation(mPositionOffset);
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * startFraction;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * endFraction;
        float bottom = getHeight() - mYOffset;
        mLine.set(left, bottom - mLineHeight, right, bottom);
        if (mColors.isEmpty()) {
            mPaint.setColor(0xFF000000);
        } else {
            int from = mColors.get(current % mColors.size());
            int to = mColors.get(next % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(mPositionOffset, from, to));
        }
        canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
    }
}
