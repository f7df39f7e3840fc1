/*
 * Static getters that build each backend endpoint by joining a host and a path. Nothing is read at
 * run time, so changing an endpoint means editing its getter, and each getter carries its own host
 * string. The doc comments list the form fields each POST expects, and these must match what the
 * calling tasks send.
 */
package app.util;

/**
 * Backend URLs reached through getters (the other calls name their URLs in place).
 */
public class AppConfig {

	/** POST sign-in: ctrlLoginId, ctrlPassword, ctrlautologin ... */
	public static String getLoginUrl() {
		// Both parts are string literals, so Java joins them at compile time, and every call
		// returns the same constant string.
		return "https://m.mobile-topup.example" + "/appwrap/Login.aspx";
	}

	/** POST directory id of a mobile/DTH number: ctrlMobileDTHValue, ctrlMobileDTHFlag, ctrlCustomer, ctrlToken. */
	public static String getValidateMobileDthUrl() {
		return "https://m.mobile-topup.example" + "/appwrap/ValidateMobileDth.aspx";
	}

	/** POST card balance: ctrlCustomerId, ctrlToken. */
	public static String getBalanceUrl() {
		return "https://m.mobiletopup.example" + "/appwrap/GetBalance.aspx";
	}

	/** POST payment modes: ctrlServiceProviderId. */
	public static String getPaymentModesUrl() {
		return "https://m.topup-portal.example" + "/appwrap/GetPaymentModes.aspx";
	}

	/** POST gateways of a payment mode: ctrlCustomerId, ctrlToken, ctrlPaymentModeId, ctrlServiceProviderId. */
	public static String getPaymentGatewaysUrl() {
		return "https://m.topup-portal.example" + "/appwrap/GetPaymentGateways.aspx";
	}

	/** POST start of a card top-up through a gateway: ctrlCustomerId, ctrlToken, ctrlAmount, ctrlPaymentGatewayId, ctrlPaymentModeId. */
	public static String getInitiateCardTopupUrl() {
		return "https://m.topup-portal.example" + "/appwrap/InitiateCardTopup.aspx";
	}

	/** POST start of a recharge paid through a gateway: the recharge, ctrlPaymentGatewayId, ctrlPaymentModeId. */
	public static String getInitiateTransactionUrl() {
		return "https://m.topup-portal.example" + "/appwrap/InitiateTransaction.aspx";
	}

	/** POST recharge paid from the card: ctrlCustomerId, ctrlToken and the recharge. */
	public static String getPayFromCardUrl() {
		return "https://m.topupservice.example" + "/appwrap/PayFromCard.aspx";
	}

	/** POST deposits to the card: ctrlCustomerId, ctrlToken. */
	public static String getDepositsUrl() {
		return "https://m.mobiletopup.example" + "/appwrap/GetCardDeposits.aspx";
	}

	/** GET state list (the same URL MyProfileActivity names). */
	public static String getStatesUrl() {
		// Unlike the POST calls above, this one takes no form fields.
		return "https://m.topupservice.example" + "/appwrap/getStateList.aspx";
	}

	/** GET service providers of each service type. */
	public static String getMobileProvidersUrl() {
		return "https://m.mobiletopup.example" + "/appwrap/GetMobileProviders.aspx";
	}

	/**
	 * GET DTH service providers. It takes the same form as the mobile provider list.
	 */
	public static String getDthProvidersUrl() {
		return "https://m.mobiletopup.example" + "/appwrap/GetDthProviders.aspx";
	}

	/**
	 * GET data card service providers. It is the third of the per-service provider lists.
	 */
	public static String getDataCardProvidersUrl() {
		return "https://m.mobiletopup.example" + "/appwrap/GetDataCardProviders.aspx";
	}
}
