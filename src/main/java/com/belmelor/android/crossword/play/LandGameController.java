/*
 * Adds drawer handling to GameController for layouts that contain drawer_layout. The left and
 * right touch areas call aG on the drawer for their side and log which side. saveUnsolvedLevel
 * first checks each side with aI and, on a hit, calls aH and returns true without saving. Tapping
 * a word row calls aH for that side and focuses the word in the grid.
 */
package com.belmelor.android.crossword.play;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.view.GridWordView;

public class LandGameController extends GameController {

    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;

    public LandGameController(PlayActivity activity, GridWordView gridView, String levelFile) {
        super(activity, gridView, levelFile);
    }

    @OnClick(R.id.touchLeft)
    public void onLeftBtnClick(View v) {
        mDrawerLayout.aG(Gravity.LEFT);
        analytics.logDrawerOpened("left");
    }

    @OnClick(R.id.touchRight)
    public void onRightBtnClick(View v){
        mDrawerLayout.aG(Gravity.RIGHT);
        analytics.logDrawerOpened("right");
    }

    @Override
    public boolean saveUnsolvedLevel() {
        // The left side is checked before the right. Only when aI reports false for both does the
        // base class save progress and return false.
        if (mDrawerLayout.aI(Gravity.LEFT)) {
            mDrawerLayout.aH(Gravity.LEFT);
            return true;
        }
        if (mDrawerLayout.aI(Gravity.RIGHT)) {
            mDrawerLayout.aH(Gravity.RIGHT);
            return true;
        }
        return super.saveUnsolvedLevel();
    }

    @Override
    void populateLists(Level level) {
        // The listeners are set after super.populateLists because that call creates new adapters,
        // which start without them.
        super.populateLists(level);

        // we should close sidebars after list item selection
        leftAdapter.setOnClickListener(leftClickListener);
        rightAdapter.setOnClickListener(rightClickListener);
    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = mListLeft.getChildAdapterPosition(v);
            // Position 0 is the title row that populateLists inserted, so only positions above 0
            // are words. The -1 returned for a view no longer in the list is ignored too.
            if (pos > 0) {
                Word w = leftAdapter.getItem(pos);
                mDrawerLayout.aH(Gravity.LEFT);
                gridView.focusWord(w);
            }
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = mListRight.getChildAdapterPosition(v);
            if (pos > 0) {
                Word w = rightAdapter.getItem(pos);
                mDrawerLayout.aH(Gravity.RIGHT);
                gridView.focusWord(w);
            }
        }
    };
}
