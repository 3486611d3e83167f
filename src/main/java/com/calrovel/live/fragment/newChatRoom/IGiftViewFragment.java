/*
 * Operations a gift view host offers: hide the gift view, append a chat line, and show a gift
 * notice.
 */
package com.calrovel.live.fragment.newChatRoom;

import com.calrovel.live.model.ChatLineModel;

public interface IGiftViewFragment {
    void hideGiftView();
    void appendChatLine(ChatLineModel chatLineModel);

    void showGiftNotice(String userGift, String subGift);
}
