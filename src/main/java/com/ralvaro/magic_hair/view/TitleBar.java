/*
 * Inflates a title-bar layout into this frame and wires its left icon and left text to the
 * listener's onPre, and its right icon and right text to onNext. The setters switch each side
 * between its icon and text form by toggling visibility, and set the title text. Clicks made
 * before a listener is set do nothing.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

public class TitleBar extends FrameLayout {
    private ImageView mLeftBtn;
    private TextView left_btn_text;
    private ImageView mRightBtn;
    private TextView mRightTxtBtn;
    private TextView mTvTitle;
    private View mBackground;

    public static enum Mode {
        NAVIGATION_BAR,
        PAGE_TITLE_BAR,
    }

    private OnNavigationListener mNaviListener;

    public interface OnNavigationListener {
        void onPre();

        void onNext();
    }

    private Mode mMode = Mode.PAGE_TITLE_BAR;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without a parent and then added with full width and wrapped height, so the bar
        // is only as tall as its layout.
        RelativeLayout layout = (RelativeLayout) View.inflate(getContext(),
                R.layout.hair_title_bar, null);

        mLeftBtn = (ImageView) layout.findViewById(R.id.left_btn);
        mRightBtn = (ImageView) layout.findViewById(R.id.right_btn);
        left_btn_text = (TextView) layout.findViewById(R.id.left_btn_text);
        mRightTxtBtn = (TextView) layout.findViewById(R.id.right_btn_text);

        mTvTitle = (TextView) layout.findViewById(R.id.title);
        mBackground = layout.findViewById(R.id.topbar_bg);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layout, layoutParams);

        // Both left controls call onPre, so whichever form is visible behaves the same.
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNaviListener != null) {
                    mNaviListener.onPre();
                }
            }
        });

        left_btn_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNaviListener != null) {
                    mNaviListener.onPre();
                }
            }
        });

        // Both right controls call onNext.
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNaviListener != null) {
                    mNaviListener.onNext();
                }
            }
        });

        mRightTxtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNaviListener != null) {
                    mNaviListener.onNext();
                }
            }
        });
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mNaviListener = listener;
    }

    public void setTitle(String title) {
        // Both title overloads force white text and make the title visible.
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(int resid) {
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
        mTvTitle.setText(resid);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    /**
     * Resource 0 clears the image but still shows the icon; the left text's visibility is
     * untouched.
     */
    public void setPreBtnRes(int resid) {
        if (resid != 0) {
            mLeftBtn.setImageResource(resid);
        } else {
            mLeftBtn.setImageResource(0);
        }
        mLeftBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Either branch hides the right text. The icon's visibility is never changed here, so an icon
     * hidden by setNextBtnText stays hidden.
     */
    public void setNextBtnRes(int resid) {
        if (resid != 0) {
            mRightBtn.setImageResource(resid);
            mRightTxtBtn.setVisibility(View.GONE);
        } else {
            mRightBtn.setImageResource(0);
            mRightTxtBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text form and hides the left icon.
     */
    public void setPreBtnText(String lefttext) {
        left_btn_text.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.GONE);
        left_btn_text.setText(lefttext);
    }

    public void setPreBtnText(int lefttext) {
        left_btn_text.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.GONE);
        left_btn_text.setText(lefttext);
    }

    public void setNextBtnText(String righttext) {
        mRightTxtBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mRightTxtBtn.setText(righttext);
    }

    /**
     * Unlike the String overload, this one also forces white text.
     */
    public void setNextBtnText(int righttext) {
        mRightTxtBtn.setVisibility(View.VISIBLE);
        mRightTxtBtn.setText(righttext);
        mRightTxtBtn.setTextColor(getResources().getColor(R.color.white));
        mRightBtn.setVisibility(View.GONE);
    }

    public void setInnerBackground(int resid) {
        mBackground.setBackgroundResource(resid);
    }

}
