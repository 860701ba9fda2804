/*
 * Gives callers a single new MatroskaExtractor in an array each time, via one stateless instance
 * that no outside code can duplicate.
 */
package com.google.android.exoplayer2.extractor.mkv;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link MatroskaExtractor} instances.
 */
public final class MatroskaExtractorsFactory implements ExtractorsFactory {

  public static final MatroskaExtractorsFactory INSTANCE = new MatroskaExtractorsFactory();

  private MatroskaExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new MatroskaExtractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // The URI and response headers are not inspected here; the interface's default implementation
    // decides the result.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
