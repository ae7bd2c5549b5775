/*
 * Checks a single init against the server: the bridge logs success, the model holds both the local
 * and the server init data, an advertising id is recorded in the phone-info map, and the channel's
 * enabled-interface answer is ready. The first analytics callback is getAdjustAdid.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralavio.sdk.SdkTestCase;

import org.junit.Test;

import brasaria.android.helpshift.Brasaria_Base_HelpShift;

public class InitTest extends SdkTestCase {
	@Test
	public void initLoadsTheChannelAndPluginsFromTheServersData() throws Exception {
		init();
		assertTrue(bridge().contains("init Success"));
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		assertEquals("1017", model.localInitData.serviceId);
		assertTrue(model.netInitData.getUser_url().startsWith("http://127.0.0.1:"));
		assertTrue(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId").length() > 0);
		// the channel answers, and the analytics plug-ins came up before it
		assertEquals("{\"usercenter\":true,\"floatframe\":false,\"logout\":true}", Brasaria_Entry.getInstance(null).Brasaria_GetEnableInterface());
		// spreads fills in the order the analytics callback fires, so entry 0 is the first one.
		assertTrue(spreads.get(0).startsWith("getAdjustAdid|"));
		// the HelpShift entry plug-in is not in this build
		assertFalse(Brasaria_Base_HelpShift.isHelpShift_SDK);
	}
}
