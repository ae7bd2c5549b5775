package brasaria.android.callback;

/**
 * Receives the results of channel commands: data[0] names the command, the rest is its answer.
 */
public interface Brasaria_SpreadsCallBack
{
	public void Brasaria_Spreads(String... data);
}
