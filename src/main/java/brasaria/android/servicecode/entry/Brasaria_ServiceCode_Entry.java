package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The service code (pCode): serviceId, channelId, deviceGroupId and localeId joined.
 */
public class Brasaria_ServiceCode_Entry
{
	private static Brasaria_ServiceCode_Entry mInstance = new Brasaria_ServiceCode_Entry();

	public static Brasaria_ServiceCode_Entry getInstance(Activity act)
	{
		return mInstance;
	}

	/**
	 * @param def	the answer before the init data is loaded
	 */
	public String Brasaria_getServiceCode(String def)
	{
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		if (Brasaria_Statics.IsNull(local.serviceId))
			return def;
		return local.serviceId + local.channelId + local.deviceGroupId + local.localeId;
	}
}
