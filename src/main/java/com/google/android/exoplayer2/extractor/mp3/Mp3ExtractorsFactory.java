/*
 * Supplies a fresh Mp3Extractor, wrapped in a one-element array, from a single shared factory
 * whose private constructor blocks other instances.
 */
package com.google.android.exoplayer2.extractor.mp3;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link Mp3Extractor} instances.
 */
public final class Mp3ExtractorsFactory implements ExtractorsFactory {

  public static final Mp3ExtractorsFactory INSTANCE = new Mp3ExtractorsFactory();

  /**
   * Private so INSTANCE stays the only object; with no fields, sharing it across callers shares no
   * mutable state.
   */
  private Mp3ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new Mp3Extractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
