/*
 * Drives a recharge screen: it takes a RechargeRequest from the launching intent, lets the user
 * enter an amount, and can apply either a 5% birthday discount or a server-checked coupon before
 * handing a TopUpRequest to PaymentOptionActivity. Each onResume starts InitTask, which calls four
 * loaders in a fixed order on one background thread. Each loader sends an HTTP request and passes
 * an OK body to a handle...Response method, and every view change and alert is posted through
 * uiHandler to the main thread. The amount watcher, the two discount checkboxes and
 * discountApplied together keep payableAmountText in step with the entered amount.
 */
package com.tortetor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogUtils;
import app.text.EditTextUtils;
import app.home.menu.CustomAlertDialog.AlertActionListener;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.recharge.dialogs.RechargeNetworkErrorDialog;
import app.recharge.dialogs.RechargeServerErrorDialog;
import app.data.model.RechargeRequest;
import app.data.model.TopUpRequest;
import app.data.model.ResultStatus;
import app.util.AppState;
import app.core.common.LoadingDialog;
import app.core.common.ActivityRegistry;

import com.tortetor.application.JRIApplication;
import com.tortetor.directory.DirectoryActivity;
import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.R;
import com.tortetor.talvino.TalviNoActivity;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for its own buttons, both checkboxes and the recharge-type radio group; onClick
 * and the two onCheckedChanged overloads dispatch by view ID.
 */
public class RechargeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
	/**
	 * Checks a coupon code against the server off the main thread, with a non-cancelable progress
	 * dialog shown for the whole request. The code, amount and number are fixed at construction,
	 * so later edits to the screen do not change a request already in flight.
	 */
	public class CouponRedeemTask extends AsyncTask
	{
		/**
		 * Sent as strCouponCode, strRechargeAmount and strMobDthDatacardNo; rechargeAmount is also
		 * parsed as a double by handleCouponRedeemResponse when the reply is approved.
		 */
		public String couponCode = "";
		public String rechargeAmount = "0";
		public String mobileNumber = "";
		/**
		 * Built with the activity as context when the task object is created, which onClick does
		 * on the main thread.
		 */
		public LoadingDialog progressDialog = new LoadingDialog(RechargeActivity.this);
		// Read by the error dialogs posted from doInBackground.
		public final RechargeActivity activity = RechargeActivity.this;
		
		
		
		public CouponRedeemTask(String cCode, String rAmt, String mobNo)
		{
			couponCode = cCode;
			rechargeAmount = rAmt;
			mobileNumber = mobNo;
		}
		
		
		
		@Override
		public Object doInBackground(Object... params)
		{
			try
			{
				HttpRequest req = new HttpRequest();
				SharedPreferences appPrefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
				
				String url = "https://m.topupservice.example" + "/appwrap/CheckIsValidCouponCodeWithServiceProviderForFlatDiscount.aspx";
				String custId = appPrefs.getString("customerId", "");
				String ctrlToken = appPrefs.getString("uniqueId", "");
				
				HashMap<String, String> urlParams = new HashMap<String, String>();
				urlParams.put("strCouponCode", couponCode);
				urlParams.put("strRechargeAmount", rechargeAmount);
				urlParams.put("intCustId", custId);
				urlParams.put("strMobDthDatacardNo", mobileNumber);
				urlParams.put("ctrlToken", ctrlToken);
				
				req.sendPost(url, urlParams);
				
				// Checked before responseCode, so a failed request never reaches the status
				// branches.
				if (req.failed)
				{
					getUiHandler(RechargeActivity.this).post(new RechargeNetworkErrorDialog(this));
				}
				else if (req.responseCode == HttpURLConnection.HTTP_OK)
				{
					if (req.getResponseMessage().equals("OK"))
					{
						// Still on the background thread; handleCouponRedeemResponse posts its own
						// view changes to uiHandler.
						relayCouponRedeemResponse(RechargeActivity.this, req.getResponseText(), rechargeAmount);
					}
					
					return null;
				}
				else
				{
					getUiHandler(RechargeActivity.this).post(new RechargeServerErrorDialog(this));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		public void onPostExecute(Object result)
		{
			// Runs on the main thread after doInBackground returns.
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute()
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Refreshes server-driven state every time the screen resumes: the special-recharge flag,
	 * coupon availability, the birthday offer and provider status. The loaders run one after
	 * another on the same background thread, so each waits for the previous reply and the progress
	 * dialog covers all four.
	 */
	public class InitTask extends AsyncTask
	{
		public LoadingDialog progressDialog = new LoadingDialog(RechargeActivity.this);
		
		
		
		@Override
		public Object doInBackground(Object... params)
		{
			// Goes through the static relay; the effect is the same as calling loadSpecialAlias
			// directly.
			loadSpecialAliasFor(RechargeActivity.this);
			loadCouponDisplayStatus();
			loadBirthDayDiscountStatus();
			loadDatacardInfo();
			
			// The number-series table is loaded only when the shared cache is empty.
			if (AppState.items.size() < 1)
				DialogUtils.loadEntries(RechargeActivity.this);
			
			return null;
		}

		@Override
		public void onPostExecute(Object result)
		{
			// Skips the dismiss once the activity is finishing.
			if (!isFinishing())
				progressDialog.dismiss();
		}

		@Override
		public void onPreExecute()
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Made visible only by handleBirthDayDiscountResponse; read by the amount watcher and by the
	 * pay button.
	 */
	public CheckBox birthDayDiscountCheck = null;
	public EditText rechargeAmountInput = null;
	/**
	 * Recomputes the payable amount after every edit of the amount field. Example with the
	 * birthday box checked: 200 gives a discount of 200 * 5 / 100 = 10 and shows 190.00, while
	 * 1500 is outside the range and shows 1500.00. With the field empty the rupee sign is hidden
	 * and 0.00 is shown.
	 */
	public TextWatcher amountWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// A coupon was redeemed for the old amount; unchecking it drops its discount.
			if (discountApplied)
				chkDiscountCode.setChecked(false);
			
			if (s.toString().trim().length() > 0)
			{
				txtRupee.setVisibility(View.VISIBLE);
				
				if (birthDayDiscountCheck.isChecked())
				{
					// Only this branch trims before parsing; the other branches parse the text as
					// typed.
					double amount = Double.parseDouble(s.toString().trim());
					
					// Birthday discount: 5% off for amounts between 100 and 1000
					if (amount > 99 && amount < 1001)
					{
						double discount = amount * 5 / 100;
						
						payableAmountText.setText(amountFormat.format(amount - discount));
					}
					else
						payableAmountText.setText(amountFormat.format(Double.parseDouble(s.toString())));
				}
				else
					payableAmountText.setText(amountFormat.format(Double.parseDouble(s.toString())));
			}
			else
			{
				txtRupee.setVisibility(View.GONE);
				payableAmountText.setText(amountFormat.format(Double.parseDouble("0")));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	
	/**
	 * Set on the background thread by handleCouponRedeemResponse once a coupon is approved, and
	 * cleared when the coupon box is unchecked. While true, any edit to the amount unchecks the
	 * coupon box, and the pay button marks the request as a coupon discount.
	 */
	public boolean discountApplied = false;
	public TextView txtRupee = null;
	/**
	 * True when the launching intent carried a non-empty amount and IS_REPEAT_RECHARGE was false;
	 * onBackPressed then asks for confirmation before leaving.
	 */
	public boolean confirmExitOnBack = false;
	public TextView payableAmountText = null;
	/**
	 * Created in onCreate on the main thread, so every Runnable posted by the loaders and handlers
	 * runs there; it is null before onCreate.
	 */
	public Handler uiHandler = null;
	public CheckBox chkDiscountCode = null;
	/**
	 * Formats with two decimals and a '.' separator whatever the device locale, so the pay button
	 * can parse payableAmountText back with Double.parseDouble. Example: 190 becomes 190.00 and
	 * 0.5 becomes 0.50.
	 */
	public DecimalFormat amountFormat = null;
	/**
	 * Comes from the RECHARGE_INFO intent extra in onCreate and is replaced by the saved copy in
	 * onRestoreInstanceState; the loaders and onClick read it, so it must be set before onResume
	 * runs.
	 */
	public RechargeRequest rechargeInfo = null;
	public Resources res = null;
	
	/**
	 * Built in onCreate and refreshed on every onResume.
	 */
	public HomeHeader headerController = null;
	
	
	
	/**
	 * Asks the server whether this customer and number get a birthday discount, sending the stored
	 * customer ID and token. Runs on InitTask's background thread. A failed request or a non-200
	 * status posts a plain alert, and a 200 with message "OK" goes to
	 * handleBirthDayDiscountResponse. Any other reply and any exception leave only a stack trace.
	 */
	public final void loadBirthDayDiscountStatus()
	{
		try
		{
			HttpRequest req = new HttpRequest();
			SharedPreferences appPrefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
			
			String url = "https://m.topupservice.example" + "/appwrap/WebFunCheckIsBirthDayDiscountAvail.aspx";
			String custId = appPrefs.getString("customerId", "");
			String mobileNo = rechargeInfo.mobileDthId;
			String ctrlToken = appPrefs.getString("uniqueId", "");
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("ctrlCustId", custId);
			urlParams.put("ctrlMobDthNo", mobileNo);
			urlParams.put("ctrlToken", ctrlToken);
			
			req.sendPost(url, urlParams);
			
			if (req.failed)
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.network_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
			else if (req.responseCode == HttpURLConnection.HTTP_OK)
			{
				if (req.getResponseMessage().equals("OK"))
				{
					handleBirthDayDiscountResponse(req.getResponseText());
				}
			}
			else
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.server_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A plain GET with no parameters; its reply only decides, in handleCouponDisplayResponse,
	 * whether the coupon box is enabled.
	 */
	public final void loadCouponDisplayStatus()
	{
		try
		{
			HttpRequest req = new HttpRequest();
			
			String url = "https://m.topupservice.example" + "/appwrap/WebFunGetCouponDisplayStatus.aspx";
			
			req.sendGet(url);
			
			if (req.failed)
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.network_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
			else if (req.responseCode == HttpURLConnection.HTTP_OK)
			{
				if (req.getResponseMessage().equals("OK"))
				{
					handleCouponDisplayResponse(req.getResponseText());
				}
			}
			else
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.server_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts only the mobile or DTH ID. An OK reply goes to handleDatacardResponse, which can send
	 * the user away if the provider or its location is switched off.
	 */
	public final void loadDatacardInfo()
	{
		try
		{
			HttpRequest req = new HttpRequest();
			
			String url = "https://m.topupservice.example" + "/appwrap/WebFunGetMobileDthDatacardInfo.aspx";
			String mobileNo = rechargeInfo.mobileDthId;
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("ctrlMobileDTHId", mobileNo);
			
			req.sendPost(url, urlParams);
			
			if (req.failed)
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.network_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
			else if (req.responseCode == HttpURLConnection.HTTP_OK)
			{
				if (req.getResponseMessage().equals("OK"))
				{
					handleDatacardResponse(req.getResponseText());
				}
			}
			else
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.server_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the mobile or DTH ID. An OK reply goes to handleSpecialAliasResponse, which decides
	 * whether the special-recharge radio button is shown. Called through loadSpecialAliasFor.
	 */
	public final void loadSpecialAlias()
	{
		try
		{
			HttpRequest req = new HttpRequest();
			
			String url = "https://m.topupservice.example" + "/appwrap/WebFungetSpecialAliasForServiceProvider.aspx";
			String mobileNo = rechargeInfo.mobileDthId;
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("strMobileDTHId", mobileNo);
			
			req.sendPost(url, urlParams);
			
			if (req.failed)
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.network_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
			else if (req.responseCode == HttpURLConnection.HTTP_OK)
			{
				if (req.getResponseMessage().equals("OK"))
				{
					handleSpecialAliasResponse(req.getResponseText());
				}
			}
			else
			{
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.server_error_body_txt), res.getString(R.string.okay_txt));
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Dispatches three buttons by ID: the plan picker, proceed-to-pay and coupon redeem. A failed
	 * validation shows an alert and breaks out without starting anything.
	 */
	@Override
	public void onClick(View v)
	{
		Intent popPlanIntent = null;
		
		switch (v.getId())
		{
			case R.id.btnTalviNo:
				String cCode = rechargeInfo.locationName;
				
				// Only an empty location name falls back to the circle of the number's series. A
				// null one is passed on as null.
				if (cCode != null)
					if (cCode.length() <= 0)
						cCode = DialogUtils.parseNameAndEmail(rechargeInfo.mobileNumber).locationName;
				
				popPlanIntent = new Intent(this, TalviNoActivity.class);
				popPlanIntent.putExtra("SERVICE_PROVIDER_ID", rechargeInfo.providerId);
				popPlanIntent.putExtra("SERVICE_PROVIDER_NAME", rechargeInfo.providerName);
				popPlanIntent.putExtra("SERVICE_TYPE_ID", rechargeInfo.serviceId);
				popPlanIntent.putExtra("CSV_LOCATION_NAME", cCode);
				
				// Request code 0 is the one onActivityResult checks before reading the chosen
				// amount.
				startActivityForResult(popPlanIntent, 0);
				break;
				
			case R.id.btnProceedToPay:
				TopUpRequest topUpRequest = new TopUpRequest();
				
				String amount = EditTextUtils.getText(rechargeAmountInput);
				
				if (amount.length() < 1)
				{
					DialogUtils.showAlert(this, "Please Enter Recharge Amount.", "Okay");
					break;
				}
				
				try
				{
					// A non-numeric amount such as "12a" throws here and is reported by the
					// NumberFormatException toast.
					double rAmount = Double.parseDouble(amount);
					
					// Both bounds are allowed, and the message truncates them to whole rupees.
					if (rAmount > rechargeInfo.maxRechargeValue || rAmount < rechargeInfo.minRechargeValue)
					{
						DialogUtils.showAlert(this, "Enter a recharge amount between Rs " + (int)rechargeInfo.minRechargeValue + " and Rs " + (int)rechargeInfo.maxRechargeValue + " for " + rechargeInfo.providerName + ".", "Okay");
						break;
					}
					
					// The payable figure is read from the screen, not recomputed, so it reflects
					// whichever discount the watcher, a checkbox or a redeemed coupon wrote last.
					// Example: 200 entered with the birthday discount shows 190.00, giving
					// discountAmount 10.
					double payable = Double.parseDouble(payableAmountText.getText().toString().trim());
					
					topUpRequest.rechargeAmount = rAmount;
					topUpRequest.payableAmount = payable;
					topUpRequest.discountAmount = rAmount - payable;
					topUpRequest.netAmount = payable;

					// The birthday range is checked again because the box can stay checked while
					// the amount moves outside it; the payable figure then equals the amount and
					// the flag stays false.
					if (birthDayDiscountCheck.isChecked() && rAmount > 99 && rAmount < 1001)
						topUpRequest.isBirthDayDiscount = true;
					else
						topUpRequest.isBirthDayDiscount = false;
					
					if (discountApplied)
					{
						topUpRequest.isCouponDiscount = true;
						
						// The code is read at pay time. After a successful redeem the field is
						// disabled, so it still holds the redeemed code.
						EditText discountCodeInput = (EditText)findViewById(R.id.edtDiscountCode);
						
						topUpRequest.couponCode = discountCodeInput.getText().toString().trim();
					}
					else
					{
						topUpRequest.isCouponDiscount = false;
						topUpRequest.couponCode = "";
					}
					
					// Any state other than the e-top-up button being checked, including the
					// special-recharge button or no selection, sends "S".
					RadioButton eTopupRadio = (RadioButton)findViewById(R.id.rbtnETopup);
					
					if (eTopupRadio.isChecked())
						topUpRequest.rechargeType = "T";
					else
						topUpRequest.rechargeType = "S";
					
					// Both the computed TopUpRequest and the original RechargeRequest travel as
					// extras; this screen is not finished and stays on the back stack.
					Intent payIntent = new Intent(this, PaymentOptionActivity.class);
					
					payIntent.putExtra("RECHARGE_PAYMENT_DATA", topUpRequest);
					payIntent.putExtra("RECHARGE_INFO", rechargeInfo);
					
					startActivity(payIntent);
				}
				catch (NumberFormatException nfe)
				{
					Toast.makeText(this, "Enter a valid amount.", Toast.LENGTH_SHORT).show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				break;
			
			case R.id.btnRedeem:
				// Fetches the box by ID into a local that shadows the field; findViewById with the
				// same ID yields the same view. Redeem does nothing unless the box is checked.
				CheckBox chkDiscountCode = (CheckBox)findViewById(R.id.chkDiscountCode);
				
				if (!chkDiscountCode.isChecked())
					break;
				
				EditText edtCouponCode = (EditText)findViewById(R.id.edtDiscountCode);
				String couponCode = EditTextUtils.getText(edtCouponCode);
				
				String rechargeAmount = EditTextUtils.getText(rechargeAmountInput);
				
				// The coupon code is checked before the amount, so with both empty only the coupon
				// alert appears.
				if (couponCode.length() < 1)
				{
					DialogUtils.showAlert(this,
							res.getString(R.string.enter_coupon_code_txt), res.getString(R.string.okay_txt));
				}
				else if (rechargeAmount.length() < 1)
				{
					DialogUtils.showAlert(this,
							res.getString(R.string.please_enter_recharge_amount_txt),
							res.getString(R.string.okay_txt));
				}
				else
					new CouponRedeemTask(couponCode, rechargeAmount, rechargeInfo.mobileNumber).execute(new String[]{""});
				
				break;
		}
	}
	
	/**
	 * Binds every view the amount watcher reads before the watcher is attached, then fills in the
	 * screen from the intent. The order matters because setting a prefilled amount fires the
	 * watcher at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		
		((JRIApplication)getApplicationContext()).trackScreen(RechargeActivity.class.getSimpleName());
		// Registered in the shared activity list here and removed again in onDestroy.
		ActivityRegistry.activities.addElement(this);
		
		uiHandler = new Handler();
		
		View header = findViewById(R.id.viewHeader);
		headerController = new HomeHeader(this, header, 13);
		
		res = getResources();
		
		Intent callingIntent = getIntent();
		
		rechargeInfo = (RechargeRequest)callingIntent.getSerializableExtra("RECHARGE_INFO");
		// IS_REPEAT_RECHARGE defaults to false, which turns on the back-press confirmation when an
		// amount was passed in.
		boolean isBrilaTix = callingIntent.getBooleanExtra("IS_REPEAT_RECHARGE", false);
		
		TextView providerNameText = (TextView)findViewById(R.id.txtServiceProvider);
		providerNameText.setText(rechargeInfo.providerName);
		
		TextView mobileNoText = (TextView)findViewById(R.id.txtMobileNumber);
		mobileNoText.setText(rechargeInfo.mobileNumber);
		
		Button btnProceedToPay = (Button)findViewById(R.id.btnProceedToPay);
		btnProceedToPay.setOnClickListener(this);
		
		Button btnRedeem = (Button)findViewById(R.id.btnRedeem);
		btnRedeem.setOnClickListener(this);
		
		txtRupee = (TextView)findViewById(R.id.txtRupee);
		txtRupee.setText(EditTextUtils.newBuilder("").append(getString(R.string.RupeesSymbol)).toString());
		
		DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
		dfSymbols.setDecimalSeparator('.');
		amountFormat = new DecimalFormat("#0.00", dfSymbols);
		
		payableAmountText = (TextView)findViewById(R.id.txtPayableAmount);
		
		chkDiscountCode = (CheckBox)findViewById(R.id.chkDiscountCode);
		chkDiscountCode.setOnCheckedChangeListener(this);
		
		birthDayDiscountCheck = (CheckBox)findViewById(R.id.chkBirthDayDiscountCode);
		birthDayDiscountCheck.setOnCheckedChangeListener(this);
		
		rechargeAmountInput = (EditText)findViewById(R.id.edtRechargeAmount);
		// Attached only after txtRupee, payableAmountText, amountFormat and birthDayDiscountCheck
		// are set, since the setText just below fires the watcher immediately.
		rechargeAmountInput.addTextChangedListener(amountWatcher);
		
		// A prefilled amount goes through the watcher like typed text, so the payable figure and
		// the rupee sign appear straight away.
		if (rechargeInfo.amount != null)
			if (rechargeInfo.amount.length() > 0)
			{
				rechargeAmountInput.setText(rechargeInfo.amount);
				
				if (!isBrilaTix)
					confirmExitOnBack = true;
			}
		
		Button btnPopPlan = (Button)findViewById(R.id.btnTalviNo);
		
		// Without hasTalviNo the button gets no listener and keeps the visibility set by the
		// layout.
		if (rechargeInfo.hasTalviNo)
		{
			btnPopPlan.setOnClickListener(this);
			btnPopPlan.setVisibility(View.VISIBLE);
		}
		
		RadioGroup rgRechargeType = (RadioGroup)findViewById(R.id.rgRechargeType);
		rgRechargeType.setOnCheckedChangeListener(this);
		
		TextView txtServiceType = (TextView)findViewById(R.id.txtServiceType);
		
		try
		{
			// Values other than 1, 2 or 3 leave the label unchanged, and non-numeric text is
			// caught.
			int serviceTypeId = Integer.parseInt(rechargeInfo.serviceId);
			
			switch (serviceTypeId)
			{
				case 1:
					txtServiceType.setText("Mobile Number");
					break;
					
				case 2:
					txtServiceType.setText("DTH Number");
					break;
					
				case 3:
					txtServiceType.setText("Data card Number");
					break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the other handlers it has no pending or logout branch: the coupon box is enabled when
	 * the status is approved and disabled otherwise. If StatusResult is missing or malformed, the
	 * inner catch leaves the ResultStatus as constructed, and whatever isApproved returns for it
	 * decides the box.
	 */
	public final void handleCouponDisplayResponse(String responseBody)
	{
		try
		{
			JSONObject jsonResult = new JSONObject(responseBody);
			jsonResult = jsonResult.getJSONObject("NewDataSet");
			
			final ResultStatus result = new ResultStatus();
			
			try
			{
				JSONObject status = jsonResult.getJSONObject("StatusResult");
				
				result.statusCode = status.getInt("Status");
				result.setMessage(status.getString("Message"));
				
				// An ErrorResult message, when present, replaces the status message, and only for
				// a status that is not approved.
				if (!result.isApproved())
					if (jsonResult.has("ErrorResult"))
						result.setMessage(jsonResult.getJSONObject("ErrorResult").getString("Error"));
				
				// ValidCustomer defaults to 1 when absent; WrongPassword sets the flag by its
				// presence alone, whatever its value.
				result.errorCode = status.has("ValidCustomer") ? status.getInt("ValidCustomer") : 1;
				result.setFlagged(status.has("WrongPassword"));
			}
			catch (JSONException jex)
			{
				jex.printStackTrace();
			}
			
			Runnable couponStatusUpdater = new Runnable()
			{
				@Override
				public void run()
				{
					chkDiscountCode.setEnabled(result.isApproved());
				}
			};
			
			uiHandler.post(couponStatusUpdater);
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}
	
	/**
	 * Parses the shared status block and then takes one of two outcomes. When isPending is false,
	 * it shows an alert whose confirm logs the user out. When the status is approved, it checks
	 * the provider and location switches in Table. A pending status that is not approved does
	 * nothing.
	 */
	public final void handleDatacardResponse(String responseBody)
	{
		try
		{
			JSONObject jsonResult = new JSONObject(responseBody);
			jsonResult = jsonResult.getJSONObject("NewDataSet");
			
			final ResultStatus result = new ResultStatus();
			
			try
			{
				JSONObject status = jsonResult.getJSONObject("StatusResult");
				
				result.statusCode = status.getInt("Status");
				result.setMessage(status.getString("Message"));
				
				if (!result.isApproved())
					if (jsonResult.has("ErrorResult"))
						result.setMessage(jsonResult.getJSONObject("ErrorResult").getString("Error"));
				
				result.errorCode = status.has("ValidCustomer") ? status.getInt("ValidCustomer") : 1;
				result.setFlagged(status.has("WrongPassword"));
			}
			catch (JSONException jex)
			{
				jex.printStackTrace();
			}
			
			if (!result.isPending())
			{
				Runnable errorDialogLoader = new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this, result.message, "Okay", new AlertActionListener()
						{
							@Override
							public void onConfirm()
							{
								DialogUtils.logout(RechargeActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(errorDialogLoader);
			}
			else if (result.isApproved())
			{
				// A missing Table throws out to the outer catch, and no dialog is shown.
				JSONObject tableResult = jsonResult.getJSONObject("Table");
				boolean serviceActive = true;
				boolean locationActive = true;
				
				// Both flags start true. A missing ActivateStatus therefore keeps both true, and a
				// missing LocActivateStatus keeps only the location flag true. Any value other
				// than "Y" or "y" counts as off.
				try
				{
					serviceActive = tableResult.getString("ActivateStatus").equalsIgnoreCase("Y");
					locationActive = tableResult.getString("LocActivateStatus").equalsIgnoreCase("Y");
				}
				catch (JSONException jex)
				{
					jex.printStackTrace();
				}
				
				// The service check wins: when both are off, only the service message is shown.
				// Either dialog opens DirectoryActivity and finishes this screen on confirm.
				if (!serviceActive)
				{
					Runnable temporarilyUnavailableDialogLoader = new Runnable()
					{
						@Override
						public void run()
						{
							DialogUtils.showAlert(RechargeActivity.this,
									getResources().getString(R.string.service_temporarily_unavailable_txt),
									"Okay", new AlertActionListener()
									{
										@Override
										public void onConfirm()
										{
											Intent goToDirectory = new Intent(RechargeActivity.this, DirectoryActivity.class);
											startActivity(goToDirectory);
											finish();
										}
									});
						}
					};
					
					uiHandler.post(temporarilyUnavailableDialogLoader);
				}
				else if (!locationActive)
				{
					Runnable locationUnavailableDialogLoader = new Runnable()
					{
						@Override
						public void run()
						{
							DialogUtils.showAlert(RechargeActivity.this,
									getResources().getString(R.string.location_temporarily_unavailable_txt),
									"Okay", new AlertActionListener()
									{
										@Override
										public void onConfirm()
										{
											Intent goToDirectory = new Intent(RechargeActivity.this, DirectoryActivity.class);
											startActivity(goToDirectory);
											finish();
										}
									});
						}
					};
					
					uiHandler.post(locationUnavailableDialogLoader);
				}
			}
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}

	/**
	 * Uses the same status handling as the other handlers. When approved, it reads
	 * RturnOutputValue and shows the special-recharge option only when the leading field is "1".
	 * Example: "1~x" gives "1" and shows it, while a bare "1" has no "~", so the flag stays empty
	 * and the option is hidden.
	 */
	public final void handleSpecialAliasResponse(String responseBody)
	{
		try
		{
			JSONObject jsonResult = new JSONObject(responseBody);
			jsonResult = jsonResult.getJSONObject("NewDataSet");
			
			final ResultStatus result = new ResultStatus();
			
			try
			{
				JSONObject status = jsonResult.getJSONObject("StatusResult");
				
				result.statusCode = status.getInt("Status");
				result.setMessage(status.getString("Message"));
				
				if (!result.isApproved())
					if (jsonResult.has("ErrorResult"))
						result.setMessage(jsonResult.getJSONObject("ErrorResult").getString("Error"));
				
				result.errorCode = status.has("ValidCustomer") ? status.getInt("ValidCustomer") : 1;
				result.setFlagged(status.has("WrongPassword"));
			}
			catch (JSONException jex)
			{
				jex.printStackTrace();
			}
			
			if (!result.isPending())
			{
				Runnable errorDialogLoader = new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this, result.message, "Okay", new AlertActionListener()
						{
							@Override
							public void onConfirm()
							{
								DialogUtils.logout(RechargeActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(errorDialogLoader);
			}
			else if (result.isApproved())
			{
				String rturnOutputValue = "";
				
				try
				{
					JSONObject status = jsonResult.getJSONObject("StatusResult");
					
					// Only the part before the first "~" is used; without a "~" the flag stays empty
					if (status.has("RturnOutputValue"))
					{
						String outputValue = status.getString("RturnOutputValue");
						
						if (outputValue.contains("~"))
							rturnOutputValue = outputValue.split("~")[0];
					}
				}
				catch (JSONException jex)
				{
					jex.printStackTrace();
				}
				
				final String specialFlag = rturnOutputValue;
				Runnable loadSpecialRecharge = new Runnable()
				{
					@Override
					public void run()
					{
						// Showing the option also sets the hint texts to the state
						// onCheckedChanged gives the e-top-up button.
						if (specialFlag.equalsIgnoreCase("1"))
						{
							((RadioButton)findViewById(R.id.rbtnSpecialRecharge)).setVisibility(View.VISIBLE);
							((LinearLayout)findViewById(R.id.layoutMSG)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.txtTalktimeRecharge)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.txtSMSOtherPack)).setVisibility(View.GONE);
						}
						else
						{
							((RadioButton)findViewById(R.id.rbtnSpecialRecharge)).setVisibility(View.GONE);
						}
					}
				};
				
				uiHandler.post(loadSpecialRecharge);
			}
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}
	
	/**
	 * On approval the box is made visible and left enabled unless a coupon has already been
	 * redeemed, and an alert announces the offer. Because InitTask runs on every resume, the alert
	 * reappears each time an approved reply arrives.
	 */
	public final void handleBirthDayDiscountResponse(String responseBody)
	{
		try
		{
			JSONObject jsonResult = new JSONObject(responseBody);
			jsonResult = jsonResult.getJSONObject("NewDataSet");
			
			final ResultStatus result = new ResultStatus();
			
			try
			{
				JSONObject status = jsonResult.getJSONObject("StatusResult");
				
				result.statusCode = status.getInt("Status");
				result.setMessage(status.getString("Message"));
				
				if (!result.isApproved())
					if (jsonResult.has("ErrorResult"))
						result.setMessage(jsonResult.getJSONObject("ErrorResult").getString("Error"));
				
				result.errorCode = status.has("ValidCustomer") ? status.getInt("ValidCustomer") : 1;
				result.setFlagged(status.has("WrongPassword"));
			}
			catch (JSONException jex)
			{
				jex.printStackTrace();
			}
			
			if (!result.isPending())
			{
				Runnable errorDialogLoader = new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this, result.message, "Okay", new AlertActionListener()
						{
							@Override
							public void onConfirm()
							{
								DialogUtils.logout(RechargeActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(errorDialogLoader);
			}
			else if (result.isApproved())
			{
				Runnable birthDayDiscountLoader = new Runnable()
				{
					@Override
					public void run()
					{
						birthDayDiscountCheck.setVisibility(View.VISIBLE);
						// A redeemed coupon keeps the box locked.
						birthDayDiscountCheck.setEnabled(!discountApplied);
						
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.bday_discount_popup_txt), res.getString(R.string.okay_txt));
					}
				};
				
				uiHandler.post(birthDayDiscountLoader);
			}
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}
	
	/**
	 * Called on CouponRedeemTask's background thread with the amount the task sent. An approved
	 * reply takes the discount from RturnOutputID, posts the new payable figure, and locks the
	 * redeem button, code field and birthday box. A pending reply that is not approved posts the
	 * server message, and a non-pending one posts the logout alert. Example: amount "300" with
	 * RturnOutputID "20" shows 280.00.
	 */
	public final void handleCouponRedeemResponse(String responseBody, String amount)
	{
		try
		{
			JSONObject jsonResult = new JSONObject(responseBody);
			jsonResult = jsonResult.getJSONObject("NewDataSet");
			
			final ResultStatus result = new ResultStatus();
			
			try
			{
				JSONObject status = jsonResult.getJSONObject("StatusResult");
				
				result.statusCode = status.getInt("Status");
				result.setMessage(status.getString("Message"));
				
				if (!result.isApproved())
					if (jsonResult.has("ErrorResult"))
						result.setMessage(jsonResult.getJSONObject("ErrorResult").getString("Error"));
				
				result.errorCode = status.has("ValidCustomer") ? status.getInt("ValidCustomer") : 1;
				result.setFlagged(status.has("WrongPassword"));
			}
			catch (JSONException jex)
			{
				jex.printStackTrace();
			}
			
			if (!result.isPending())
			{
				Runnable errorDialogLoader = new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(RechargeActivity.this, result.message, "Okay", new AlertActionListener()
						{
							@Override
							public void onConfirm()
							{
								DialogUtils.logout(RechargeActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(errorDialogLoader);
			}
			else
			{
				Runnable couponRedeemedCallback = null;
				
				if (result.isApproved())
				{
					String discountAmount = null;
					
					try
					{
						JSONObject status = jsonResult.getJSONObject("StatusResult");
						
						discountAmount = status.getString("RturnOutputID");
					}
					catch (JSONException jex)
					{
						jex.printStackTrace();
						
						// A missing RturnOutputID counts as no discount: payable equals the amount
						// while the coupon still counts as applied.
						discountAmount = "0";
					}
					
					final double ramount = Double.parseDouble(amount);
					final double pamount = ramount - Double.parseDouble(discountAmount);
					
					discountApplied = true;
					
					couponRedeemedCallback = new Runnable()
					{
						@Override
						public void run()
						{
							payableAmountText.setText(amountFormat.format(pamount));
							
							((Button)findViewById(R.id.btnRedeem)).setEnabled(false);
							((EditText)findViewById(R.id.edtDiscountCode)).setEnabled(false);
							
							birthDayDiscountCheck.setEnabled(false);
						}
					};
				}
				else
				{
					couponRedeemedCallback = new Runnable()
					{
						@Override
						public void run()
						{
							DialogUtils.showAlert(RechargeActivity.this, result.message, "Okay");
						}
					};
				}
				
				uiHandler.post(couponRedeemedCallback);
			}
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Static relays that give the inner tasks the activity's handler and methods through an
	 * explicit reference; each one only forwards to the instance.
	 */
	public static Handler getUiHandler(RechargeActivity ref)
	{
		return ref.uiHandler;
	}
	
	public static void loadSpecialAliasFor(RechargeActivity ref)
	{
		ref.loadSpecialAlias();
	}
	
	public static void relayCouponRedeemResponse(RechargeActivity ref, String responseText, String enteredAmount)
	{
		ref.handleCouponRedeemResponse(responseText, enteredAmount);
	}
	
	
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data)
	{
		if (reqCode == 0)
		{
			if (resCode == 40)
			{
				String chosenRechargeAmount = data.getStringExtra("POPULAR_RECHARGE_AMOUNT");
				
				rechargeAmountInput.setText(chosenRechargeAmount);
			}
		}
		
		super.onActivityResult(reqCode, resCode, data);
	}

	@Override
	public void onBackPressed()
	{
		if (confirmExitOnBack)
		{
			DialogUtils.showAlert(this,
					getResources().getString(R.string.exit_alert_txt), "Okay",
					"Cancel", new AlertActionListener()
					{
						@Override
						public void onConfirm()
						{
							Intent goToHome = new Intent(RechargeActivity.this, HomeActivity.class);
							goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							goToHome.putExtra("EXIT", true);
							
							startActivity(goToHome);
							finish();
						}
					});
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked)
	{
		switch (btn.getId())
		{
			case R.id.chkDiscountCode:
				if (isChecked)
				{
					String rechargeAmount = rechargeAmountInput.getText().toString().trim();
					
					if (rechargeAmount.length() < 1)
					{
						DialogUtils.showAlert(RechargeActivity.this,
								res.getString(R.string.please_enter_recharge_amount_txt),
								res.getString(R.string.okay_txt));
						
						// Unchecking here re-enters this method with isChecked false, which clears
						// and disables the code field.
						chkDiscountCode.setChecked(false);
					}
					else
					{
						((EditText)findViewById(R.id.edtDiscountCode)).setEnabled(true);
						((Button)findViewById(R.id.btnRedeem)).setEnabled(true);
						
						// If the birthday box was checked, the re-entry resets the payable figure
						// to the full amount.
						birthDayDiscountCheck.setChecked(false);
					}
				}
				else
				{
					((EditText)findViewById(R.id.edtDiscountCode)).setText("");
					((EditText)findViewById(R.id.edtDiscountCode)).setEnabled(false);
					((Button)findViewById(R.id.btnRedeem)).setEnabled(false);
					
					// Dropping the coupon drops a redeemed discount too, and frees the birthday
					// box that the redeem locked.
					if (discountApplied)
						birthDayDiscountCheck.setEnabled(true);
					discountApplied = false;
					
					String amount = EditTextUtils.getText(rechargeAmountInput);
					
					// With an empty amount the payable text is left as it was.
					if (amount.length() > 0)
						payableAmountText.setText(amountFormat.format(Double.parseDouble(amount)));
				}
				
				break;
				
			case R.id.chkBirthDayDiscountCode:
				String amount = EditTextUtils.getText(rechargeAmountInput);
				
				if (isChecked)
				{
					// Unchecking the coupon first resets payable to the full amount, and the
					// discount below then overwrites it. Example: 500 becomes 475.00.
					chkDiscountCode.setChecked(false);
					
					// With no amount the box stays checked, and the watcher computes the discount
					// once text is entered.
					if (amount.length() < 1)
						return;
					
					double rAmount = Double.parseDouble(amount);
					
					if (rAmount > 99 && rAmount < 1001)
					{
						double discount = rAmount * 5 / 100;
						payableAmountText.setText(amountFormat.format(rAmount - discount));
						
						((Button)findViewById(R.id.btnRedeem)).setEnabled(false);
						((EditText)findViewById(R.id.edtDiscountCode)).setText("");
						((EditText)findViewById(R.id.edtDiscountCode)).setEnabled(false);
					}
					else
						payableAmountText.setText(amountFormat.format(rAmount));
				}
				else if (amount.length() > 0)
					payableAmountText.setText(amountFormat.format(Double.parseDouble(amount)));
				
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id)
	{
		switch (id)
		{
			case R.id.rbtnETopup:
				((TextView)findViewById(R.id.txtTalktimeRecharge)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtSMSOtherPack)).setVisibility(View.GONE);
				
				break;
				
			case R.id.rbtnSpecialRecharge:
				((TextView)findViewById(R.id.txtTalktimeRecharge)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtSMSOtherPack)).setVisibility(View.VISIBLE);
				
				break;
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		rechargeInfo = (RechargeRequest)savedInstanceState.getSerializable("RECHARGE_INFO");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// A new InitTask is created on each resume because an AsyncTask instance can be executed
		// only once; doInBackground ignores the String array argument.
		new InitTask().execute(new String[]{""});
		headerController.refreshAll();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Saved under the same key the intent uses and read back in onRestoreInstanceState.
		outState.putSerializable("RECHARGE_INFO", rechargeInfo);
	}

	@Override
	public void onDestroy()
	{
		// Removes the entry added in onCreate.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
