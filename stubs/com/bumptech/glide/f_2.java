// Stand-in for Glide's builder (obfuscated as f_2): g is the decode format it builds with.
package com.bumptech.glide;

import com.bumptech.glide.load.a_2;

public final class f_2 {
	public a_2 g;
}
