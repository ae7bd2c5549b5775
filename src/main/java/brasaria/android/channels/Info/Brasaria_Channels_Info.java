/*
 * Exposes fixed channel identity values: a package name and class name through getters, plus two
 * version strings as public constants.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info
{
	private static final String PackageName="brasaria.android.channels.FB_Play";
	private static final String ClassName="Brasaria_GoogleFb_Charging";
	public static final String CHANNELS_VER="10587.004";
	
    public static final String Other_VER = "1.0";/*渠道其它信息版本*/
    
	public String getPackageName()
	{return PackageName;}
	
	public String getClassName()
	{return ClassName;}
	
	public String getChannelsVer()
	{return CHANNELS_VER;}

}
