/*
 * Checks the text FormatUtils makes: durations from a millisecond string as m:ss, or h:mm:ss once
 * there is an hour, an empty string for null, and sizes that step up a unit every 1024 bytes.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;

import app.util.FormatUtils;

import org.junit.Test;

public class FormatRulesTest {
    @Test
    public void durationsTakeHoursOnlyWhenThereAreAndEmptyForNoNumber() {
        assertEquals("1:05", FormatUtils.formatDuration("65000"));
        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        assertEquals("1:02:05", FormatUtils.formatDuration("3725000"));
        assertEquals("", FormatUtils.formatDuration(null));
    }

    @Test
    public void sizesStepByThousandTwentyFour() {
        assertEquals("1023 B", FormatUtils.formatSize(1023));
        assertEquals("1.5 KB", FormatUtils.formatSize(1536));
        assertEquals("5.0 MB", FormatUtils.formatSize(5L * 1024 * 1024));
    }
}
