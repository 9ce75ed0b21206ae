/*
 * Abstract base that implements f's single callback as a method that does nothing.
 */
package com.bumptech.glide.b;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class d implements f {
  @Override
  public void a(Context context, Glide glide, com.bumptech.glide.Registry registry) {
    // Do nothing.
  }
}
