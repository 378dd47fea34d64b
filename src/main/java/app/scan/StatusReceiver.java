/*
 * Receives status broadcasts for the activity and dispatches on the Type extra. A SHOW type
 * becomes a toast, State updates the state line, FlushSInfo refreshes the query table, and Decode
 * passes the barcode to handleResult. ConnectThread sends the State messages this receiver
 * colours.
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import allador.sqsamplesquery.MainActivity;

public final class StatusReceiver extends BroadcastReceiver
{
	public final MainActivity activity;


	public StatusReceiver(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, Intent intent)
	{
		// Any Exception, such as one from a missing extras bundle or a null Type, is printed and
		// dropped instead of leaving onReceive.
		try
		{
			final Bundle bundle = intent.getExtras();
			final String type = bundle.getString("Type");
			final String value = bundle.getString("Value");
			String barcode = bundle.getString("Barcode");
			final String barcodeType = bundle.getString("BarcodeType");
			final boolean longTime = bundle.getBoolean("ShowType");
			if ("SHOW".equals(type))
			{
				activity.showToast(value, longTime);
				return;
			}
			else
				if (type.compareTo("State") == 0)
				{
					activity.stateView.setText(value);
					// Green only when the message ends with SUCCESS, as ConnectThread's success
					// message does; every other state text is shown red.
					activity.stateView.setTextColor(value.endsWith("SUCCESS") ? Color.GREEN : Color.RED);
				}
				else
					if (type.compareTo("FlushSInfo") == 0)
					{
						activity.refreshQueryTable();
					}
					else
						if (type.compareTo("Decode") == 0 && !activity.busy)
						{
							// Only one decode result is handled at a time.
							activity.busy = true;
							try
							{
								activity.handleResult(barcode, barcodeType);
							}
							finally
							{
								// Clearing in finally keeps a throwing handleResult from leaving
								// later Decode broadcasts ignored.
								activity.busy = false;
							}
						}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
