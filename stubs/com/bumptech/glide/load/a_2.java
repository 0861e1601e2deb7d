// Stand-in for Glide's decode format (obfuscated as load.a_2).
package com.bumptech.glide.load;

public enum a_2 {
	PREFER_ARGB_8888
}
