// Stand-in for MagicIndicator's IPagerIndicator: a View drawn under the tab titles that marks the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** selectedTitle: the selected page's title view (same parent coordinates), or null for none. */
    void onPageSelected(View selectedTitle);
}
