/*
 * A custom top bar that adds a left and a right button, drawn and sized from the XML attributes
 * declared for Topbar. Each constructor delegates to init, which reads the attributes, creates
 * both buttons and places them with fixed margins.
 */
package com.cymelio.screenapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cymelio.screenapp.R;

public class Topbar extends RelativeLayout {
    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;
    private boolean visible;

    public Topbar(Context context) {
        super(context);
        init(context, null);
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Topbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, no values are found, so both
        // drawables are null and every size falls back to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        mLeftDrawable = typedArray.getDrawable(R.styleable.Topbar_leftDrawable);
        mRightDrawable = typedArray.getDrawable(R.styleable.Topbar_rightDrawable);

        // getDimension returns pixels already converted from the XML unit, and the cast truncates,
        // so 40.7 becomes 40.
        int leftButtonWidth = (int) typedArray.getDimension(R.styleable.Topbar_leftWidth,0);
        int leftButtonHeight = (int) typedArray.getDimension(R.styleable.Topbar_leftHeight,0);
        int rightButtonWidth = (int) typedArray.getDimension(R.styleable.Topbar_rightWidth,0);
        int rightButtonHeight = (int) typedArray.getDimension(R.styleable.Topbar_rightHeight,0);
        //左边按钮
        Button mLeftButton = new Button(context);
        mLeftButton.setBackground(mLeftDrawable);
        LayoutParams lp = new LayoutParams(leftButtonWidth,leftButtonHeight);
        // Margins are raw pixel values, so their size on screen varies with display density.
        lp.leftMargin = 110;
        lp.topMargin = 62;
        lp.addRule(ALIGN_PARENT_LEFT);
        this.addView(mLeftButton,lp);
        //右边按钮
        Button mRightButton = new Button(context);
        mRightButton.setBackground(mRightDrawable);
        LayoutParams rightParams = new LayoutParams(rightButtonWidth,rightButtonHeight);
        rightParams.rightMargin = 132;
        rightParams.topMargin = 62;
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(mRightButton,rightParams);
        // Recycled only after the last attribute is read, since a recycled TypedArray must not be
        // used again.
        typedArray.recycle();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
