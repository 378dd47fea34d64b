/*
 * Runs the host connection off the UI thread. It reads the host name, sends a link barcode for it
 * through the native library under that library's shared lock, and records the outcome in the
 * activity's pending count. A state broadcast then reports success or failure. The progress dialog
 * shown by the caller is dismissed at the end in every path that returns normally.
 */
package app.scan;

import android.content.Intent;
import android.os.Environment;

import java.util.concurrent.locks.ReentrantLock;

import allador.sqsamplesquery.MainActivity;
import allador.sqsamplesquery.jniUtils;

public final class ConnectThread extends Thread
{
	public final MainActivity activity;


	public ConnectThread(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		MainActivity.hostName = activity.readHostName();

		// An empty host name skips the send, but the dialog is still dismissed below.
		if (MainActivity.hostName.length() != 0)
		{
			final String barcode = "link:" + MainActivity.hostName;
			final String extPath = Environment.getExternalStorageDirectory() + "/AllaDor";
			final String sid = MainActivity.sid;
			final ReentrantLock lock = jniUtils.sqsLock;
			String msg;
			// Serialises the native call with other users of the same lock; unlocking in finally
			// releases the lock even if the call throws.
			lock.lock();
			try
			{
				msg = jniUtils.sqs_send_barcode(extPath, barcode, sid, "Auto");
			} finally
			{
				lock.unlock();
			}
			if (msg != null && msg.startsWith("SUCCESS"))
			{
				// A pending count of 1 makes the connect button ignore further presses, since
				// MainButtonListener starts a connection only while it is 0.
				activity.pendingCount = 1;
				if (barcode.startsWith("link:") || barcode.startsWith("login:"))
				{
					final Intent intent = new Intent("AllaDorQueryMSG");
					intent.putExtra("Type", "State");
					msg = barcode + " SUCCESS";
					intent.putExtra("Value", msg);
					activity.sendBroadcast(intent);
				}
			} else
			{
				activity.pendingCount = 0;
				final Intent intent = new Intent("AllaDorQueryMSG");
				intent.putExtra("Type", "State");
				msg += "(" + MainActivity.hostName + ")";
				intent.putExtra("Value", msg);
				activity.sendBroadcast(intent);
			}
		}
		activity.progressDialog.dismiss();
	}
}
