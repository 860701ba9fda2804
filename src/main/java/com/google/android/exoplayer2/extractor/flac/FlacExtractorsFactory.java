/*
 * Hands out a one-element array holding a fresh FlacExtractor, through a single shared instance
 * that keeps no state of its own.
 */
package com.google.android.exoplayer2.extractor.flac;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link FlacExtractor} instances.
 */
public final class FlacExtractorsFactory implements ExtractorsFactory {

  public static final FlacExtractorsFactory INSTANCE = new FlacExtractorsFactory();

  private FlacExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new FlacExtractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Passes uri and headers to the interface default without reading them; this class adds no
    // per-URI choice of extractor.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
