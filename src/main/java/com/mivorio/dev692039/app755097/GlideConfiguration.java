package com.mivorio.dev692039.app755097;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Assigns PREFER_ARGB_8888 to the builder and changes nothing else.
 */
public class GlideConfiguration implements a {
	@Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
