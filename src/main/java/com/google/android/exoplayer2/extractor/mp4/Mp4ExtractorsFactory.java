/*
 * Returns a one-element array with a new Mp4Extractor each call, from one shared instance that
 * holds no fields.
 */
package com.google.android.exoplayer2.extractor.mp4;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link Mp4Extractor} instances.
 */
public final class Mp4ExtractorsFactory implements ExtractorsFactory {

  public static final Mp4ExtractorsFactory INSTANCE = new Mp4ExtractorsFactory();

  private Mp4ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    // Fresh per call, so the returned extractor belongs solely to the caller that asked for it.
    return new Extractor[] {new Mp4Extractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
