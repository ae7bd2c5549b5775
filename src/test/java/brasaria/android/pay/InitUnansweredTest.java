/*
 * Runs init with no server, so the init request fails with code -1. Login and onResume afterwards
 * send nothing to the game and open no dialog.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.sdk.SdkTestCase;

import org.junit.Test;

public class InitUnansweredTest extends SdkTestCase {
	@Override
	protected boolean withServer() {
		return false;
	}

	@Test
	public void initFailsWithTheNetworkCodeAndTheGameGoesOn() throws Exception {
		init();
		assertTrue(bridge().contains("init failed code=-1"));
		BrasariaBasePlugin.Login(player.game);
		Brasaria_Entry.getInstance(player.game).onResume();
		player.settle();
		assertTrue(received().isEmpty());
		assertEquals(null, player.front());
	}
}
