/*
 * Drives the account dialogs end to end through the player helper. Each test runs init(), calls a
 * BrasariaBasePlugin entry point, clicks and types into whatever dialog is in front, then checks
 * the messages the game received, the latest toast and the stored user list. The helpers build on
 * each other: register opens Login and then the New account form, accountLogin needs the login
 * options dialog already in front, and lastLogin reads the newest received message as a successful
 * login. Server state, such as the force-bind switch or an account marked for deletion, is set on
 * the server before the calls that meet it.
 */
package brasaria.android.channels.sea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.sdk.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.info.Brasaria_UserInfo;

public class AccountTest extends SdkTestCase {
	/**
	 * Settling after Login lets the dialog it opens come to the front before the caller clicks
	 * anything.
	 */
	private void login() throws Exception {
		BrasariaBasePlugin.Login(player.game);
		player.settle();
	}

	/** New account from the account dialog. */
	private void register(String name, String pwd) throws Exception {
		// This only works while no account is stored. Once one is, Login shows the account chooser
		// first, so the later steps click Another account before New account.
		login();
		player.click("New account");
		player.type("Account", name);
		player.type("Password", pwd);
		player.click("Register");
	}

	/**
	 * Expects the login options dialog in front, as it is after clicking Another account.
	 */
	private void accountLogin(String name, String pwd) throws Exception {
		player.click("Account login");
		player.type("Account", name);
		player.type("Password", pwd);
		player.click("Log in");
	}

	/**
	 * Received messages read "type code info", and a successful login is type 0 with code 0. The
	 * four characters "0 0 " are cut off and the rest is parsed as the user JSON. The message
	 * itself is the assertion text, so a failure shows what came instead.
	 */
	private JSONObject lastLogin() throws Exception {
		String last = last(received());
		assertTrue(last, last.startsWith("0 0 "));
		return new JSONObject(last.substring(4));
	}

	@Test
	public void accountLoginWithRegisteredNameAndPassword() throws Exception {
		init();
		register("alice", "pw1");
		BrasariaBasePlugin.Logout(player.game);
		login();
		player.click("Another account");
		// describeFront lists each text of the front dialog in brackets, in order.
		assertEquals("[Log in to play] [Account login] [New account] [Facebook] [Google] [Play as guest] [User agreement]", player.describeFront());
		accountLogin("alice", "pw1");
		JSONObject info = lastLogin();
		assertEquals("alice", info.getString("userName"));
		assertEquals("brasaria", info.getString("login_channel"));
		assertEquals("0000", info.getString("userPlatformId"));
		assertEquals("brasaria_sea", info.getString("strPlatName"));
		// The sid handed to the game must equal the token kept in the first stored user.
		assertEquals(info.getString("sid"), Brasaria_UserInfo.getUserInfoList(player.game, false, false).get(0).getUserToken());
		assertEquals("Welcome, alice", ShadowToast.getTextOfLatestToast());
		// A null front means no dialog is left open after the login.
		assertEquals(null, player.front());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		init();
		register("alice", "pw1");
		BrasariaBasePlugin.Logout(player.game);
		login();
		player.click("Another account");
		// The count is taken before the refused attempts, so the last assert proves that neither
		// the wrong password nor the empty one sent anything to the game.
		int sent = received().size();
		accountLogin("alice", "nope");
		assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
		// The form stays up after the wrong password, so the field can be cleared in place.
		player.type("Password", "");
		player.click("Log in");
		assertEquals("Password must not be empty", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, received().size());
	}

	@Test
	public void newAccountAndTakenName() throws Exception {
		init();
		register("bob", "pw");
		assertEquals("bob", lastLogin().getString("userName"));
		int sent = received().size();
		BrasariaBasePlugin.Logout(player.game);
		login();
		player.click("Another account");
		player.click("New account");
		player.type("Account", "bob");
		player.type("Password", "other");
		player.click("Register");
		assertEquals("This account name is taken", ShadowToast.getTextOfLatestToast());
		// The logout adds one message and the refused registration adds none, hence sent + 1.
		assertEquals(sent + 1, received().size());
	}

	@Test
	public void touristLaterThenBindAndSameDeviceSameAccount() throws Exception {
		init();
		login();
		player.click("Play as guest");
		// Without the force-bind switch, the bind form offers Later and Close.
		assertEquals("[Bind your guest account] [Account: ] [Password: ] [Bind] [Later] [Close]", player.describeFront());
		player.click("Later");
		JSONObject tourist = lastLogin();
		assertEquals("guest", tourist.getString("login_channel"));
		assertEquals("Welcome, Guest", ShadowToast.getTextOfLatestToast());
		BrasariaBasePlugin.Logout(player.game);
		login();
		player.click("Another account");
		player.click("Play as guest");
		player.type("Account", "carol");
		player.type("Password", "pw");
		player.click("Bind");
		// Binding the guest of the same device keeps the userId the guest already had.
		assertEquals(tourist.getString("userId"), lastLogin().getString("userId"));
		assertEquals("Welcome, carol", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forceBindOffersNoLaterOrClose() throws Exception {
		// The switch is set before init, so it is in place for the first Login.
		server.forceBindSwitch = "1";
		init();
		login();
		player.click("Play as guest");
		assertEquals("[Bind your guest account] [Account: ] [Password: ] [Bind]", player.describeFront());
	}

	@Test
	public void loginAgainByTokenAndAfterLogoutTheSwitchList() throws Exception {
		init();
		register("dave", "pw");
		// A Login while the stored user is still logged in goes straight through with no dialog.
		// The register login plus this one make the 2 received messages.
		login();
		assertEquals(null, player.front());
		assertEquals("dave", lastLogin().getString("userName"));
		assertEquals(2, received().size());
		BrasariaBasePlugin.Logout(player.game);
		player.settle();
		// Logout reports type 1, code 0, with empty info.
		assertEquals("1 0 ", last(received()));
		Brasaria_UserInfo stored = Brasaria_UserInfo.getUserInfoList(player.game, false, false).get(0);
		// The user stays stored but its login flag drops to 0, so the next Login shows the chooser
		// instead of logging in.
		assertEquals(0, stored.getUserLoginFlag());
		assertFalse(stored.getUserID().isEmpty());
		login();
		assertEquals("[Choose an account] [dave] [Another account]", player.describeFront());
		player.click("dave");
		assertEquals("dave", lastLogin().getString("userName"));
	}

	@Test
	public void reLoginReportsThroughTheSwitch() throws Exception {
		init();
		register("erin", "pw");
		BrasariaBasePlugin.ReLogin(player.game);
		player.settle();
		assertEquals("[Choose an account] [erin] [Another account]", player.describeFront());
		player.click("erin");
		// ReLogin goes through the switching path: the bridge logs SwitchingAccount, and the login
		// message has no data field.
		assertTrue(bridge().contains("Log is SwitchingAccount "));
		assertFalse(lastLogin().has("data"));
	}

	@Test
	public void logoutWithNobodyLoggedInShowsTheUserIdError() throws Exception {
		init();
		BrasariaBasePlugin.Logout(player.game);
		player.settle();
		// With nobody logged in, Logout only shows a toast and sends nothing to the game.
		assertEquals("User id error, please log in again", ShadowToast.getTextOfLatestToast());
		assertTrue(received().isEmpty());
	}

	@Test
	public void userCenterForBoundUsersAndBindFirstForTourists() throws Exception {
		init();
		login();
		player.click("Play as guest");
		player.click("Later");
		// For a guest, the user center first shows the bind form. After Bind, the page opens with
		// the token of the freshly bound user in its jsonStr.
		BrasariaBasePlugin.ShowUserCenter(player.game, "");
		player.settle();
		player.type("Account", "fay");
		player.type("Password", "pw");
		player.click("Bind");
		String token = Brasaria_UserInfo.getUserInfoList(player.game, false, false).get(0).getUserToken();
		assertTrue(player.describeFront(), player.describeFront().endsWith("/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}]"));
		player.click("Close");
		BrasariaBasePlugin.GoCenter(player.game);
		player.settle();
		assertTrue(player.describeFront().contains("/sdk/index.do?jsonStr="));
	}

	@Test
	public void exitDialogConfirmAndCancel() throws Exception {
		init();
		BrasariaBasePlugin.OnAppQuit(player.game);
		player.settle();
		assertEquals("[Do you want to quit the game?] [Confirm] [Cancel]", player.describeFront());
		player.click("Cancel");
		assertFalse(player.game.isFinishing());
		BrasariaBasePlugin.OnAppQuit(player.game);
		player.settle();
		player.click("Confirm");
		assertTrue(player.game.isFinishing());
	}

	@Test
	public void agreementAndForgotPasswordPages() throws Exception {
		init();
		login();
		player.click("User agreement");
		assertTrue(player.describeFront().endsWith("/sdk/toProtocol.do]"));
		player.click("Close");
		login();
		player.click("Account login");
		player.type("Account", "gus");
		player.click("Forgot password?");
		// The forgot-password URL carries a uname entry in its URL-encoded jsonStr.
		assertTrue(player.describeFront().endsWith("/sdk/forgetPwd.do?jsonStr=%7B%22uname%22%3A%22Z3Vz%22%7D]"));
		player.click("Close");
		// Closing the page returns to the login form with the typed account kept and the password
		// still empty.
		assertEquals("[Account login] [Account: gus] [Password: ] [Log in] [Forgot password?]", player.describeFront());
	}

	@Test
	public void accountAwaitingDeletionShowsTheMessageAndSendsNoLogin() throws Exception {
		init();
		register("hal", "pw");
		// The account is marked after it logged in, so the next Login meets the deletion state,
		// shows only the toast and sends no login message.
		server.markForDeletion("hal");
		int sent = received().size();
		login();
		assertEquals("This account is awaiting deletion", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, received().size());
	}
}
