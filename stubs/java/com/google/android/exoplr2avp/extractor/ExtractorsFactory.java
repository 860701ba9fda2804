// Stand-in for the repackaged media library's ExtractorsFactory interface (not served by any registry).
package com.google.android.exoplr2avp.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorsFactory {

  Extractor[] createExtractors();

  Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders);
}
