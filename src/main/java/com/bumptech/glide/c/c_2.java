package com.bumptech.glide.c;

import android.support.v4.util.ArrayMap;

import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.engine.r;
import com.bumptech.glide.load.resource.e.g;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache for {@link r} objects keyed by their data, resource and
 * transcode classes.
 */
public class c_2 {
  // Stored in place of a null path so that a cached "no path" can be told apart from a missing entry.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static final r<?, ?, ?> a =
      new r(Object.class, Object.class, Object.class,
          (List) Collections.singletonList(new h(Object.class, Object.class, Object.class,
              (List) Collections.emptyList(),
              new g<>(), null)), null);
  /**
   * Every access is synchronized on this map.
   */
  private final ArrayMap<com.bumptech.glide.util.g, r<?, ?, ?>> b = new ArrayMap<>();
  /**
   * Holds at most one spare key, reused by later lookups to avoid allocating.
   */
  private final AtomicReference<com.bumptech.glide.util.g> c = new AtomicReference<>();

  public boolean a(r<?, ?, ?> path) {
    // A match with the sentinel means a cached "no path", not a missing entry.
    return a.equals(path);
  }

  /**
   * Returns the cached {@link r} for the given data, resource and transcode
   * classes, or null if no cached value exists.
   */
  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> r<Data, TResource, Transcode> a(
      Class<Data> dataClass, Class<TResource> resourceClass,
      Class<Transcode> transcodeClass) {
    r<Data, TResource, Transcode> result = null;
    com.bumptech.glide.util.g key = b(dataClass, resourceClass, transcodeClass);
    synchronized (b) {
      result = (r<Data, TResource, Transcode>) b.get(key);
    }
    // The key is handed back for reuse only after the lookup has finished with it.
    c.set(key);
    return result;
  }

  /**
   * Caches the given path for the given data, resource and transcode classes.
   */
  public void a(Class<?> dataClass, Class<?> resourceClass,
                  Class<?> transcodeClass, r<?, ?, ?> path) {
    synchronized (b) {
      // A fresh key is stored because a stored key must never be mutated by later lookups. A null
      // path is stored as the sentinel.
      b.put(
          new com.bumptech.glide.util.g(dataClass, resourceClass, transcodeClass),
          path != null ? path : a);
    }
  }

  // Reuses the last released lookup key when one is available.
  private com.bumptech.glide.util.g b(Class<?> dataClass, Class<?> resourceClass,
      Class<?> transcodeClass) {
    // getAndSet(null) gives the spare key to one thread only, so two lookups never mutate the same
    // key.
    com.bumptech.glide.util.g key = c.getAndSet(null);
    if (key == null) {
      key = new com.bumptech.glide.util.g();
    }
    key.a(dataClass, resourceClass, transcodeClass);
    return key;
  }
}
