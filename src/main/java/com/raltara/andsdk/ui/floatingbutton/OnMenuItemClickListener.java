package com.raltara.andsdk.ui.floatingbutton;

public interface OnMenuItemClickListener {
    /**
     * @param type how the page opens, see FloatItem.type
     */
    void onMenuItemClick(String url, int type);
}
