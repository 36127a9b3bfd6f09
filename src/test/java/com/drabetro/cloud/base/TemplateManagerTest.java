/*
 * Checks that TemplateManager reads the home template and the nav type from the start data stored
 * in AppData: 1 and 2 when the data has no templates, and the stored values once data with type 3
 * and navtype 4 is set.
 */
package com.drabetro.cloud.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home template and the detail page layout come from the start data's display.style.templates. */
@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    @Test
    public void homeTemplateIsReadFromTheStartDataAndDefaultsToTheSlidingMenu() {
        Context context = RuntimeEnvironment.getApplication();
        AppData.getInstance().setSplashStartEntity(new SplashStartEntity(), context);
        assertEquals(1, TemplateManager.getTemplates(context));
        assertEquals(2, TemplateManager.getNavType(context));

        AppData.getInstance().setSplashStartEntity(FastJsonTools.createJsonBean(
                "{\"display\":{\"style\":{\"templates\":{\"type\":3,\"navtype\":4}}}}", SplashStartEntity.class), context);
        // The values are read after cleanAllData, so clearing AppData's other data must not reset
        // what the manager reads.
        AppData.getInstance().cleanAllData();
        assertEquals(3, TemplateManager.getTemplates(context));
        assertEquals(4, TemplateManager.getNavType(context));
    }
}
