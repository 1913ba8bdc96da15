/*
 * Drives the home screen. It reads the saved language, user name, pin and user type from default
 * shared preferences, fills the icon menu grids chosen by that type, and wires each menu tap to
 * start another screen, finishing this one first. Several AsyncTasks call the server with the
 * stored credentials and update views on the main thread: a sales target strip, a company message
 * for the scrolling marquee, banner images for the slider, the last transactions in a horizontal
 * list and, from the side menu dialog, wallet balances. Banner and company results are kept in
 * static lists on AppUtils, so a later visit reuses them instead of fetching again. The target and
 * balance panels are shown briefly and then reset by timer tasks, and at the end of onCreate the
 * push token is sent to the server until the server acknowledges it.
 */
package com.CyteTra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CyteTra.apes.ApesHome;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * Activity that owns every view reference below. The inner AsyncTasks and adapters are non-static
 * so they can read and change these fields directly from their main-thread callbacks.
 */
public class ActivityHome extends Activity
{   
	/**
	 * Banner carousel. Its adapter is set either from the cached AppUtils.bannerlist in onCreate
	 * or after GetBannerListyy finishes.
	 */
	private Slider slider;
	/**
	 * linlaymain_dmr and linlayhidecheckbal belong to the side menu dialog and are only assigned
	 * in openFloatDialog, so GetBalanceInfo and HideBalanceRow depend on that dialog having been
	 * built first.
	 */
	private LinearLayout linlaytargetbanner, linlaymain_dmr,linlayhidecheckbal, linlayfosgrid, linlayrechargegrid;
	/**
	 * aviLoadingIndicatorView is the target strip's spinner on the main layout;
	 * aviLoadingIndicatorViewsbb is the balance spinner inside the side menu dialog and is
	 * assigned there.
	 */
	private AVLoadingIndicatorView aviLoadingIndicatorView, aviLoadingIndicatorViewsbb;
	private FloatingActionButton refresh_fab;
	private ImageView imagechat;
	/**
	 * txtmainbal, txtdmrbal and refreshbalance come from the side menu dialog; the rest are found
	 * in the main layout in onCreate.
	 */
	private TextView txtmainbal, txtdmrbal,refreshbalance,saletarget, remainingtarget,txtaddmoney,marqueetext,txtdmttarget,txtdmtsale;

	/**
	 * Side menu dialog, rebuilt on every openFloatDialog call. onBackPressed dismisses it if it is
	 * showing and stays null until the menu is first opened.
	 */
	private Dialog dialogfloating;
	private MyAdaptersimple madpflt;
	/**
	 * Labels currently backing each grid. The click handlers index these by the tapped position,
	 * so each must be the very array handed to that grid's adapter. They start empty and are
	 * replaced in onCreate according to the user type.
	 */
	private String[] menuItemsrecharge = {}, menuItemspayment ={}, menuItemsreport = {}, menuItemsother = {}, menuItemsfos = {}, menuItemsfloat = {};
	/**
	 * Drawable ids parallel to the label arrays above. The adapters take their item count from
	 * these, so each icon array and its label array must have the same length.
	 */
	private int[] mThumbIdsfinalrecharge = {}, mThumbIdsfinalpayment = {}, mThumbIdsfinalreport = {}, mThumbIdsfinalother = {}, mThumbIdsfinalfos = {}, mThumbIdsfinalfloat = {};
	/**
	 * Grids placed inside the scrolling page; their heights are set by setDynamicHeight after each
	 * adapter is attached.
	 */
	private ScrollableGridView gridviewtabrech, gridviewtabpayment, gridviewtabreport, gridviewtabother, gridviewtabfos;
	private AdapterMainSlider banneradapter = null;
	/**
	 * True for two seconds after a back press; a second press inside that window finishes the
	 * activity.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;

	/**
	 * Push token. It is first the value saved in the ah_firebase1 preferences, and onCreate may
	 * replace it with a Firebase callback result or with
	 * MyFirebaseMessagingService.refreshedToken.
	 */
	private String regId1 = null;
	/**
	 * Backing list for the horizontal recent transactions list. lastTxnload clears and refills it,
	 * then hands it to a new HLVAdapter.
	 */
	private List<ModelRechargeTxn> last10list = new ArrayList<>();

	/**
	 * Builds the screen in a fixed order: locale, credentials into AppUtils, menu grids by user
	 * type, marquee, banners, company message, click listeners, the target request, recent
	 * transactions and finally push token registration. All network work is started here without
	 * waiting; results arrive later through each AsyncTask's onPostExecute on the main thread.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homes);

		marqueetext = (TextView)findViewById(R.id.marqueetext);
		txtaddmoney = (TextView)findViewById(R.id.txtaddmoney);
		imagechat = (ImageView)findViewById(R.id.imagechat);

		slider = (Slider)findViewById(R.id.banner_slider1);

		linlayfosgrid = (LinearLayout)findViewById(R.id.linlayfosgrid);
		gridviewtabfos = (ScrollableGridView)findViewById(R.id.gridviewtabfos);

		linlayrechargegrid = (LinearLayout)findViewById(R.id.linlayrechargegrid);
		gridviewtabrech = (ScrollableGridView)findViewById(R.id.gridviewtabrech);
		gridviewtabpayment = (ScrollableGridView)findViewById(R.id.gridviewtabpayment);
		gridviewtabreport = (ScrollableGridView)findViewById(R.id.gridviewtabreport);
		gridviewtabother = (ScrollableGridView)findViewById(R.id.gridviewtabother);

		refresh_fab = (FloatingActionButton)findViewById(R.id.refresh_fab);
		aviLoadingIndicatorView = (AVLoadingIndicatorView)findViewById(R.id.aviLoadingIndicatorView);

		linlaytargetbanner = (LinearLayout)findViewById(R.id.linlaytargetbanner);
		saletarget = (TextView)findViewById(R.id.saletarget);
		remainingtarget = (TextView)findViewById(R.id.remainingtarget);
		txtdmttarget = (TextView)findViewById(R.id.txtdmttarget);
		txtdmtsale = (TextView)findViewById(R.id.txtdmtsale);

		aviLoadingIndicatorView.setVisibility(View.GONE);
		linlaytargetbanner.setVisibility(View.GONE);

		// Applies the saved language, default "en", to the base context resources. setContentView
		// has already run, but every getString call for the menu labels below comes after this, so
		// those labels follow the chosen language. Any failure is swallowed and the device locale
		// stays.
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		String defaultlang = mPref.getString("languageprefchoos", "en");
		try
		{
			Locale locale = new Locale(defaultlang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		catch (Exception ex)
		{

		}


		// The stored user name and pin are copied into static AppUtils fields that the request
		// URLs read. The background tasks reload them from preferences before each of their own
		// calls.
		SharedPreferences mPref2 = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = mPref2.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = mPref2.getString("pin", "");
		// ut_type decides which menus appear. GetBalanceInfo rewrites this preference from the
		// server's Type field, so a changed type takes effect on the next onCreate.
		String ut_type = mPref2.getString("ut_type", "");
		String un_name = mPref2.getString("un_name", "");

		// Candidate menus. Each label array is paired by index with the icon array after it; for
		// example menuItemsrecharge2 has 13 labels and mThumbIdsfinalrecharge2 has 13 icons.
		String[] menuItemsrecharge1 = {getString(R.string.DEALER_LIST),getString(R.string.AEPS_HOME),getString(R.string.MONEY_TRANSFER_HOME),getString(R.string.PAYMENT_REQUEST),getString(R.string.PAYMENT_REQUESTLIST)};
		int[] mThumbIdsfinalrecharge1 = {R.drawable.childlist, R.drawable.aeps,R.drawable.moneytrfr,R.drawable.payreq,R.drawable.payreqlist};

		String[] menuItemspayment1 = {getString(R.string.AEPS_HOME),getString(R.string.MONEY_TRANSFER_HOME),getString(R.string.PAYMENT_REQUEST),getString(R.string.PAYMENT_REQUESTLIST)};
		int[] mThumbIdsfinalpayment1 = { R.drawable.aeps,R.drawable.moneytrfr ,R.drawable.payreq,R.drawable.payreqlist};


		String[] menuItemsreport1 = {getString(R.string.RECHREPORT_HOME),getString(R.string.DAILYREPORT_HOME),getString(R.string.TRANS_HISTORY),getString(R.string.R_TRANSACTION_SEARCH),getString(R.string.downrEPORT_HOME),getString(R.string.DOWNLEDGERREPORT_HOME),getString(R.string.LEDGERREPORT_HOME),getString(R.string.transferreport),getString(R.string.billpayreport),getString(R.string.TOPUPRECREPORT_HOME),getString(R.string.DBRVTREPORT_HOME)};
		int[] mThumbIdsfinalreport1 = { R.drawable.reports,R.drawable.dailyreport,R.drawable.dailyreport,R.drawable.searchmobileno,R.drawable.downrechreport,R.drawable.reports,R.drawable.crdlist,R.drawable.fundtransfer,R.drawable.billpayreport,R.drawable.reports,R.drawable.reports};

		String[] menuItemsother1 = {getString(R.string.ADD_USERS),getString(R.string.Recharge_complaint),getString(R.string.complaintlist),getString(R.string.myCommission),getString(R.string.Call_Me)};
		int[] mThumbIdsfinalother1 = {R.drawable.createuser,R.drawable.reportdispute ,R.drawable.compstatus,R.drawable.commission,R.drawable.callrequest};


		String[] menuItemspayment2 = {getString(R.string.Recharge_complaint),getString(R.string.complaintlist),getString(R.string.myCommission),getString(R.string.Call_Me)};
		int[] mThumbIdsfinalpayment2 = {R.drawable.reportdispute ,R.drawable.compstatus,R.drawable.commission,R.drawable.callrequest};


		// Bill payment and recharge items, used only by the agent branch below.
		String[] menuItemsrecharge2 = {getString(R.string.MOBILE_HOME),getString(R.string.DTH_HOME),getString(R.string.POSTPAID_HOME),getString(R.string.ELECTRICITY_HOME),getString(R.string.GAS_HOME),getString(R.string.FASTAG_HOME),getString(R.string.googleplaycode),getString(R.string.INSURANCE_HOME),getString(R.string.TITLE_LANDLINE_HOME),getString(R.string.loanrepayment),getString(R.string.TITLE_WATER_HOME),getString(R.string.TITLE_BROADBAND_HOME),getString(R.string.CABLETV_HOME)};
		int[] mThumbIdsfinalrecharge2 = {R.drawable.ic_prepaidd,R.drawable.menudth,R.drawable.menupostpaid,R.drawable.ic_electt,R.drawable.ic_gass,R.drawable.ic_fastag,R.drawable.googleplay,R.drawable.insuranceicon,R.drawable.phone,R.drawable.ic_user_req,R.drawable.water,R.drawable.broadband,R.drawable.cabletv};


		// Menu for the FOS branch; six labels paired with six icons.
		int[] mThumbIdsfinalfos1 = { R.drawable.childlist, R.drawable.aeps,  R.drawable.createuser, R.drawable.dailyreport, R.drawable.fundtransfer, R.drawable.callrequest};
		String[] menuItemsfos1 = {getString(R.string.DEALER_LIST), getString(R.string.AEPS_HOME), getString(R.string.ADD_USERS), getString(R.string.DAILYREPORT_HOME), getString(R.string.LEDGERREPORT_HOME), getString(R.string.Call_Me)};

		// The comparison ignores case, so "agent" and "AGENT" both pick this branch. Agents see
		// four grids: bills and recharge, payments, reports, and a short list of complaints,
		// commission and call back.
		if(ut_type.equalsIgnoreCase("Agent")) {
			linlayfosgrid.setVisibility(View.GONE);
			linlayrechargegrid.setVisibility(View.VISIBLE);

			menuItemsrecharge = menuItemsrecharge2;
			mThumbIdsfinalrecharge = mThumbIdsfinalrecharge2;
			// Each grid is sized by setDynamicHeight right after its adapter is set, because that
			// method measures the adapter's first cell.
			MyAdapter mAdapter = new MyAdapter(ActivityHome.this, mThumbIdsfinalrecharge, menuItemsrecharge);
			gridviewtabrech.setAdapter(mAdapter);
			setDynamicHeight(gridviewtabrech);
			mAdapter.notifyDataSetChanged();

			menuItemspayment = menuItemspayment1;
			mThumbIdsfinalpayment = mThumbIdsfinalpayment1;
			MyAdapter madp = new MyAdapter(ActivityHome.this, mThumbIdsfinalpayment, menuItemspayment);
			gridviewtabpayment.setAdapter(madp);
			setDynamicHeight(gridviewtabpayment);
			madp.notifyDataSetChanged();

			menuItemsreport = menuItemsreport1;
			mThumbIdsfinalreport = mThumbIdsfinalreport1;
			MyAdapter mAdapterr = new MyAdapter(ActivityHome.this, mThumbIdsfinalreport, menuItemsreport);
			gridviewtabreport.setAdapter(mAdapterr);
			setDynamicHeight(gridviewtabreport);
			mAdapterr.notifyDataSetChanged();

			menuItemsother = menuItemspayment2;
			mThumbIdsfinalother = mThumbIdsfinalpayment2;
			MyAdapter madpp = new MyAdapter(ActivityHome.this, mThumbIdsfinalother, menuItemsother);
			gridviewtabother.setAdapter(madpp);
			setDynamicHeight(gridviewtabother);
			madpp.notifyDataSetChanged();

		}
		else if(ut_type.equalsIgnoreCase("FOS")) {
			linlayfosgrid.setVisibility(View.VISIBLE);
			linlayrechargegrid.setVisibility(View.GONE);

			menuItemsfos = menuItemsfos1;
			mThumbIdsfinalfos = mThumbIdsfinalfos1;
			MyAdapter mAdapter = new MyAdapter(ActivityHome.this, mThumbIdsfinalfos, menuItemsfos);
			gridviewtabfos.setAdapter(mAdapter);
			setDynamicHeight(gridviewtabfos);
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			linlayfosgrid.setVisibility(View.GONE);
			linlayrechargegrid.setVisibility(View.GONE);

			menuItemspayment = menuItemsrecharge1;
			mThumbIdsfinalpayment = mThumbIdsfinalrecharge1;
			MyAdapter mAdapter = new MyAdapter(ActivityHome.this, mThumbIdsfinalpayment, menuItemspayment);
			gridviewtabpayment.setAdapter(mAdapter);
			setDynamicHeight(gridviewtabpayment);
			mAdapter.notifyDataSetChanged();


			menuItemsreport = menuItemsreport1;
			mThumbIdsfinalreport= mThumbIdsfinalreport1;
			MyAdapter madp = new MyAdapter(ActivityHome.this, mThumbIdsfinalreport, menuItemsreport);
			gridviewtabreport.setAdapter(madp);
			setDynamicHeight(gridviewtabreport);
			madp.notifyDataSetChanged();

			menuItemsother = menuItemsother1;
			mThumbIdsfinalother = mThumbIdsfinalother1;
			MyAdapter mAdapterr = new MyAdapter(ActivityHome.this, mThumbIdsfinalother, menuItemsother);
			gridviewtabother.setAdapter(mAdapterr);
			setDynamicHeight(gridviewtabother);
			mAdapterr.notifyDataSetChanged();

		}


		// A TextView only scrolls as a marquee while it is selected and single line; a repeat
		// limit of -1 keeps it scrolling without end.
		marqueetext.setSelected(true);
		marqueetext.setSingleLine(true);
		marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueetext.setMarqueeRepeatLimit(-1);
		marqueetext.setHorizontallyScrolling(true);
		marqueetext.setFocusableInTouchMode(true);

		// The Picasso image service is registered with the slider only when online. The delayed
		// block below is also guarded by the online check, so offline the slider gets no adapter.
		try
		{
			if(AppUtils.isOnlinenodialog(ActivityHome.this))
			{
				Slider.init(new PicassoImageLoadingService(ActivityHome.this));
			}
		}
		catch ( Exception e)
		{
			e.printStackTrace();

		}

		try
		{
			if(AppUtils.isOnlinenodialog(ActivityHome.this))
			{
				// Runs 1500 ms later on the slider's handler. If AppUtils.bannerlist already holds
				// banners from an earlier fetch, they are reused with a 5000 ms auto-advance
				// starting at slide 0; otherwise GetBannerListyy fetches them.
				slider.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						System.out.println("call slider postdelayed====");
						if(AppUtils.bannerlist.size() > 0)
						{

							try
							{
								banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
								slider.setAdapter(banneradapter);
								slider.setInterval(5000);
								slider.setSelectedSlide(0);
							}
							catch ( Exception e)
							{
								e.printStackTrace();

							}

						}
						else
						{
							try
							{
								if(AppUtils.isOnlinenodialog(ActivityHome.this))
								{
									GetBannerListyy taskbanner = new GetBannerListyy();
									// executeOnExecutor with the thread pool lets this task run
									// alongside the other AsyncTasks started here, since plain
									// execute runs tasks one after another on API 11 and above;
									// the execute branch covers older API levels.
									if (Build.VERSION.SDK_INT >= 11)
										taskbanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									else
										taskbanner.execute();
								}
							}
							catch (Exception e)
							{}
						}
					}
				}, 1500);
			}
		}
		catch ( Exception e)
		{
			e.printStackTrace();

		}

		// A cached company message from an earlier fetch is shown at once, repeated four times
		// with wide gaps so the marquee has a long strip to scroll. Without a cache,
		// GetCompanyInfoyy fetches it when online.
		if(AppUtils.compinfolist.size() > 0)
		{
			ModelCompany mm = AppUtils.compinfolist.get(0);
			marqueetext.setText(mm.getMessage()+"                             "+mm.getMessage()+"                             "+mm.getMessage()+"                             "+mm.getMessage());
		}
		else
		{
			try
			{
				if(AppUtils.isOnlinenodialog(ActivityHome.this))
				{
					GetCompanyInfoyy taskc = new GetCompanyInfoyy();
					if (Build.VERSION.SDK_INT >= 11)
						taskc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						taskc.execute();
				}
			}
			catch (Exception e) {}
		}

		// Opens wallet loading. As with every navigation on this screen, the home activity is
		// finished first, so it is not left on the back stack.
		txtaddmoney.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				ActivityHome.this.finish();
				Intent intent = new Intent(ActivityHome.this, LoadWalletActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
			}
		});

		imagechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFloatDialog();
			}
		});



		// The sales target request starts on every onCreate without an online check, unlike the
		// refresh button below.
		GetSaletargetInfo tasktarget = new GetSaletargetInfo();
		if (Build.VERSION.SDK_INT >= 11)
			tasktarget.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			tasktarget.execute();

		// Only when online: clears the spinner and the strip and starts a new GetSaletargetInfo,
		// whose onPreExecute hides this button until a failure or the reset timer brings it back.
		refresh_fab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				try
				{
					if(!AppUtils.isOnline(ActivityHome.this))
					{
						return;
					}
				}
				catch ( Exception e)
				{}

				aviLoadingIndicatorView.setVisibility(View.GONE);
				linlaytargetbanner.setVisibility(View.GONE);
				GetSaletargetInfo tasktargetnew = new GetSaletargetInfo();
				if (Build.VERSION.SDK_INT >= 11)
					tasktargetnew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					tasktargetnew.execute();
			}
		});
		// Maps the tapped cell back to its label by position and compares it with the localized
		// strings. A label matched by no branch does nothing, so a new menu item needs both an
		// entry in the arrays above and a branch here.
		gridviewtabrech.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String sm = menuItemsrecharge[position];
				if(sm.equalsIgnoreCase(getString(R.string.MOBILE_HOME)))
				{
					ActivityHome.this.finish();
					Intent mob = new Intent(ActivityHome.this, ActivityMobileOperator.class);
					startActivity(mob);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DTH_HOME)))
				{
					ActivityHome.this.finish();
					Intent dth = new Intent(ActivityHome.this, ActivityDTHOperator.class);
					startActivity(dth);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.POSTPAID_HOME)))
				{
					ActivityHome.this.finish();
					Intent postpaid = new Intent(ActivityHome.this, ActivityPostpaidOperator.class);
					startActivity(postpaid);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.ELECTRICITY_HOME)))
				{
					ActivityHome.this.finish();
					Intent electricity = new Intent(ActivityHome.this, ActivityElectricityOperator.class);
					startActivity(electricity);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.GAS_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityGASOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.FASTAG_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityFastagOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.googleplaycode)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityGoogleplayOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.INSURANCE_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityInsuranceOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.TITLE_LANDLINE_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityLandlineOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.loanrepayment)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityLoanrepaymentOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.TITLE_WATER_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityWaterOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.TITLE_BROADBAND_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityBroadbandOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.CABLETV_HOME)))
				{
					ActivityHome.this.finish();
					Intent intent = new Intent(ActivityHome.this, ActivityCabletvOperator.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}

			}
		});
		// The KYC flag is read on each tap. AEPS needs the saved kycaadharyesno value to be
		// something other than "false" or empty; otherwise a dialog offers KYC and the tap goes no
		// further.
		gridviewtabpayment.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String sm = menuItemspayment[position];

				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				String yesno = mPref.getString(AppUtils.kycaadharyesno, "");

				if(sm.equalsIgnoreCase(getString(R.string.AEPS_HOME)))
				{
					if(yesno.equalsIgnoreCase("false") || yesno.equalsIgnoreCase(""))
					{
						getInfoDialogsucc(getString(R.string.title_nav_kyc),getString(R.string.kycrequired) );
						return;
					}
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ApesHome.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else  if(sm.equalsIgnoreCase(getString(R.string.MONEY_TRANSFER_HOME1)))//zdmr
				{
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ZDMRActivityValidate.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else  if(sm.equalsIgnoreCase(getString(R.string.MONEY_TRANSFER_HOME2)))//idmr
				{
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, IDMRActivityValidate.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DEALER_LIST)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityChildList.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.PAYMENT_REQUEST)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityPaymentRequest.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.PAYMENT_REQUESTLIST)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityPayRequestList.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}


			}
		});
		// Report grid. The labels are the same report list for agents and for the default type, so
		// each branch below matches one entry of menuItemsreport1.
		gridviewtabreport.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String sm = menuItemsreport[position];

				if(sm.equalsIgnoreCase(getString(R.string.DAILYREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityDailyReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.TRANS_HISTORY)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityTransactionReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.R_TRANSACTION_SEARCH)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityRechargeReportSearch.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.RECHREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityRechargeReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.downrEPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityRechargeReportDownline.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.LEDGERREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityLedgerReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.TOPUPRECREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityTopupRecReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DBRVTREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityDbRvtReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DOWNLEDGERREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityLedgerReportDist.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.transferreport)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityTransferReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.billpayreport)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityBillPaymentReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}


			}
		});
		// Call_Me opens a dialog in place instead of navigating, and only when online; the other
		// items finish this screen and open their own activity.
		gridviewtabother.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String sm = menuItemsother[position];

				if(sm.equalsIgnoreCase(getString(R.string.Recharge_complaint)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityComplaint.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.complaintlist)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityComplaintList.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.myCommission)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityMyCommission.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.Call_Me)))
				{
					try
					{
						if(AppUtils.isOnline(ActivityHome.this))
						{
							callMeRequest();
						}
					}
					catch ( Exception e)
					{
					}

				}
				else if(sm.equalsIgnoreCase(getString(R.string.ADD_USERS)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityCreateUser.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}


			}
		});
		// FOS grid. It applies the same KYC rule as the payment grid before opening AEPS.
		gridviewtabfos.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String sm = menuItemsfos[position];

				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				String yesno = mPref.getString(AppUtils.kycaadharyesno, "");

				if(sm.equalsIgnoreCase(getString(R.string.AEPS_HOME)))
				{
					if(yesno.equalsIgnoreCase("false") || yesno.equalsIgnoreCase(""))
					{
						getInfoDialogsucc(getString(R.string.title_nav_kyc),getString(R.string.kycrequired) );
						return;
					}
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ApesHome.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DAILYREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityDailyReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.LEDGERREPORT_HOME)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityLedgerReport.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.Call_Me)))
				{
					try
					{
						if(AppUtils.isOnline(ActivityHome.this))
						{
							callMeRequest();
						}
					}
					catch ( Exception e)
					{
					}
				}
				else if(sm.equalsIgnoreCase(getString(R.string.DEALER_LIST)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityChildList.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.ADD_USERS)))
				{
					ActivityHome.this.finish();
					Intent mm = new Intent(ActivityHome.this, ActivityCreateUser.class);
					startActivity(mm);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}


			}
		});

		// Starts empty so the list shows nothing until lastTxnload fills it. The adapter created
		// here is replaced by a new one each time that task finishes.
		last10list.clear();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(ActivityHome.this, RecyclerView.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new HLVAdapter(ActivityHome.this, last10list);
		mRecyclerView.setAdapter(mAdapter);

		// Recent transactions are fetched only when online; both nested catches just log, so a
		// failure leaves the list empty.
		try
		{
			if(AppUtils.isOnlinenodialog(ActivityHome.this))
			{
				try
				{
					getLast10txn();
				}
				catch ( Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}

		// Reads the token saved by an earlier run and asks Firebase for the current one. The
		// listener is tied to this activity and runs in a later main-thread callback, so the log
		// line after this block shows the value from before it.
		try
		{
			SharedPreferences prefs = this.getSharedPreferences("ah_firebase1", Context.MODE_PRIVATE);
			regId1 = prefs.getString("regId", null);
			FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(ActivityHome.this, new OnSuccessListener<InstanceIdResult>() {
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {
					String newToken = instanceIdResult.getToken();
					Log.e("newToken",newToken);
					regId1 = newToken;
				}
			});
		}
		catch ( Exception ie)
		{
			ie.printStackTrace();
		}
		Log.e("afterToken","TOken :  "+regId1);

		// fcmpref defaults to true and is set false by sendTokenDetails once the server answers
		// with status "0". Registration is therefore repeated on every onCreate until
		// acknowledged, and the restore menu item sets the flag back to true.
		if(mPref.getBoolean("fcmpref", true))
		{
			try
			{
				// Overwrites the token read above with the one held in
				// MyFirebaseMessagingService.refreshedToken, which may be null.
				regId1 = MyFirebaseMessagingService.refreshedToken;

				try
				{
					// On API levels above P the ANDROID_ID setting is sent as the device id. On P
					// and below, or when reading it throws SecurityException, a fixed literal is
					// sent instead.
					String mya_andorid_id = "";
					try
					{
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						{
							mya_andorid_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						}
						else
						{
							mya_andorid_id = "12345678901254";
						}
					}
					catch (SecurityException se)
					{
						se.printStackTrace();
						mya_andorid_id = "12345678901234";
					}


					// With no token yet, a new one is requested. Its callback saves it under regId
					// in ah_firebase1 for later launches, but the send below has already been
					// decided by then, so nothing is sent on this run.
					if(regId1 == null)
					{
						try
						{
							FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(ActivityHome.this, new OnSuccessListener<InstanceIdResult>() {
								@Override
								public void onSuccess(InstanceIdResult instanceIdResult) {
									String newToken = instanceIdResult.getToken();
									Log.e("newToken",newToken);
									SharedPreferences.Editor ed = ActivityHome.this.getSharedPreferences("ah_firebase1", Context.MODE_PRIVATE).edit();
									ed.putString("regId", newToken);
									ed.apply();
									regId1 = newToken;
								}
							});
						}
						catch ( Exception eg)
						{
							eg.printStackTrace();
						}
					}


					try
					{
						if(regId1 != null)
						{
							// The token is only sent when one is already known. User name and pin
							// are URL-encoded, while the token and device id are inserted
							// unchanged; replaceAll treats each placeholder as a regex, which
							// matches literally here.
							String sendpushtk_url = "https://portal.example/appapi1/notifyparams?username=<usnm>&pwd=<pass>&key=<key>&imei=<imei>";
							sendpushtk_url = new String(sendpushtk_url);
							sendpushtk_url = sendpushtk_url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
							sendpushtk_url = sendpushtk_url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
							sendpushtk_url = sendpushtk_url.replaceAll("<key>",regId1);
							sendpushtk_url = sendpushtk_url.replaceAll("<imei>",mya_andorid_id);
							sendTokenDetails taskload = new sendTokenDetails();
							if (Build.VERSION.SDK_INT >= 11)
								taskload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendpushtk_url);
							else
								taskload.execute(sendpushtk_url);
						}
					}
					catch ( Exception e)
					{
						e.printStackTrace();
					}
				}
				catch ( Exception egg)
				{
					egg.printStackTrace();
				}

			}
			catch ( Exception eg1)
			{
				eg1.printStackTrace();
			}
		}
	}

	/**
	 * Non-cancelable dialog built from the fancyalertdialog layout, shown when AEPS is tapped
	 * without KYC. The positive button finishes this screen, blanks the ClientID preference with a
	 * synchronous commit, and then opens ActivityKYC; the negative one only dismisses.
	 */
	private void getInfoDialogsucc(final String title,final String msg)
	{
		final Dialog dialog = new Dialog(ActivityHome.this);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fancyalertdialog);
		try
		{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		catch ( Exception e) {}

		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		TextView txtdtitle = (TextView) dialog.findViewById(R.id.title);
		TextView txtmsg = (TextView) dialog.findViewById(R.id.message);

		txtdtitle.setText(""+title);
		txtmsg.setText(""+msg);

		Button dialogButtonNegative = (Button) dialog.findViewById(R.id.negativeBtn);
		Button dialogButtonPositive = (Button) dialog.findViewById(R.id.positiveBtn);

		dialogButtonPositive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				ActivityHome.this.finish();

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(AppUtils.ClientID, "");
				editor.commit();

				Intent intnet = new Intent(ActivityHome.this, ActivityKYC.class);
				startActivity(intnet);
				overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
			}
		});
		dialogButtonNegative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}		
		});
		dialog.show();		
	}

	/**
	 * Builds the recent transactions URL with URL-encoded credentials and runs lastTxnload on the
	 * pool. It is called from onCreate and from the refresh button on each list row, and each call
	 * replaces the list contents when it finishes.
	 */
	private void getLast10txn()
	{
		try
		{
			String mrurl = "https://portal.example/appapi1/getlist/getlasttxns?username=<usnm>&password=<pass>";
			mrurl = new String(mrurl);
			mrurl = mrurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
			mrurl = mrurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
			lastTxnload taskload = new lastTxnload();
			if (Build.VERSION.SDK_INT >= 11)
				taskload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mrurl);
			else
				taskload.execute(mrurl);
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets a grid's height so every row is shown inside the scrolling page. It measures only the
	 * first cell with unspecified width and height, assumes four columns, and needs an adapter
	 * with at least one item, since getView(0) is called on it.
	 */
	private void setDynamicHeight(GridView mGridView)
	{

		ListAdapter mGridAdapter = mGridView.getAdapter();
		if (mGridAdapter == null)
		{
			return;
		}
		int items = mGridAdapter.getCount();
		int rows = 0;
		System.out.println("items="+items);
		int horizontalSpace = 0;

		View listItem = mGridAdapter.getView(0, null, mGridView);
		listItem.measure(0, 0);
		int totalHeight = listItem.getMeasuredHeight();
		System.out.println("1Height="+totalHeight);

		// four columns per row; one extra row of slack
		if(items > 4)
		{

			// x receives integer division before the float conversion. For example, 13 items give
			// x = 3 and y = 1, so rows = 3 + 2 = 5; 8 items give x = 2 and y = 0, so rows = 2 + 1
			// = 3. Four or fewer items skip this block and keep the height of one cell.
			float x = 1;
			x = items/4;
			float y = items%4;
			System.out.println("x="+x);
			System.out.println("y="+y);

			if(y > 0)
			{
				rows =(int) (x + 2);
			}
			else
			{
				rows =(int) (x + 1);
			}
			System.out.println("rows="+rows);

			totalHeight *= rows;
		}

		System.out.println("totalHeight="+totalHeight);



		ViewGroup.LayoutParams params1 = mGridView.getLayoutParams();

		try
		{
			// 20 dp converted to pixels; at density 2.0 that is 40 px. Grids of up to four items
			// get twice that and larger grids once, so 5 rows of 100 px at density 2.0 come to 500
			// + 40 = 540 px.
			float mDP = getResources().getDisplayMetrics().density;
			horizontalSpace = (int) (20 * mDP);
		}
		catch ( Exception ert){}

		if(items < 5)
			params1.height = totalHeight + (horizontalSpace * 2);
		else
			params1.height = totalHeight + (horizontalSpace * 1);

		mGridView.setLayoutParams(params1);

	}

	/**
	 * Shows a dialog to pick a call back type. On confirm it sends the call request on a plain
	 * Thread while a borderless progress dialog covers the screen, and the server's reply comes
	 * back through a Handler to the main thread. Setup failures are only logged.
	 */
	private void callMeRequest()
	{
		try
		{
			final String[] calltypArray = { "Pending", "Complaint", "Other" };

			final Dialog dialog = new Dialog(ActivityHome.this);
			Window window = dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.callmerequestdialog);
			try
			{
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			catch ( Exception e) {}
			dialog.setCancelable(false);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

			final Spinner spincalltype = (Spinner) dialog.findViewById(R.id.spincalltype);
			Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
			Button btnwork = (Button) dialog.findViewById(R.id.btnwork);

			CustomCallAdapter options = new CustomCallAdapter(ActivityHome.this, R.layout.spinner, calltypArray);
			spincalltype.setAdapter(options);
			options.notifyDataSetChanged();

			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btnwork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The spinner position indexes calltypArray, which is the same array given to
					// the spinner adapter, so the two always agree.
					int pos = spincalltype.getSelectedItemPosition();
					String strcal = calltypArray[pos].trim();

					dialog.dismiss();

					try
					{
						final Dialog progressDialog = new Dialog(ActivityHome.this, R.style.TransparentProgressDialogWithPngImage);
						LayoutInflater inflater = LayoutInflater.from(ActivityHome.this);
						View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
						progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(dialogView);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
						// Shifts the progress dialog down by a quarter of the screen height, for
						// example 480 px on a screen 1920 px tall.
						wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();
						new Thread()
						{
							String res = "";
							// The Handler is a field initialized while the anonymous Thread is
							// constructed on the main thread, so it binds to the main looper and
							// handleMessage runs where it can touch dialogs and views.
							private Handler grpmessageHandler2 = new Handler() {
								@Override
								public void handleMessage(final Message grpmsg2) {
									super.handleMessage(grpmsg2);
									if(grpmsg2.what == 2)
									{
										progressDialog.dismiss();

										// If the reply is JSON with a message field, that text is
										// shown; otherwise the raw reply is shown, which is empty
										// when the request threw.
										String remsg = ""+res;
										try
										{
											JSONObject js2 = new JSONObject(res);
											remsg = js2.getString("message");
										}
										catch ( Exception e) {}

										AppUtils.getInfoDialog1(ActivityHome.this, getString(R.string.Call_Me)+"!!!", remsg);

									}
								}
							};
							@Override
							public void run()
							{

								// what = 2 is the only code the handler reacts to. The message is
								// sent whether or not the request succeeded, so the progress
								// dialog is always dismissed.
								Message grpmsg = Message.obtain();
								grpmsg.what = 2;

								try
								{

									// Credentials are reloaded from preferences on the worker
									// thread just before building the URL.
									SharedPreferences mPref2 = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
									AppUtils.RECHARGE_REQUEST_MOBILENO = mPref2.getString("username", "");
									AppUtils.RECHARGE_REQUEST_PIN = mPref2.getString("pin", "");

									String mycommrequrl = "https://portal.example/appapi1/callreq?username=<usnm>&pwd=<pass>";
									mycommrequrl = new String(mycommrequrl);
									mycommrequrl = mycommrequrl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
									mycommrequrl = mycommrequrl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

									res = CustomHttpClient.executeHttpGet(mycommrequrl).toString();

									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);
								}
								catch (Exception e)
								{
									res = "";
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);
									e.printStackTrace();
								}

								grpmessageHandler2.sendMessage(grpmsg);
							}
						}.start();
					}
					catch (Exception eq)
					{
						AppUtils.getInfoDialog1(ActivityHome.this, getString(R.string.err_msg_sorry), eq.getMessage());
					}

				}
			});

			dialog.show();
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Spinner adapter. The closed spinner uses ArrayAdapter's own view, restyled with black text,
	 * a 110 px maximum width and 5 px vertical padding. The drop-down rows are inflated fresh from
	 * R.layout.spinner on each call, ignoring convertView.
	 */
	private static class CustomCallAdapter extends ArrayAdapter<String> {
		private String[] data;
		private Context activityee;
		private LayoutInflater inflater;

		private CustomCallAdapter(Context context, int textViewResourceId, String[] values) {
			super(context, textViewResourceId, values);
			this.activityee = context;
			this.data = values;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setMaxWidth(110);
			view.setPadding(0, 5, 0, 5);
			view.setTextColor(Color.parseColor("#000000"));
			view.setText(""+data[position]);
			return view;
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = inflater.inflate(R.layout.spinner, parent, false);
			String childtext = data[position];
			TextView main_text = (TextView) row.findViewById(R.id.spinnerTarget);
			main_text.setText(childtext);
			return row;
		}
	}

	/**
	 * Fetches sales target figures. onPreExecute hides the refresh button and shows the spinner.
	 * onPostExecute shows the strip on status "0" and schedules HidetargetRow; otherwise it puts
	 * "-" in every field, hides the strip and shows the button again.
	 */
	private class GetSaletargetInfo extends AsyncTask<Void, Void, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
			refresh_fab.hide();
			aviLoadingIndicatorView.setVisibility(View.VISIBLE);
			linlaytargetbanner.setVisibility(View.GONE);

		}
		@Override
		protected String doInBackground(Void... params) {

			// Any failure, network or otherwise, leaves json empty, which onPostExecute treats as
			// no data.
			String url = "", response = "", json="";
			try {
				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = mPref.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = mPref.getString("pin", "");


				url = "https://portal.example/appapi1/getTarget?username=<usnm>&pwd=<pass>";
				url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

				response = CustomHttpClient.executeHttpGet(url);
				json = response.toString();
			}
			catch (Exception e)
			{}
			return json;
		}


		protected void onPostExecute(String res) {
			super.onPostExecute(res);

			// The strip is made visible before parsing; every failure branch below hides it again.
			aviLoadingIndicatorView.setVisibility(View.GONE);
			linlaytargetbanner.setVisibility(View.VISIBLE);
			String status = "", RECHARGE_TARGET="", RECHARGE_SALES="", Wallet1 = "", Wallet2 = "";
			try
			{
				if(res != null && !res.equals(""))
				{

					JSONObject jo = null;
					JSONArray ja = null;

					try {

						jo = new JSONObject(res);
						status = jo.getString("status").trim();

						String data = jo.getString("data");

						// data holds a single object, and wrapping it in brackets lets it parse as
						// a one-element array. If it held several, the values of the last one
						// would remain.
						data = "["+data+"]";
						ja = new JSONArray(data);

						JSONObject ObjStatus;

						for(int i=0; i<ja.length(); i++) {
							ObjStatus = ja.getJSONObject(i);

							RECHARGE_TARGET = ObjStatus.getString("RECHARGE_TARGET").trim();
							RECHARGE_SALES = ObjStatus.getString("RECHARGE_SALES").trim();
							Wallet1 = ObjStatus.getString("Wallet1").trim();
							Wallet2 = ObjStatus.getString("Wallet2").trim();

						}
					}
					catch (Exception e)
					{}

					// status stays empty when parsing failed, which lands in the else branch.
					if (status.equalsIgnoreCase("0")) {
						saletarget.setText(getString(R.string.balanceruppes)+" "+RECHARGE_SALES);
						remainingtarget.setText(getString(R.string.balanceruppes)+" "+RECHARGE_TARGET);
						try {
							// Wallet values are shown with two decimals, so "1234.5" becomes
							// "1234.50"; a value that does not parse as a number is shown as
							// received.
							double bal = Double.parseDouble(Wallet1);
							txtdmttarget.setText(getString(R.string.balanceruppes) + " " + String.format("%.2f", bal));
						} catch (Exception e) {
							e.printStackTrace();
							txtdmttarget.setText(getString(R.string.balanceruppes) + " " + Wallet1);
						}
						try {
							double bal = Double.parseDouble(Wallet2);
							txtdmtsale.setText(getString(R.string.balanceruppes) + " " + String.format("%.2f", bal));
						} catch (Exception e) {
							e.printStackTrace();
							txtdmtsale.setText(getString(R.string.balanceruppes) + " " + Wallet2);
						}

						// Starts the five-second timer that resets the strip after a successful
						// load.
						ActivityHome.HidetargetRow tasknew = new ActivityHome.HidetargetRow();
						if (Build.VERSION.SDK_INT >= 11)
							tasknew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							tasknew.execute();
					}
					else
					{
						saletarget.setText("-");
						remainingtarget.setText("-");
						txtdmttarget.setText("-");
						txtdmtsale.setText("-");
						aviLoadingIndicatorView.setVisibility(View.GONE);
						linlaytargetbanner.setVisibility(View.GONE);
						refresh_fab.show();
					}
				}
				else
				{
					saletarget.setText("-");
					remainingtarget.setText("-");
					txtdmttarget.setText("-");
					txtdmtsale.setText("-");
					aviLoadingIndicatorView.setVisibility(View.GONE);
					linlaytargetbanner.setVisibility(View.GONE);
					refresh_fab.show();
				}
			}
			catch(Exception ex)
			{
				saletarget.setText("-");
				remainingtarget.setText("-");
				txtdmttarget.setText("-");
				txtdmtsale.setText("-");
				aviLoadingIndicatorView.setVisibility(View.GONE);
				linlaytargetbanner.setVisibility(View.GONE);
				refresh_fab.show();
			}


		}	
	}

	/**
	 * Sleeps 5000 ms on a pool thread, then on the main thread blanks the four target fields,
	 * hides the strip and spinner, and shows the refresh button. The figures therefore stay
	 * visible for about five seconds after each successful load.
	 */
	private class HidetargetRow extends AsyncTask<Void, Void, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				Thread.sleep(5000);
			}
			catch ( Exception e){}

			return "";
		}
		protected void onPostExecute(String res) {
			super.onPostExecute(res);

			try
			{
				saletarget.setText("-");
				remainingtarget.setText("-");
				txtdmttarget.setText("-");
				txtdmtsale.setText("-");
				aviLoadingIndicatorView.setVisibility(View.GONE);
				linlaytargetbanner.setVisibility(View.GONE);
				refresh_fab.show();
			}
			catch ( Exception e) {}


		}


	}

	/**
	 * Opens the system share chooser with the share message as plain text. If starting it throws,
	 * an error dialog is shown instead.
	 */
	private void shareAppLinkMethod()
	{
		try
		{
			Intent shareApp = new Intent();
			shareApp.setAction(Intent.ACTION_SEND);

			shareApp.putExtra(Intent.EXTRA_TEXT,  getString(R.string.shareappmsg));
			shareApp.setType("text/plain");

			startActivity(Intent.createChooser(shareApp, getString(R.string.sharechoose)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppUtils.getInfoDialog1(ActivityHome.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
		}
	}

	/**
	 * Fetches the alert message and company details with the stored credentials and caches them as
	 * the only entry of AppUtils.compinfolist, which onCreate reads to skip this request on later
	 * visits.
	 */
	private class GetCompanyInfoyy extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {

			String url = "", response = "", json="";
			try {

				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = mPref.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = mPref.getString("pin", "");

				url = "https://portal.example/appapi1/getalertmsg?username=<usnm>&pwd=<pass>";
				url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

				response = CustomHttpClient.executeHttpGet(url);
				json = response.toString();
			}
			catch (Exception e)
			{}
			return json;
		}
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// The cache is cleared before parsing, so an unparsable reply leaves it empty and the
			// next onCreate fetches again.
			AppUtils.compinfolist.clear();

			try
			{

				System.out.println("res="+res);

				JSONObject jo = new JSONObject(res);

				// Each field is read in its own try, so a missing key gives an empty value without
				// losing the others; only an unparsable body reaches the outer catch.
				String Message = "";
				try
				{
					Message = jo.getString("Message");
				}
				catch (Exception e)
				{}

				String CustomerCare = "";
				try
				{
					CustomerCare = jo.getString("CustomerCare");
				}
				catch (Exception e)
				{}

				String EmailId = "";
				try
				{
					EmailId = jo.getString("EmailId");
				}
				catch (Exception e)
				{}

				String OfficeAddress = "";
				try
				{
					OfficeAddress = jo.getString("OfficeAddress");
				}
				catch (Exception e)
				{}

				String CompanyInfo = "";
				try
				{
					CompanyInfo = jo.getString("CompanyInfo");
				}
				catch (Exception e)
				{}

				ModelCompany mm = new ModelCompany();
				mm.setMessage(Message);
				mm.setCustomerCare(CustomerCare);
				mm.setEmailId(EmailId);
				mm.setOfficeAddress(OfficeAddress);
				mm.setCompanyInfo(CompanyInfo);
				AppUtils.compinfolist.add(mm);

				marqueetext.setText(Message+"                             "+Message+"                             "+Message+"                             "+Message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Fallback text: the news string repeated four times, like the normal message.
				marqueetext.setText(getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news));
			}
		}
	}

	/**
	 * Fetches the banner list without credentials and refills AppUtils.bannerlist. If anything was
	 * read, it attaches the list to the slider with the same 5000 ms interval used in onCreate.
	 */
	private class GetBannerListyy extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {

			String url = "", json="";
			try {
				url = "https://portal.example/appapi1/getbannerlist";

				json = CustomHttpClient.executeHttpGet(url);
			}
			catch (Exception e)
			{
				json = "";
			}
			return json;
		}
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);

			// The list is cleared first. If parsing stops part way, banners added before the
			// failure are kept and still shown.
			AppUtils.bannerlist.clear();

			try
			{

				System.out.println("res="+res);

				JSONObject jo = new JSONObject(res);
				JSONArray ja = null;
				JSONObject ObjStatus;

				String data = jo.getString("data");

				ja = new JSONArray(data);

				for(int i=0; i<ja.length(); i++)
				{
					ObjStatus = ja.getJSONObject(i);
					String id = ObjStatus.getString("id");
					String banner_image = ObjStatus.getString("banner_image");

					ModelBanner mm = new ModelBanner();
					mm.setId(id);
					mm.setBanner_image(banner_image);
					AppUtils.bannerlist.add(mm);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(AppUtils.bannerlist.size() > 0)
				{
					banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
					slider.setAdapter(banneradapter);
					slider.setInterval(5000);
					slider.setSelectedSlide(0);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a new side panel dialog on each call, anchored to the left edge at full height. It
	 * reassigns the balance view fields, shows the stored user type and name, and lists twelve
	 * items whose labels, icons and click branches match by index through menuItemsfloat.
	 */
	private void openFloatDialog()
	{
		int mThumbIdsfloat1[] = {   R.drawable.ic_key, R.drawable.changepin,  R.drawable.chglanguage, R.drawable.mobiletollfree, R.drawable.dthtollfree, R.drawable.about, R.drawable.log, R.drawable.notification, R.drawable.ic_verified, R.drawable.sharecolor, R.drawable.restore,R.drawable.ic_grid_exit	};
		String menuItemsfloat1[] = {    getString(R.string.change_password), "Change Pin", getString(R.string.title_nav_language), getString(R.string.mobiletollfree), getString(R.string.dthtollfree), getString(R.string.ttlabout_us),getString(R.string.contact_us), getString(R.string.notification),getString(R.string.title_nav_kyc), getString(R.string.sharechoose), getString(R.string.restore), getString(R.string.logout)};


		dialogfloating = new Dialog(ActivityHome.this);
		Window window = dialogfloating.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialogfloating.setContentView(R.layout.bottomsheet);
		try	{
			dialogfloating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}catch ( Exception e) {}
		dialogfloating.setCancelable(true);
		dialogfloating.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialogfloating.getWindow().getAttributes().gravity = Gravity.LEFT;
		dialogfloating.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_25;

		GridView gridviewfloat = (GridView) dialogfloating.findViewById(R.id.gridviewfloat);

		linlayhidecheckbal = (LinearLayout)dialogfloating.findViewById(R.id.linlayhidecheckbal);
		aviLoadingIndicatorViewsbb = (AVLoadingIndicatorView)dialogfloating.findViewById(R.id.aviLoadingIndicatorViewsbb);
		refreshbalance = (TextView)dialogfloating.findViewById(R.id.refreshbalance);


		TextView txtusertype = (TextView)dialogfloating.findViewById(R.id.txtusertype);
		TextView txtusername = (TextView)dialogfloating.findViewById(R.id.txtusername);

		linlaymain_dmr = (LinearLayout)dialogfloating.findViewById(R.id.linlaymain_dmr);
		txtmainbal = (TextView)dialogfloating.findViewById(R.id.txtmainbal);
		txtdmrbal = (TextView)dialogfloating.findViewById(R.id.txtdmrbal);

		// Starting state: the refresh link is visible, while the spinner and the balance rows are
		// hidden until GetBalanceInfo runs.
		linlayhidecheckbal.setVisibility(View.VISIBLE);
		refreshbalance.setVisibility(View.VISIBLE);
		aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
		linlaymain_dmr.setVisibility(View.GONE);



		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);

		String ut_type = sharedPref.getString("ut_type", "");
		String un_name = sharedPref.getString("un_name", "");

		txtusertype.setText(ut_type);
		txtusername.setText(un_name);

		// Only when online: resets the panel and runs GetBalanceInfo, whose onPreExecute swaps the
		// refresh link for the spinner.
		refreshbalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try
				{
					if(!AppUtils.isOnline(ActivityHome.this))
					{
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


				linlayhidecheckbal.setVisibility(View.VISIBLE);
				refreshbalance.setVisibility(View.VISIBLE);
				aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
				linlaymain_dmr.setVisibility(View.GONE);
				GetBalanceInfo taskbalrefresh = new GetBalanceInfo();
				if (Build.VERSION.SDK_INT >= 11)
					taskbalrefresh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					taskbalrefresh.execute();
			}
		});


		menuItemsfloat = menuItemsfloat1;
		mThumbIdsfinalfloat = mThumbIdsfloat1;
		madpflt = new ActivityHome.MyAdaptersimple(ActivityHome.this, mThumbIdsfinalfloat, menuItemsfloat);
		gridviewfloat.setAdapter(madpflt);
		madpflt.notifyDataSetChanged();

		gridviewfloat.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The panel is dismissed before acting on the item, so it is never left open over
				// the next screen or the share chooser.
				String sm = menuItemsfloat[position];

				try
				{
					if(dialogfloating.isShowing())
					{
						dialogfloating.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(sm.equalsIgnoreCase(getString(R.string.change_password)))
				{
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ActivityChangePassword.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.title_nav_language)))
				{
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ActivityLanguage.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase("Change Pin"))
				{
					ActivityHome.this.finish();
					Intent apes = new Intent(ActivityHome.this, ActivityChangePIN.class);
					startActivity(apes);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.dthtollfree)))
				{
					ActivityHome.this.finish();
					Intent tool = new Intent(ActivityHome.this, ActivityDthtoll.class);
					startActivity(tool);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.mobiletollfree)))
				{
					ActivityHome.this.finish();
					Intent toll = new Intent(ActivityHome.this, ActivityMobiletoll.class);
					startActivity(toll);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.contact_us)))
				{
					ActivityHome.this.finish();
					Intent tele = new Intent(ActivityHome.this, ActivityCustomerCare.class);
					startActivity(tele);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.ttlabout_us)))
				{
					ActivityHome.this.finish();
					Intent about = new Intent(ActivityHome.this, ActivityAboutus.class);
					startActivity(about);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.notification)))
				{
					ActivityHome.this.finish();
					Intent about = new Intent(ActivityHome.this, ActivityCommingsoon.class);
					startActivity(about);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.title_nav_kyc)))
				{
					ActivityHome.this.finish();
					Intent dmr = new Intent(ActivityHome.this, ActivityKYC.class);
					startActivity(dmr);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.sharechoose)))
				{
					try
					{
						if(AppUtils.isOnline(ActivityHome.this))
						{
							shareAppLinkMethod();
						}
					}
					catch ( Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(sm.equalsIgnoreCase(getString(R.string.restore)))
				{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("username", "");
					editor.putString("pin", "");
					editor.putBoolean("updatepref", true);
					editor.putBoolean("fcmpref", true);
					editor.putBoolean("languagepref", false);
					editor.putBoolean("welcomepref", false);
					editor.commit();

					ActivityHome.this.finish();
					moveTaskToBack(true);
				}
				else if(sm.equalsIgnoreCase(getString(R.string.logout)))
				{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("rememberme", false);
					editor.commit();
					ActivityHome.this.finish();
					Intent intnet = new Intent(ActivityHome.this, ActivityLogin.class);
					startActivity(intnet);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}


			}
		});
		dialogfloating.show();
	}

	/**
	 * Fetches wallet balances. On Message "SUCCESS" it stores Type, Name and both balances in
	 * preferences, shows them in the side panel and starts HideBalanceRow; otherwise the refresh
	 * link returns. It needs openFloatDialog to have assigned the panel views.
	 */
	private class GetBalanceInfo extends AsyncTask<Void, Void, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
			linlayhidecheckbal.setVisibility(View.VISIBLE);
			refreshbalance.setVisibility(View.GONE);
			aviLoadingIndicatorViewsbb.setVisibility(View.VISIBLE);
			linlaymain_dmr.setVisibility(View.GONE);
		}
		@Override
		protected String doInBackground(Void... params) {

			String url = "", response = "", json="";
			try {
				SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = mPref.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = mPref.getString("pin", "");

				url = "https://portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
				url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

				response = CustomHttpClient.executeHttpGet(url);
				json = response.toString();
			}
			catch (Exception e)
			{}
			return json;
		}
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try
			{
				if(res != null && !res.equals(""))
				{
					JSONObject jo = null;
					JSONArray ja = null;
					String s = "";
					// The whole reply is one object, and wrapping it in brackets lets it parse as
					// an array of one.
					if(res.length() > 0)
						s = "["+res+"]";
					String Balance = "", Balance2 = "";
					String Message = "";

					try
					{
						ja = new JSONArray(s);

						for(int i=0; i<ja.length(); i++)
						{
							jo = ja.getJSONObject(i);
							Message = jo.getString("Message").trim();
							String Name = jo.getString("Name").trim();
							String Type = jo.getString("Type").trim();
							Balance = jo.getString("Balance").trim();
							Balance2 = jo.getString("Balance2").trim();

							// These preferences feed ut_type in the next onCreate and the name and
							// type shown by openFloatDialog.
							SharedPreferences sharedPref1 = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
							SharedPreferences.Editor editor = sharedPref1.edit();
							editor.putString("ut_type", Type);
							editor.putString("un_name", Name);
							editor.putString("bal1pref", Balance);
							editor.putString("bal2pref", Balance2);
							editor.commit();

						}
					}
					catch (Exception e)
					{}

					// Message stays empty when parsing fails, so a bad reply is handled as a
					// failure.
					if(Message.equalsIgnoreCase("SUCCESS"))
					{
						linlayhidecheckbal.setVisibility(View.GONE);
						refreshbalance.setVisibility(View.GONE);
						aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
						linlaymain_dmr.setVisibility(View.VISIBLE);
						txtmainbal.setText(getString(R.string.balanceruppes)+" "+Balance);
						txtdmrbal.setText(getString(R.string.balanceruppes)+" "+Balance2);

						HideBalanceRow taskhide = new HideBalanceRow();
						if (Build.VERSION.SDK_INT >= 11)
							taskhide.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							taskhide.execute();
					}
					else
					{
						linlayhidecheckbal.setVisibility(View.VISIBLE);
						refreshbalance.setVisibility(View.VISIBLE);
						aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
						linlaymain_dmr.setVisibility(View.GONE);
					}
				}
				else
				{
					linlayhidecheckbal.setVisibility(View.VISIBLE);
					refreshbalance.setVisibility(View.VISIBLE);
					aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
					linlaymain_dmr.setVisibility(View.GONE);
				}
			}
			catch(Exception ex)
			{
				linlayhidecheckbal.setVisibility(View.VISIBLE);
				refreshbalance.setVisibility(View.VISIBLE);
				aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
				linlaymain_dmr.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Sleeps 10000 ms on a pool thread, then restores the refresh link and hides the balances
	 * again, so the balances stay visible for about ten seconds.
	 */
	private class HideBalanceRow extends AsyncTask<Void, Void, String>
	{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				Thread.sleep(10000);
			}
			catch ( Exception e){}

			return "";
		}
		protected void onPostExecute(String res) {
			super.onPostExecute(res);

			try
			{
				linlayhidecheckbal.setVisibility(View.VISIBLE);
				refreshbalance.setVisibility(View.VISIBLE);
				aviLoadingIndicatorViewsbb.setVisibility(View.GONE);
				linlaymain_dmr.setVisibility(View.GONE);
			}
			catch ( Exception e) {}


		}


	}

	/**
	 * Closes the side panel if it is open, then uses a two-second window: the first press shows
	 * the exit toast and sets the flag, and a second press inside the window finishes the activity
	 * and moves the task to the background. The try also covers dialogfloating being null when the
	 * panel was never opened.
	 */
	@Override
	public void onBackPressed() {

		try
		{
			if(dialogfloating.isShowing())
			{
				dialogfloating.dismiss();
			}
		} catch (Exception e) {}

		if (doubleBackToExitPressedOnce)
		{
			finish();
			moveTaskToBack(true);
			ActivityHome.this.overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
		}
		this.doubleBackToExitPressedOnce = true;
		AppUtils.showToastBlue(ActivityHome.this, getString(R.string.exit));

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				doubleBackToExitPressedOnce=false;
			}
		}, 2000);

	}

	/**
	 * Same dialog layout as getInfoDialogsucc, but the positive button takes the update label and
	 * opens ActivityAboutus after finishing this screen; the negative button dismisses. Any setup
	 * failure is only logged.
	 */
	private void getInfoDialogapp(final String title,final String msg)
	{
		try
		{
			final Dialog dialog = new Dialog(ActivityHome.this);
			Window window = dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.fancyalertdialog);
			try
			{
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			catch ( Exception e) {}

			dialog.setCancelable(false);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			TextView txtdtitle = (TextView) dialog.findViewById(R.id.title);
			TextView txtmsg = (TextView) dialog.findViewById(R.id.message);

			txtdtitle.setText(""+title);
			txtmsg.setText(""+msg);

			Button dialogButtonNegative = (Button) dialog.findViewById(R.id.negativeBtn);
			dialogButtonNegative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			Button dialogButtonPositive = (Button) dialog.findViewById(R.id.positiveBtn);
			dialogButtonPositive.setText(""+getString(R.string.common_google_play_services_update_button));
			dialogButtonPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					ActivityHome.this.finish();

					Intent about = new Intent(ActivityHome.this, ActivityAboutus.class);
					startActivity(about);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
				}
			});
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter for the side panel using design_gridnew cells. The count comes from the icon
	 * array and each cell shows the label and icon at the same index; getItem returns the
	 * position, not a label.
	 */
	private class MyAdaptersimple extends BaseAdapter
	{
		private Context context;
		private final int[] menuImages;
		private final String[] Menunm;

		public MyAdaptersimple(Context c, int[] menuImages, String[] title) {
			context = c;
			this.menuImages = menuImages;
			this.Menunm = title;
		}

		public int getCount() {
			return menuImages.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}			
		public View getView(int position, View convertView, ViewGroup parent) {
			View grid;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled convertView is reused as it is; only a missing cell is inflated.
			if(convertView == null) 
			{
				grid = new View(context);
				grid = inflater.inflate(R.layout.design_gridnew, null);
			}
			else 
			{
				grid = (View) convertView;
			}
			TextView textView = (TextView) grid.findViewById(R.id.text_grid);
			ImageView imageView = (ImageView)grid.findViewById(R.id.image_grid);

			textView.setText(Menunm[position]);
			imageView.setImageResource(menuImages[position]);
			return grid;
		}
	}

	/**
	 * Same as MyAdaptersimple but with design_grid cells; used by the main page grids and measured
	 * by setDynamicHeight.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private Context context;
		private final int[] menuImages;
		private final String[] Menunm;

		public MyAdapter(Context c, int[] menuImages, String[] title) {
			context = c;
			this.menuImages = menuImages;
			this.Menunm = title;
		}

		public int getCount() {
			return menuImages.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}			
		public View getView(int position, View convertView, ViewGroup parent) {
			View grid;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(convertView == null) 
			{
				grid = new View(context);
				grid = inflater.inflate(R.layout.design_grid, null);
			}
			else 
			{
				grid = (View) convertView;
			}
			TextView textView = (TextView) grid.findViewById(R.id.text_grid);
			ImageView imageView = (ImageView)grid.findViewById(R.id.image_grid);

			textView.setText(Menunm[position]);
			imageView.setImageResource(menuImages[position]);
			return grid;
		}
	}

	/**
	 * Adapter for the horizontal recent transactions list. It keeps the list object passed in
	 * rather than a copy, and lastTxnload installs a new adapter after each reload instead of
	 * notifying this one.
	 */
	public class HLVAdapter extends RecyclerView.Adapter<HLVAdapter.ViewHolder> {

		private Context context;
		private List<ModelRechargeTxn> alName;

		public HLVAdapter(Context context, List<ModelRechargeTxn> alName) {
			this.context = context;
			this.alName = alName;
		}

		@Override
		public HLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lasttentxnrow, parent, false);
			ViewHolder vh = new ViewHolder(v);
			return vh;
		}

		@Override
		public void onBindViewHolder(HLVAdapter.ViewHolder holder, int position) {

			ModelRechargeTxn mm = alName.get(position);
			// Status is upper-cased so the colouring below can use substring checks: any status
			// containing FAIL is red, one containing SUCCESS is green, and anything else is black.
			// FAIL is tested first.
			String status = mm.getStatus().toUpperCase().trim();
			String raw_msg = mm.getMcode().trim();

			// The raw date is shown first. If it parses as yyyy-MM-dd HH:mm:ss, it is rewritten as
			// dd-MMM-yyyy HH:mm:ss with a three-letter month name in the default locale; otherwise
			// the raw text stays.
			String date = mm.getRecDate().trim();
			holder.textdatetime.setText(""+date);
			try
			{
				SimpleDateFormat fudfmtt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat dfmt = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
				String newdate = dfmt.format(fudfmtt.parse(date));
				date = newdate;

				holder.textdatetime.setText(""+date);
			}
			catch ( ParseException e)
			{
				e.printStackTrace();
			}

			holder.textmobileno.setText(""+mm.getMobile().trim());
			holder.textamount.setText(""+mm.getAmount().trim());
			holder.textstatus.setText(""+status);
			holder.textoperator.setText(""+mm.getOperator().toUpperCase().trim());

			if(status.contains("FAIL"))
			{
				holder.textstatus.setTextColor(Color.parseColor("#ff0000"));
			}
			else if(status.contains("SUCCESS"))
			{
				holder.textstatus.setTextColor(Color.parseColor("#00e500"));
			}
			else
			{
				holder.textstatus.setTextColor(Color.parseColor("#000000"));
			}

			// Finds the operator icon by matching the transaction's mcode, ignoring case, against
			// allProviderArray; the index found picks from allProviderArrayImages, so the two
			// arrays must stay aligned. The loop does not stop at a match, so the last equal code
			// wins, and with no match the noop icon is used.
			int matchPos = -1;

			for(int i=0; i<allProviderArray.length; i++)
			{
				if(raw_msg.equalsIgnoreCase(allProviderArray[i].trim()))
				{
					matchPos = i;
				}
			}

			if(matchPos != -1)
				holder.imageoperator.setImageResource(allProviderArrayImages[matchPos]);
			else
				holder.imageoperator.setImageResource(R.drawable.noop);

			// The refresh button on any row reloads the whole list, not just that row, and only
			// when online.
			holder.refreshlast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try
					{
						if(AppUtils.isOnlinenodialog(ActivityHome.this))
						{
							try
							{
								getLast10txn();
							}
							catch ( Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					catch ( Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		}

		@Override
		public int getItemCount() {
			//returns the number of elements the RecyclerView will display
			return alName.size();
		}

		// Provide a reference to the views for each data item
		public class ViewHolder extends RecyclerView.ViewHolder {

			/**
			 * The row's views are looked up once per inflated row, so binding does not search the
			 * view tree again.
			 */
			public TextView textdatetime, textmobileno,textamount, textstatus,textoperator;
			public Button refreshlast;
			public ImageView imageoperator;

			public ViewHolder(View v) {
				super(v);
				textdatetime = (TextView) v.findViewById(R.id.textdatetime);
				textmobileno = (TextView) v.findViewById(R.id.textmobileno);
				textamount = (TextView) v.findViewById(R.id.textamount);
				textstatus = (TextView) v.findViewById(R.id.textstatus);
				textoperator = (TextView) v.findViewById(R.id.textoperator);
				imageoperator = (ImageView) v.findViewById(R.id.imageoperator);
				refreshlast = (Button) v.findViewById(R.id.refreshlast);
			}
		}

		private final String [] allProviderArrayname = {"Airtel", "BSNL - STV", "BSNL - TOPUP", "DOCOMO - SPECIAL", "DOCOMO", "Idea", "Jio", "Jio", "MTNL", "Vodafone",
				"Airtel Postpaid", "BSNL Postpaid", "Idea Postpaid", "Docomo Postpaid", "Vodafone Postpaid",

				"Airtel DTH", "BIG TV", "DISH TV", "SUNDIRECT TV", "TATASKY DTH", "VIDEOCON D2H",

				"Adani Gas - GUJARAT", "Adani Gas - HARYANA", "Gujarat Gas", "Haryana City", "Indraprastha Gas", "Mahanagar Gas", "Sabarmati Gas", "Siti Energy", "Tripura Natural", "Unique Central Piped Gases", "Vadodara Gas",

				"Ajmer Vidyut Vitran Nigam - RA", "APDCL - ASSAM", "APEPDCL - ANDHRA PRADESH", "APSPDCL - ANDHRA PRADESH", "BESCOM - BENGALURU", "BESL - BHARATPUR", "BEST Undertaking - MUMBAI", "BkESL - BIKANER", "BSES Rajdhani - DELHI", "BSES Yamuna - DELHI", "CESC - WEST BENGAL", "CSPDCL - CHHATTISGARH", "Daman and Diu Electricity", "DGVCL - GUJARAT", "DHBVN - HARYANA", "DNHPDCL - DADRA NAGAR HAVELI", "GESCOM - KARNATAKA", "Himachal Pradesh State Electricity Board", "India Power - BIHAR", "India Power - WEST BENGAL", "Jaipur Vidyut Vitran Nigam - R", "JBVNL - JHARKHAND", "Jodhpur Vidyut Vitran Nigam", "JUSCO - JAMSHEDPUR", "Kota Electricity Distribution", "KSEB-Kerala State Electricity Board", "Madhya Kshetra Vitaran - MADHY", "MEPDCL - MEGHALAYA", "MGVCL - GUJARAT", "MSEDC - MAHARASHTRA", "Muzaffarpur Vidyut Vitran", "NBPDCL - BIHAR", "NESCO - ODISHA", "Noida Power - NOIDA", "Paschim Kshetra Vitaran - MADH", "PGVCL - GUJARAT", "PSPCL - PUNJAB", "Reliance Energy", "Reliance Rom", "SBPDCL - BIHAR", "SNDL Power - NAGPUR", "SOUTHCO - ODISHA", "Tata Power - DELHI", "Tata Power - MUMBAI", "TNEB - TAMIL NADU", "Torrent Power", "TPADL - AJMER", "TSECL - TRIPURA", "UGVCL - GUJARAT", "UHBVN - HARYANA", "UPCL - UTTARAKHAND", "UPPCL (RURAL) - UTTAR PRADESH", "UPPCL (URBAN) - UTTAR PRADESH", "WESCO - ODISHA", "WBSEDCL - West Bengal State Electricity"};

		/**
		 * Codes compared with each transaction's mcode; position i here corresponds to position i
		 * in allProviderArrayImages.
		 */
		private final String [] allProviderArray = {"RA", "RB", "TB", "RD", "TD", "RI", "JO", "JIO", "MTT", "RV",
				"PA", "PB", "PI", "PD", "PV",

				"DA", "DB", "DD", "DS", "DT", "DV",

				"ADG", "AHG", "GJG", "HCG", "IPG", "MMG", "SGG", "SUG", "TNG", "UCG", "VGG",

				"ARE", "AAE", "AEE", "ASE", "BBE", "BPE", "BME", "BKE", "BRE", "BYE", "CWE", "CCE", "DDE", "DGE", "DHE", "DNE", "GKE", "HPE", "IBE", "IPE", "JRE", "JBE", "DRE", "JUE", "KRE", "", "MME", "MEE", "MGE", "MDE", "MBE", "NBE", "NOE", "NUE", "MPE", "PGE", "PPE", "REE", "RS", "SBE", "SNE", "SOE", "NDE", "TME", "TNE", "TPE", "AJE", "TTE", "UGE", "UHE", "UKE", "URE", "UPE", "WOE", "WBSEDCL"};

		private final int [] allProviderArrayImages = {R.drawable.airtel, R.drawable.bsnl, R.drawable.bsnl, R.drawable.docomo, R.drawable.docomo, R.drawable.idea,R.drawable.reliancejio,R.drawable.reliancejio,R.drawable.mtnl, R.drawable.vodafone,R.drawable.airtel, R.drawable.bsnl, R.drawable.idea, R.drawable.docomo, R.drawable.vodafone,R.drawable.airteldth,R.drawable.reliancebigtv,R.drawable.dishtv,R.drawable.sundirect,R.drawable.tatasky,R.drawable.videocond2h,

				R.drawable.adani,R.drawable.adani,R.drawable.ggas,R.drawable.hcg,R.drawable.igl,R.drawable.mgas,R.drawable.sabarmatigas,R.drawable.sitigas,R.drawable.tngcl,R.drawable.ucpgl,R.drawable.vadogas,

				R.drawable.avvnl,R.drawable.apdcl,R.drawable.apepdcl,R.drawable.andhraele,R.drawable.bescom,R.drawable.besl,R.drawable.bestele,R.drawable.cesc,R.drawable.bsesrajdhani,R.drawable.bsesyamuna,R.drawable.cesc,R.drawable.cspdcl,R.drawable.ddl,R.drawable.dgvcl,R.drawable.dhbvn,R.drawable.dnhpdcl,R.drawable.gescom,R.drawable.hpscl,R.drawable.indiapower,R.drawable.indiapower,R.drawable.jvvnl,R.drawable.jbvnl,R.drawable.jovvnl,R.drawable.jusco,R.drawable.kedl,R.drawable.kseb,R.drawable.madhya,R.drawable.mepdcl,R.drawable.mgvcl,R.drawable.msedc,R.drawable.northbihar,R.drawable.northbihar,R.drawable.nesco,R.drawable.ndpl,R.drawable.mppachim,R.drawable.pgvcl,R.drawable.pspcl,R.drawable.energy,R.drawable.reliance_rgh,R.drawable.southbihar,R.drawable.sndl,R.drawable.southco,R.drawable.tatapower,R.drawable.tatapower,R.drawable.tneb,R.drawable.torrent,R.drawable.tpadl,R.drawable.tsecl,R.drawable.ugvcl,R.drawable.uhbvn,R.drawable.upcl,R.drawable.uppcl,R.drawable.uppcl,R.drawable.wesco,R.drawable.wbsedcl};
	}

	/**
	 * Takes the full request URL as its one parameter. On the main thread it clears last10list,
	 * adds one ModelRechargeTxn per element of the data array with extra1 left empty, and installs
	 * a fresh layout manager and HLVAdapter. An empty or failed reply leaves the list empty, which
	 * clears what was shown.
	 */
	private class lastTxnload extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String json = "";
			try	{
				json = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("resp : "+json);
				return json;
			}
			catch (Exception e)	{}
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out.println("response : "+result);
			last10list.clear();
			JSONObject MYData = null;
			JSONArray MYTransaction = null;
			if(result != null && !result.equals(""))
			{
				try {

					MYData = new JSONObject(result);

					String data = MYData.getString("data");

					MYTransaction = new JSONArray(data);
					JSONObject jsonTranz;

					// If one element lacks a field, parsing stops there and the elements added
					// before it are kept.
					for(int i=0; i<MYTransaction.length(); i++)
					{
						jsonTranz = MYTransaction.getJSONObject(i);
						String id = jsonTranz.getString("id").trim();
						String mcode = jsonTranz.getString("mcode").trim();
						String operator = jsonTranz.getString("operator").trim();
						String mobile = jsonTranz.getString("mobile").trim();
						String amount = jsonTranz.getString("amount").trim();
						String status = jsonTranz.getString("status").trim();
						String recDate = jsonTranz.getString("recDate").trim();

						ModelRechargeTxn md = new ModelRechargeTxn();
						md.setId(id);
						md.setMcode(mcode);
						md.setOperator(operator);
						md.setMobile(mobile);
						md.setAmount(amount);
						md.setStatus(status);
						md.setRecDate(recDate);
						md.setExtra1("");
						last10list.add(md);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			mRecyclerView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(ActivityHome.this, RecyclerView.HORIZONTAL, false);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mAdapter = new HLVAdapter(ActivityHome.this, last10list);
			mRecyclerView.setAdapter(mAdapter);

		}
	}

	/**
	 * Sends the token registration URL. A reply with status "0" sets fcmpref false so onCreate
	 * stops sending it; any other reply or a failure leaves fcmpref true, so the next onCreate
	 * tries again.
	 */
	private class sendTokenDetails extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String json = "";
			try	{
				json = CustomHttpClient.executeHttpGet(params[0]);
				return json;
			}
			catch (Exception e)	{
				Log.e("sendtoken_url","pushmsgfcm id get loginscreen Error :  "+e);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out.println("response : "+result);
			try
			{
				JSONObject js = new JSONObject(result);
				String status = js.getString("status").trim();
				if(status.equalsIgnoreCase("0"))
				{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("fcmpref", false);
					editor.commit();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

}
