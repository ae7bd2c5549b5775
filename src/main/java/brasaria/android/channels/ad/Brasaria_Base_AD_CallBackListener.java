package brasaria.android.channels.ad;

/**
 * What an ad reports back to the game.
 */
public interface Brasaria_Base_AD_CallBackListener
{
	public void Clicked();

	public void Closed();

	public void VideoAdCompleted();
}
