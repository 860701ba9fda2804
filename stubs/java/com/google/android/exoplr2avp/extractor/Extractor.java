// Stand-in for the repackaged media library's Extractor interface (not served by any registry):
// the factories only create instances of its implementations.
package com.google.android.exoplr2avp.extractor;

public interface Extractor {
}
