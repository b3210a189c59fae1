package com.mivorio.dev678369.app715652;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
  implements a
{
  /**
   * Makes Glide prefer ARGB_8888 decoding, at four bytes per pixel.
   */
  @Override
  public final void a(f_2 builder)
  {
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
