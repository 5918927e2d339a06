package com.torbenix.littlechess.activities;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnitOneTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void downloadOpensTheUnitScreenWithTheFilesOnDisk() {
        final LevelActivity level = host.reachLevelScreen(51.51, -0.13);
        final UnitActivity unit = host.downloadAndOpenUnit1(level);
        assertTrue(new File(Global.getDataDirectory() + "1/1/story/1.jpg").isFile());
        unit.findViewById(R.id.unit_home).performClick();
        assertTrue(host.settle() instanceof LevelActivity);
    }
}
