/*
 * Checks that ChannelUtils.getChannel reads one channel name for the test application and falls
 * back to a default name for a null context.
 */
package com.zalvidex.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {
    @Test
    public void channelComesFromConfigJsonOrTheDefault() {
        assertEquals("官方渠道", ChannelUtils.getChannel(RuntimeEnvironment.getApplication()));
        assertEquals("默认渠道", ChannelUtils.getChannel(null));
    }
}
