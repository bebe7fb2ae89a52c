package com.evtetix.solarsnap;

/** One page of the instructions: the layout that the pager shows for it. */
public class OnBoardItem {
    private int layoutId;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
