/*
 * Adds list and empty-state rendering for the user's ring list.
 */
package com.ixvitro.presenter;

import com.torvira.api.bean.Ring;

public interface IMineFragView extends ILoginAndOpenView {
    void showCallRingView(Ring ring);

    void showEnptyView();
}
