/*
 * Creates a one-element array holding a new FragmentedMp4Extractor per call, handed out through a
 * single stateless shared instance.
 */
package com.google.android.exoplayer2.extractor.mp4;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Singleton factory that creates new {@link FragmentedMp4Extractor} instances.
 */
public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {

  public static final FragmentedMp4ExtractorsFactory INSTANCE = new FragmentedMp4ExtractorsFactory();

  private FragmentedMp4ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    Extractor[] mp4Extractors = new Extractor[1];
    // A new extractor per call keeps parsing state from carrying over between separate loads.
    mp4Extractors[0] = new FragmentedMp4Extractor();
    return mp4Extractors;
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Uri and headers go unread here; the interface default supplies the result.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
