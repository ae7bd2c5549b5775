/*
 * Payment results: a charge's success or failure with sale type and price, and an order's outcome.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack
{
	public void Brasaria_PaymentSuccess(int chargePartStyle, String saleType, String price);

	public void Brasaria_OrderSuccess(int orderCode, String mallOrderNum, String paramsStr);

	public void Brasaria_PaymentFail(int chargePartStyle, String saleType, String price);
}
