// Stand-in for com.wooplr.spotlight.utils.SpotlightListener (the Spotlight library), which no reachable registry
// serves: the callback interface only. The SpotlightView stand-in calls it with the usage id once the spotlight is
// dismissed.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String spotlightViewId);
}
