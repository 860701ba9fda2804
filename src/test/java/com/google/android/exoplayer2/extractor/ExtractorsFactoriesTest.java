/*
 * Checks every single-format ExtractorsFactory singleton against the extractor class it should
 * make. Each factory is called twice with no arguments and once with a URI and headers. Every call
 * must return a one-element array holding a new instance of the expected class.
 */
package com.google.android.exoplayer2.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac3ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractorsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Robolectric supplies a working android.net.Uri for the JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractorsFactoriesTest {

  @Test
  public void eachFactoryCreatesOneNewExtractorOfItsFormatPerCall() {
    // Each row pairs a factory with the class it must produce, so covering a new format only needs
    // a new row.
    Object[][] cases = {
        {FlacExtractorsFactory.INSTANCE, FlacExtractor.class},
        {FlvExtractorsFactory.INSTANCE, FlvExtractor.class},
        {MatroskaExtractorsFactory.INSTANCE, MatroskaExtractor.class},
        {Mp3ExtractorsFactory.INSTANCE, Mp3Extractor.class},
        {Mp4ExtractorsFactory.INSTANCE, Mp4Extractor.class},
        {FragmentedMp4ExtractorsFactory.INSTANCE, FragmentedMp4Extractor.class},
        {OggExtractorsFactory.INSTANCE, OggExtractor.class},
        {Ac3ExtractorsFactory.INSTANCE, Ac3Extractor.class},
        {Ac4ExtractorsFactory.INSTANCE, Ac4Extractor.class},
        {AdtsExtractorsFactory.INSTANCE, AdtsExtractor.class},
        {PsExtractorsFactory.INSTANCE, PsExtractor.class},
        {TsExtractorsFactory.INSTANCE, TsExtractor.class},
    };
    // The .bin path and the video/mp4 header fit none of the formats in particular. The test
    // therefore shows the URI overload ignores these hints: FlacExtractorsFactory still returns a
    // FlacExtractor.
    Uri uri = Uri.parse("file:///sdcard/media.bin");
    Map<String, List<String>> headers =
        Collections.singletonMap("Content-Type", Collections.singletonList("video/mp4"));
    for (Object[] c : cases) {
      ExtractorsFactory factory = (ExtractorsFactory) c[0];
      Class<?> type = (Class<?>) c[1];
      // Two plain calls on the same factory let the identity checks below prove that nothing is
      // cached between calls.
      Extractor[] first = factory.createExtractors();
      Extractor[] second = factory.createExtractors();
      Extractor[] fromUri = factory.createExtractors(uri, headers);
      for (Extractor[] made : new Extractor[][] {first, second, fromUri}) {
        // The class's simple name is the failure message, which names the failing row.
        assertEquals(type.getSimpleName(), 1, made.length);
        assertTrue(type.getSimpleName(), type.isInstance(made[0]));
      }
      // Requires a new instance per call from both overloads. The second plain call and the URI
      // call are not compared with each other.
      assertNotSame(first[0], second[0]);
      assertNotSame(first[0], fromUri[0]);
    }
  }
}
