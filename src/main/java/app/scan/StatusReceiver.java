package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BaseBundle;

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
		try
		{
			final BaseBundle bundle = intent.getExtras();
			final String type = bundle.getString("Type");
			final String eval1 = bundle.getString("Value");
			bundle.getString("Dest");
			String barcode = bundle.getString("Barcode");
			final String bar = bundle.getString("BarcodeType");
			final boolean b = bundle.getBoolean("ShowType");
			final MainActivity activity = this.activity;
			if ("SHOW".equals(type))
			{
				activity.showToast(eval1, b);
				return;
			}
			else
				if (type.compareTo("State") == 0)
				{
					activity.stateView.setText(eval1);
					activity.stateView.setTextColor(eval1.endsWith("SUCCESS") ? Color.GREEN : Color.RED);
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
								activity.handleResult(barcode, bar);
							}
							finally
							{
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
