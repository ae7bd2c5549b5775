package brasaria.android.callback;

/**
 * Results of init, login, logout, account switch and exit, as the game receives them.
 */
public interface Brasaria_CallBackListener
{
	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int failCode);

	public void Brasaria_LoginSuccess(String sessionID, String userInfo);

	public void Brasaria_LoginFail(int failCode);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int failCode);

	public void Brasaria_SwitchingAccount(boolean isSuccess, String token, String userInfo);

	public void Brasaria_ExitGame();
}
