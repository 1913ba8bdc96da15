/*
 * Shows stored push messages in a list and lets the user delete one or all of them. On create it
 * opens an FcmMessageDataSource, loads up to 1000 rows newest first into the static
 * notificationListmsg, and binds that list to a LazyAdapter. The static list and adapter let
 * addNotification, which needs no instance, prepend a message and refresh the screen while it is
 * bound. Deletes go to the database first, then to the in-memory list, then notifyDataSetChanged.
 * The back arrow and the back key both finish this screen and start ActivityHome with a slide
 * animation.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FCMmessageActivity extends Activity
{
	/**
	 * Shared by every instance and by the static addNotification; onCreate clears and refills it
	 * from the database, so a message added only through addNotification disappears on the next
	 * create unless it was also saved to the table.
	 */
	static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();

	public static LazyAdapter adaptermsg;
	public static FcmMessageDataSource gcmMessageDataSource;
	
	String TAG="FCMmessageActivity";
	static ListView listmsg;
	/**
	 * Filled by the token listener in onCreate once Firebase answers; it stays empty until that
	 * callback runs.
	 */
	private String regId = "";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fcmlist);

		ImageView linlay_back = (ImageView) findViewById(R.id.linlay_back);
		listmsg = (ListView) findViewById(R.id.listmsg);

		ImageView imagedeletemsg = (ImageView) findViewById(R.id.imagedeletemsg);

		try
		{

			// The listener is registered with this activity as its scope, so it is dropped when
			// the activity stops; a thrown error only prints a stack trace.
			FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(FCMmessageActivity.this, new OnSuccessListener<InstanceIdResult>() {
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {
					String newToken = instanceIdResult.getToken();
					Log.e("newToken", newToken);
					regId =newToken;
				}
			});


		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		

		try
		{
			gcmMessageDataSource = new FcmMessageDataSource(this);
			gcmMessageDataSource.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The limit goes to the SQL LIMIT clause and rows come back in descending id order, so the
		// newest stored message appears at the top.
		List<FcmMessage> listOfMessages = gcmMessageDataSource.get("1000");
		notificationListmsg.clear();
		notificationListmsg.addAll(listOfMessages);

		adaptermsg = new LazyAdapter(this, notificationListmsg, "M");

		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();

		imagedeletemsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clearInbox();
			}
		});

		linlay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();


				Intent i=new Intent(FCMmessageActivity.this,ActivityHome.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});


		try {

			// Routes the launching intent through onNewIntent so the first display gets the same
			// adapter refresh as intents delivered to an existing instance.
			onNewIntent(getIntent());
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Asks for confirmation first; Yes empties the database table, then the shared list, then
	 * refreshes the view, while Cancel only closes the dialog.
	 */
	private void clearInbox()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Clear Message!!!");

		alertDialogBuilder.setMessage("Are you sure want to clear all Messages?.");

		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1)
			{
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();

				arg0.dismiss();
			}
		});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();

					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * Only refreshes the adapter and does not read the intent; the try block keeps a null adapter
	 * from ending the call with an exception.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {

			adaptermsg.notifyDataSetChanged();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so changes made to
	 * notificationListmsg show after notifyDataSetChanged without setting a new adapter.
	 */
	public class LazyAdapter extends BaseAdapter {

		private Context activity;
		private List<FcmMessage> data;
		private LayoutInflater inflater = null;
		String TAG="LazyAdapter";
		/**
		 * Shadows the activity's static field of the same name, so row deletes go through this
		 * instance and not the one opened in onCreate.
		 */
		private FcmMessageDataSource gcmMessageDataSource;
		
		public LazyAdapter(Context contfrggcminbox,
				LinkedList<FcmMessage> notificationList, String poststringmsg)
		{
			this.activity = contfrggcminbox;
			data = notificationList;
			inflater = (LayoutInflater) contfrggcminbox.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position number, not the FcmMessage; getView reads the message from data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates list_row only when no recycled view is offered and caches its child views
			// in a ViewHolder tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row, parent,
						false);

				holder = new ViewHolder();

				holder.titleTV = (TextView) convertView.findViewById(R.id.titleTxt);
				holder.messageTV = (TextView) convertView.findViewById(R.id.messageTxt);
				holder.dateTimeTV = (TextView) convertView.findViewById(R.id.arrivedTime);
				holder.imgdelete  = (ImageView)convertView.findViewById(R.id.imgdelete);
				convertView.setTag(holder);
			}

			else

				holder = (ViewHolder) convertView.getTag();
			
			final FcmMessage gcmMessage = data.get(position);
			String msg= gcmMessage.getMessage();
			
			Log.e(TAG, "msg : "+msg);
			holder.titleTV.setText(gcmMessage.getTitle());
			// A new listener is attached on every bind, replacing the one left from the row's
			// previous position, so the click acts on the message currently shown in that row.
			holder.imgdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try
					{
					int id= gcmMessage.getId();

						// the adapter keeps its own lazily opened data source
						if(gcmMessageDataSource==null)
						{
							gcmMessageDataSource = new FcmMessageDataSource(activity);
							gcmMessageDataSource.open();
						}

					// Removes the row from the table by id, then from the list by position, then
					// redraws; if any step throws, the exception is swallowed and the later steps
					// do not run.
					gcmMessageDataSource.deletemsg(id);
					data.remove(position);
					notifyDataSetChanged();
					}
					catch(Exception e)
					{}
				}
			});

			holder.messageTV.setText(gcmMessage.getMessage());
			
			holder.dateTimeTV.setText(gcmMessage.getDateTime().trim());
			
			return convertView;
		}

		public class ViewHolder {

			public TextView titleTV;
			public TextView messageTV;
			public TextView dateTimeTV;
			public ImageView imgdelete;
		}
		
		
	}

	/**
	 * Adds a message to the top of the shared list only, not to the database, stamped with the
	 * current time formatted as dd-MMM-yyyy HH:mm:ss with US month names.
	 */
	public static void addNotification(String Title, String Message) {

		
		try {
			System.out.println("add notification method enter");

			String title=Title;
			
			// A null title becomes an empty string, while a null message is kept as null.
			if(Title==null)
			{
				title="";
			}
					
			String message=Message;
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.US);
			String currentDateandTime = sdf.format(new Date());
	
			FcmMessage gcmMessage = new FcmMessage();

			gcmMessage.setMessage(message);
			gcmMessage.setTitle(title);
			gcmMessage.setDateTime(currentDateandTime);

			notificationListmsg.addFirst(gcmMessage);

			// adaptermsg is null until the first onCreate, so calls made before the screen exists
			// only update the list, which onCreate then clears.
			if (adaptermsg != null) {
				adaptermsg.notifyDataSetChanged();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Same navigation as the back arrow: finish this screen, then open ActivityHome with the slide
	 * transition.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
		Intent i=new Intent(FCMmessageActivity.this,ActivityHome.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
