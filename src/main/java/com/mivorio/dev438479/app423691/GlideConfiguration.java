package com.mivorio.dev438479.app423691;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Ensures we are always using highest quality images
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
