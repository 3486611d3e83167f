package com.calrovel.live.funaction;

/**
 * The option a user picks in a list dialog of DialogchangHeadImage: list dialogs (show,
 * showDialog) report through onItemClick, option menus (showSelectDialog, showMoreDialog) through
 * onItemSelected. A caller overrides the one its dialog reports to.
 */
public interface AdapterItemCallBack<T> {
    default void onItemClick(String item) {
    }

    default void onItemSelected(String item) {
    }
}
