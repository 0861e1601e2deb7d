// Stand-in for Glide's module interface (obfuscated as d.a): a(builder) applies options to the
// Glide builder it is handed.
package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

public interface a {
	void a(f_2 builder);
}
