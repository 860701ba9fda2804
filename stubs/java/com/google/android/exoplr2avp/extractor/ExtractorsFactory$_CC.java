// Stand-in for the media library's companion class that holds ExtractorsFactory's default method.
package com.google.android.exoplr2avp.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class ExtractorsFactory$_CC {

  private ExtractorsFactory$_CC() {}

  public static Extractor[] $default$createExtractors(
      ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
    return factory.createExtractors();
  }
}
