/*
 * Declares Robolectric shadows for TabHost and TabHost.TabSpec that override no methods, so where
 * they apply both classes run their real code, and RealTabHost adds nothing beyond the ViewGroup
 * shadow.
 */
package com.oblatia.xylg;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code (tab indicators in the TabWidget, real tab contents): Robolectric's own
 * TabHost shadow keeps the indicators elsewhere, and the home screen's FragmentTabHost reads them back.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
