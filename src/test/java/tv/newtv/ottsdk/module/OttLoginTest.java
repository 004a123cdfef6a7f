/*
 * Checks the OTT SDK's modules after NativeApi.init. A common device login must answer status "0".
 * CmsEpg must then return a panel list and throw NTException with return code -2 for an unknown
 * page. A TYPE_KONKA login without a licence must answer exactly {"status":"-1"}.
 */
package tv.newtv.ottsdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;

@RunWith(RobolectricTestRunner.class)
public class OttLoginTest {

    @Test
    public void modulesAnswerAfterDeviceLogin() throws Exception {
        NativeApi.init("00:11:22:33:44:55", "api.tvsdk.example", "", "/tmp");
        OttLogin login = new OttLogin();
        login.init(RuntimeEnvironment.getApplication());
        String device = login.deviceLogin(OttLogin.TYPE_COMMON);
        // The login reply is the assertion message, so a failed check prints the whole reply.
        assertTrue(device, device.contains("\"status\":\"0\""));

        assertNotNull(new CmsEpg().getPanelList());
        try {
            new CmsEpg().getPageInfo("no-such-page");
            // Reached only if getPageInfo returns instead of throwing.
            fail("no answer expected");
        } catch (NTException e) {
            // The return code -2 is the expected result for a page that does not exist.
            assertEquals(-2, e.getRetCode());
        }
    }

    @Test
    public void konkaLoginWithoutLicenseFails() {
        OttLogin login = new OttLogin();
        login.init(RuntimeEnvironment.getApplication());
        // The whole reply is compared as a string, so any extra field would fail the test.
        assertEquals("{\"status\":\"-1\"}", login.deviceLogin(OttLogin.TYPE_KONKA));
    }
}
