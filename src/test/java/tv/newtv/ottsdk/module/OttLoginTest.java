package tv.newtv.ottsdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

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
        assertTrue(device, device.contains("\"status\":\"0\"") && device.contains("00:11:22:33:44:55"));

        assertTrue(new CmsEpg().getPanelList().toString().contains("p-home"));
        Map<String, String> ad = new HashMap<>();
        ad.put("adspace", "boot");
        assertTrue(new AD().getAD(ad).toString().contains("ad-1"));
        assertTrue(new Upgrade().getUpgradeInfo(Upgrade.APP_UPGRADE, 0, Upgrade.MAC_TYPE_ETH).toString().contains("versionCode"));
        new UserLog().logUpload(1, "started");

        Map<String, String> buy = new HashMap<>();
        buy.put("productId", "vip-month");
        String order = new Pay().scanPay(1, buy).toString();
        String id = order.replaceAll(".*\"businessOrderId\":\"([^\"]+)\".*", "$1");
        assertTrue(new Pay().queryPaPayOrder(id).toString().contains("UNPAID"));
        buy.put("businessOrderId", id);
        try {
            new Pay().unifyRefund(buy);
            fail("an unpaid order was refunded");
        } catch (NTException e) {
            assertEquals(-4, e.getRetCode());
        }
        try {
            new CmsEpg().getPageInfo("no-such-page");
            fail("no answer expected");
        } catch (NTException e) {
            assertEquals(-2, e.getRetCode());
        }
    }

    @Test
    public void konkaLoginWithoutLicenseFails() {
        OttLogin login = new OttLogin();
        login.init(RuntimeEnvironment.getApplication());
        assertEquals("{\"status\":\"-1\"}", login.deviceLogin(OttLogin.TYPE_KONKA));
    }
}
