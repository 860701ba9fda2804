/*
 * Produces a length-one array with a new AdtsExtractor on every call, through one shared factory
 * object that holds no state.
 */
package com.google.android.exoplayer2.extractor.ts;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link AdtsExtractor} instances.
 */
public final class AdtsExtractorsFactory implements ExtractorsFactory {

  public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

  private AdtsExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    // One slot only: the caller gets exactly one extractor, newly built, so no parsing state is
    // shared between calls.
    Extractor[] adtsExtractors = new Extractor[1];
    adtsExtractors[0] = new AdtsExtractor();
    return adtsExtractors;
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
