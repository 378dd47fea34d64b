/*
 * One click listener class serves several buttons. Each instance is built with an action code that
 * picks what a click does: request focus, exit the process, cycle the view, refresh the query
 * table, do nothing, or start a host connection.
 */
package app.scan;

import android.app.ProgressDialog;
import android.view.View;

import allador.sqsamplesquery.MainActivity;
import allador.sqsamplesquery.R;

public final class MainButtonListener implements View.OnClickListener
{
	public final int action;
	public final MainActivity activity;


	public MainButtonListener(final MainActivity activity, final int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (action)
		{
			case 0:
				activity.decoder.sendEmptyMessage(R.id.auto_focus);
				return;
			case 1:
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			case 2:
				final int vid = activity.viewId;
				if (vid == 0)
					activity.viewId = 1;
				else
					if (vid == 1)
						activity.viewId = 2;
					else
						if (vid == 2)
							activity.viewId = 0;
				MainActivity.resumed = true;
				activity.decoder.sendEmptyMessage(R.id.restart_preview);
				return;
			case 3:
				activity.refreshQueryTable();
				return;
			case 4:
				return;
			default:
				// Starts a connection only when none is pending: shows a progress dialog and runs
				// ConnectThread, which dismisses the dialog when it is done.
				if (activity.pendingCount == 0)
				{
					activity.progressDialog = ProgressDialog.show(activity, "AllaDor", "Connect to host ......", true);
					new ConnectThread(activity).start();
				}
		}
	}
}
