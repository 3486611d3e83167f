// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true keeps the messages from the listeners registered after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
