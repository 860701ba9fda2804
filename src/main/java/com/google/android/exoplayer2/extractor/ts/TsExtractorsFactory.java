/*
 * Serves a one-element array with a freshly made TsExtractor per call from one shared, stateless
 * factory object.
 */
package com.google.android.exoplayer2.extractor.ts;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link TsExtractor} instances.
 */
public final class TsExtractorsFactory implements ExtractorsFactory {

  public static final TsExtractorsFactory INSTANCE = new TsExtractorsFactory();

  private TsExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    // Exactly one element, newly constructed each time, so separate loads never share TsExtractor
    // parsing state.
    Extractor[] tsExtractors =
        new Extractor[] {
          new TsExtractor()
        };
    return tsExtractors;
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Uri and headers are passed on unread to the interface default.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
