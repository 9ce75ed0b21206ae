/*
 * Deprecated package-private interface with one callback taking a context, Glide and a registry.
 */
package com.bumptech.glide.b;

import android.content.Context;

import com.bumptech.glide.Glide;

@Deprecated
interface f {
  void a(Context context, Glide glide, com.bumptech.glide.Registry registry);
}
