/*
 * Reads the saved update server address and shows a toast and stops when it is missing. Otherwise
 * it fetches /version over HTTP on a thread-pool AsyncTask. doInBackground hands the raw body, or
 * null on any failure, to onPostExecute on the main thread. onPostExecute parses the body,
 * compares it with the installed versionCode and shows the outcome as a toast.
 */
package com.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvania.R;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Version check from the About screen: asks the update server saved in SharedPreferencesUtil for
 * its newest version ({"VersionCode":n,"VersionName":"x"} from GET /version) in the background and
 * compares it with the installed version code.
 */
public class UpdateManager
{
	private Context m_context;

	public UpdateManager(Context context)
	{
		m_context = context;
	}

	public void checkUpdate()
	{
		final String strIp = SharedPreferencesUtil.getUpdateSvrIp();
		final int s32Port = SharedPreferencesUtil.getUpdateSvrPort();
		// An empty host or a port of zero or less means no request is made at all.
		if (TextUtils.isEmpty(strIp) || s32Port <= 0)
		{
			Toast.makeText(m_context, R.string.update_no_server, Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Object, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				HttpURLConnection conn = null;
				InputStream in = null;
				try
				{
					conn = (HttpURLConnection) new URL("http://" + strIp + ":" + s32Port + "/version").openConnection();
					// Connecting and each read are capped at 10 seconds, so a silent server ends
					// in the unreachable toast rather than a task that never finishes.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Any status other than 200 falls through to the null return.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						// The loop reads until read reports the end of the stream. The bytes are
						// decoded as UTF-8 only after all of them are in, so a character split
						// across two chunks stays whole.
						for (int n; (n = in.read(buf)) > 0;)
						{
							out.write(buf, 0, n);
						}
						in.close();
						return out.toString("UTF-8");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// This close covers the case where reading throws before the close inside the
					// try is reached.
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (conn != null)
					{
						conn.disconnect();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				String strText;
				try
				{
					// A null or non-JSON result makes this throw. A failed request and a reply
					// without VersionCode or VersionName both end in the catch below.
					JSONObject json = new JSONObject(result);
					PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
					// For example, a server VersionCode of 12 against an installed 11 shows the
					// new-version text; an equal or lower code shows the is-latest text.
					if (json.getInt("VersionCode") > info.versionCode)
					{
						strText = m_context.getString(R.string.update_new_version, json.getString("VersionName"), info.versionName);
					}
					else
					{
						strText = m_context.getString(R.string.update_is_latest, info.versionName);
					}
				}
				catch (Exception e)
				{
					// no reply, or none that names a version
					strText = m_context.getString(R.string.update_unreachable);
				}
				Toast.makeText(m_context, strText, Toast.LENGTH_SHORT).show();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
