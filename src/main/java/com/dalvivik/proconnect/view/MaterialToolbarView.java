/*
 * A RelativeLayout that inflates a card-shaped toolbar layout and offers setters for its title, a
 * left icon, a right icon, a right text button, a hint line and a search field. Every constructor
 * runs initView, which caches the child views and wires the search icon to toggle the
 * MaterialSearchView; the view's show and close callbacks hide and restore that icon. The right
 * icon and right text remember the colour resources last given to their colour setters. The enable
 * methods read those saved ids, so the colour setters have to run before re-enabling.
 */
package com.dalvivik.proconnect.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dalvivik.proconnect.R;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class MaterialToolbarView extends RelativeLayout {
    private ImageView mLeftIcon;
    private TextView mToolbarTitle;
    private TextView mHintTv;
    private TextView mRightText;
    private ImageView mRightIcon;
    private View mLeftIconContainer;
    private View mRightIconContainer;

    private View mRightTextContainer;
    private ImageView mSearchIcon;
    private MaterialSearchView mSearchView;
    /**
     * Delay in milliseconds: 5000 is five seconds before hideHintTextAfterDelay hides the hint.
     */
    private final long DISMISS_HINT_TIME = 5000;
    /**
     * Colour resource ids saved by setRightIconColorFilter and setRightTitleTextColor; both stay 0
     * until those setters are called.
     */
    private int mRightIconColorResourse;
    private int mRightTextColorResourse;

    public MaterialToolbarView(Context context) {
        super(context);
        initView();
    }

    public MaterialToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MaterialToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MaterialToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added through addView, so the card's layout_ attributes
        // from XML are dropped and RelativeLayout's default wrap_content params apply.
        CardView toolBarContainer = (CardView) inflate(getContext(), R.layout.material_design_toolbar, null);

        mLeftIcon = toolBarContainer.findViewById(R.id.material_design_toolbar_left_icon);
        mToolbarTitle = toolBarContainer.findViewById(R.id.material_design_toolbar_title);
        mRightIcon = toolBarContainer.findViewById(R.id.material_design_toolbar_right_icon);
        mLeftIconContainer = toolBarContainer.findViewById(R.id.material_design_toolbar_left_icon_container);
        mHintTv = toolBarContainer.findViewById(R.id.material_design_toolbar_hint);
        mRightText = toolBarContainer.findViewById(R.id.material_design_toolbar_right_text);
        mRightTextContainer = toolBarContainer.findViewById(R.id.material_design_toolbar_right_text_container);
        mRightIconContainer = toolBarContainer.findViewById(R.id.material_design_toolbar_right_icon_container);
        mSearchIcon = toolBarContainer.findViewById(R.id.material_design_toolbar_search_icon);
        mSearchView = toolBarContainer.findViewById(R.id.material_design_toolbar_search_field);

        addView(toolBarContainer);

        // Must follow the findViewById calls, because it uses mSearchView and mSearchIcon.
        setSearchIconClickListener();
    }

    public void setLeftIconColorFilter(int colorId) {
        // Uses the default colour filter mode, while the right icon's colour setter uses MULTIPLY.
        mLeftIcon.setColorFilter(ContextCompat.getColor(getContext(), colorId));
    }

    public void setLeftIconImageRes(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setLeftIconClickListener(OnClickListener onClickListener) {
        // The listener sits on the container, so a tap anywhere in its bounds counts, not only on
        // the image.
        mLeftIconContainer.setOnClickListener(onClickListener);
    }

    public void setLeftIconInvisible() {
        // INVISIBLE keeps the space taken, so the title does not shift; setRightIconGone frees the
        // space instead.
        mLeftIconContainer.setVisibility(View.INVISIBLE);
    }

    public void setLeftIconVisible() {
        mLeftIconContainer.setVisibility(View.VISIBLE);
    }

    public void setRightIconImageRes(int resId) {
        mRightIcon.setImageResource(resId);
    }

    public void setRightIconColorFilter(int colorId) {
        mRightIconColorResourse = colorId;
        // MULTIPLY multiplies pixel colours, so the drawable is darkened by the tint rather than
        // painted in a flat colour.
        mRightIcon.setColorFilter(ContextCompat.getColor(getContext(), colorId), PorterDuff.Mode.MULTIPLY);
    }

    public void setRightIconClickListener(OnClickListener onClickListener) {
        mRightIconContainer.setOnClickListener(onClickListener);
    }

    public void setRightTextClickListener(OnClickListener onClickListener) {
        mRightTextContainer.setOnClickListener(onClickListener);
    }

    public void setRightTitleText(int stringID) {
        // Both overloads make the container visible, so setting the text also shows the right
        // button.
        mRightTextContainer.setVisibility(View.VISIBLE);
        mRightText.setText(stringID);
    }

    public void setRightTitleText(String text) {
        mRightTextContainer.setVisibility(View.VISIBLE);
        mRightText.setText(text);
    }

    public void setRightTitleVisible() {
        mRightTextContainer.setVisibility(View.VISIBLE);
    }

    public void setRightTitleInvisible() {
        mRightTextContainer.setVisibility(View.INVISIBLE);
    }

    public void setRightTitleEnable(boolean isEnable){
        // Disabling also clears clickable so the listener stops firing; enabling again restores
        // the colour saved by setRightTitleTextColor, and disabling uses disabledToolbarColor.
        mRightTextContainer.setEnabled(isEnable);
        mRightTextContainer.setClickable(isEnable);
        if(isEnable){
            mRightText.setTextColor(ContextCompat.getColor(getContext(), mRightTextColorResourse));
        }else {
            mRightText.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledToolbarColor));
        }

    }

    public void setRightIconEnable(boolean isEnable){
        mRightIconContainer.setEnabled(isEnable);
        mRightIconContainer.setClickable(isEnable);
        if(isEnable){
            // Applies the saved colour with the default filter mode, not the MULTIPLY mode used by
            // setRightIconColorFilter.
            mRightIcon.setColorFilter(ContextCompat.getColor(getContext(), mRightIconColorResourse));
        }else {
            mRightIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.disabledToolbarColor));
        }

    }

    public boolean isRightTitleVisible() {
        return mRightTextContainer.getVisibility() == View.VISIBLE;
    }

    public void setRightTitleTextColor(int colorId) {
        mRightTextColorResourse = colorId;
        mRightText.setTextColor(ContextCompat.getColor(getContext(), mRightTextColorResourse));
    }

    public void setRightIconInvisible() {
        mRightIconContainer.setVisibility(View.INVISIBLE);
    }

    public void setRightIconGone() {
        mRightIconContainer.setVisibility(View.GONE);
    }

    public void setRightIconVisible() {
        mRightIconContainer.setVisibility(View.VISIBLE);
    }

    public void setRightIconAvailability(boolean isAvail) {
        // Changes visibility and the enabled flag together but leaves clickability and colour as
        // they were, unlike setRightIconEnable.
        if (isAvail) {
            mRightIconContainer.setVisibility(View.VISIBLE);
        } else {
            mRightIconContainer.setVisibility(View.INVISIBLE);
        }
        mRightIconContainer.setEnabled(isAvail);
    }


    public void setRightIconEnabled(boolean isAvail) {
        // Changes only the enabled flag; visibility, clickability and colour stay as they were.
        mRightIconContainer.setEnabled(isAvail);
    }

    public void setRightTitleAvailability(boolean isAvail) {
        if (isAvail) {
            mRightTextContainer.setVisibility(View.VISIBLE);
        } else {
            mRightTextContainer.setVisibility(View.INVISIBLE);
        }
        mRightTextContainer.setEnabled(isAvail);
    }

    public void setToolbarTitleText(int stringID) {
        mToolbarTitle.setText(stringID);
    }

    public void setToolbarTitleText(String text) {
        mToolbarTitle.setText(text);
    }

    public void setHintTitleText(int stringID) {
        mHintTv.setText(stringID);
    }

    public void setHintTitleText(String text) {
        mHintTv.setText(text);
    }

    public void showHintText() {
        mHintTv.setVisibility(VISIBLE);
    }

    public void showHintTextWithoutTimeout() {
        mHintTv.setVisibility(VISIBLE);
    }

    public void setHintTextColor(int textColor) {
        mHintTv.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    public void hideHintText() {
        // GONE, so the hint line takes no space in the layout once hidden.
        mHintTv.setVisibility(GONE);
    }

    public void addSearchViewTextListener(MaterialSearchView.OnQueryTextListener queryTextListener) {
        mSearchView.setOnQueryTextListener(queryTextListener);
    }

    public void showSearchButton(boolean isVisible) {
        if (isVisible) {
            mSearchIcon.setVisibility(VISIBLE);
        } else {
            mSearchIcon.setVisibility(GONE);
        }
    }

    public boolean isSearchViewOpened() {
        return mSearchView.isSearchOpen();
    }

    public void closeSearchView() {
        mSearchView.closeSearch();
    }

    private void setSearchIconClickListener() {
        // The voice button is turned off before the listeners are attached.
        mSearchView.showVoice(false);
        // A tap closes an open search, or opens a closed one with the library's animation flag
        // set.
        mSearchIcon.setOnClickListener(view -> {
            if (mSearchView.isSearchOpen()) {
                mSearchView.closeSearch();
            } else {
                mSearchView.showSearch(true);
            }
        });

        // Hides the icon while the field is open and shows it again on every close, including
        // closes from closeSearchView.
        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                mSearchIcon.setVisibility(GONE);
            }

            @Override
            public void onSearchViewClosed() {
                mSearchIcon.setVisibility(VISIBLE);
            }
        });

    }

    private void hideHintTextAfterDelay() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(this::hideHintText, DISMISS_HINT_TIME);
    }
}
