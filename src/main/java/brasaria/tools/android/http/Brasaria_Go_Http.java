package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Posts a form body to the SDK's servers and returns the reply's body, or null when the request
 * fails.
 */
public class Brasaria_Go_Http
{
	private static final int TIMEOUT = 15000;

	public Brasaria_Go_Http(Context context)
	{
	}

	/**
	 * @param isGzip		unused: replies are read as they come
	 * @param isPost		false sends the params in the query string
	 * @param header		request headers, may be null
	 * @param retry			how many more tries after a failed one
	 */
	public String Get_HttpString(String url, String params, boolean isGzip, boolean isPost, Map<String, String> header, int retry)
	{
		for (int i = 0; i <= retry; i++)
		{
			HttpURLConnection conn = null;
			try
			{
				conn = (HttpURLConnection) new URL(isPost || params == null ? url : url + "?" + params).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (header != null)
				{
					for (Map.Entry<String, String> entry : header.entrySet())
						conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
				if (isPost)
				{
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(params == null ? new byte[0] : params.getBytes(StandardCharsets.UTF_8));
					out.close();
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					Logs.i("info", "Brasaria_Go_Http " + url + " code = " + conn.getResponseCode());
					continue;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					body.write(buf, 0, n);
				in.close();
				return body.toString("UTF-8");
			}
			catch (Exception e)
			{
				Logs.i("info", "Brasaria_Go_Http " + url + " e = " + e);
			}
			finally
			{
				if (conn != null)
					conn.disconnect();
			}
		}
		return null;
	}
}
