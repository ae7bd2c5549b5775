/*
 * Result of a gift exchange: package id and tips, or a fail code.
 */
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack
{
	public void Brasaria_Success(String packageId, String tips);

	public void Brasaria_Fail(int failCode);
}
