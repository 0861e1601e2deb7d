// Stand-in for the ad service's settings: the placements the screens ask for.
package com.mivorio.dev438479.app423691;

public final class AdSettings {
	public enum Placement {
		CONTENT
	}
}
