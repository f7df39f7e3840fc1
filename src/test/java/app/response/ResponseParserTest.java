/*
 * Feeds hand-written JSON replies to ResponseParser and checks the ResultStatus and Customer it
 * builds. For status, Status may come as a string or a number, a refusal prefers ErrorResult.Error
 * over Message, and a ValidCustomer other than one or a missing StatusResult clears isPending.
 * WrongPassword sets isFlagged just by being present. For customers, each reply key maps onto a
 * field, and the last test shows what stays unset when keys are missing.
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.model.Customer;
import app.data.model.ResultStatus;

import org.json.JSONObject;
import org.junit.Test;

/** The status and customer rules that every screen's reply handling rests on. */
public class ResponseParserTest {

    private final ResponseParser parser = new ResponseParser();

    /**
     * JSONObject accepts single-quoted strings, which keeps the inline replies readable.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void approvedStatusKeepsItsMessage() throws Exception {
        ResultStatus status = parser.parseStatus(json(
                "{'StatusResult':{'Status':'1','Message':'Done'},'ErrorResult':{'Error':'ignored'}}"));
        assertTrue(status.isApproved());
        // isPending does not mean unapproved here: an approved reply without a ValidCustomer key
        // also reports it.
        assertTrue(status.isPending());
        assertFalse(status.isFlagged);
        // With approval, Message is kept and the ErrorResult text is ignored.
        assertEquals("Done", status.getMessage());
    }

    @Test
    public void refusedStatusTakesTheErrorText() throws Exception {
        ResultStatus status = parser.parseStatus(json(
                "{'StatusResult':{'Status':0,'Message':'Failed'},'ErrorResult':{'Error':'Too little on the card'}}"));
        assertFalse(status.isApproved());
        assertEquals("Too little on the card", status.getMessage());

        status = parser.parseStatus(json("{'StatusResult':{'Status':0,'Message':'Failed'}}"));
        // Without ErrorResult the refusal falls back to StatusResult.Message.
        assertEquals("Failed", status.getMessage());
    }

    @Test
    public void validCustomerOtherThanOneIsAnExpiredSession() throws Exception {
        ResultStatus status = parser.parseStatus(json(
                "{'StatusResult':{'Status':'0','Message':'Session expired','ValidCustomer':'0'}}"));
        assertFalse(status.isPending());

        // no StatusResult at all: nothing approved, and treated as an invalid session
        status = parser.parseStatus(json("{'Table':{}}"));
        assertFalse(status.isApproved());
        assertFalse(status.isPending());
        // With nothing to read, the message is left null.
        assertNull(status.getMessage());
    }

    @Test
    public void wrongPasswordCountsByPresence() throws Exception {
        ResultStatus status = parser.parseStatus(json(
                "{'StatusResult':{'Status':0,'Message':'Wrong password','WrongPassword':'N'}}"));
        // The value is N, yet the flag is set, so only the key's presence counts.
        assertTrue(status.isFlagged);
    }

    @Test
    public void customerReadsEveryKey() throws Exception {
        Customer customer = parser.parseCustomer(json("{'Table':{'CustomerId':'1001','Email':'a@b.example',"
                + "'HasOfflineWallet':'y','IsPwdAlphaNumeric':'Y','SyroZaNo':'5000','MobileNo':'9810000000',"
                + "'MobileVerified':'Y','Name':'Asha','UniqueId':'tok','Column1':'S'}}"));
        assertEquals("1001", customer.customerId);
        assertEquals("a@b.example", customer.emailId);
        // A lowercase y sets isCorporate just as the uppercase Y sets isPwdAlphaNumeric.
        assertTrue(customer.isCorporate);
        assertTrue(customer.isPwdAlphaNumeric);
        // SyroZaNo fills cardNo and, further down, Column1 fills statusCode; Email fills emailId.
        assertEquals("5000", customer.cardNo);
        assertEquals("9810000000", customer.mobileNo);
        assertEquals("Asha", customer.name);
        assertEquals("tok", customer.uniqueId);
        assertEquals("S", customer.statusCode);
    }

    @Test
    public void customerStopsAtTheFirstMissingKey() throws Exception {
        Customer customer = parser.parseCustomer(json("{'Table':{'CustomerId':'1001','Email':'a@b.example',"
                + "'SyroZaNo':'5000','MobileNo':'9810000000','Name':'Asha','UniqueId':'tok','Column1':'-2'}}"));
        assertEquals("9810000000", customer.mobileNo);
        // HasOfflineWallet is absent, so isCorporate stays false.
        assertFalse(customer.isCorporate);
        // Name and statusCode stay null while the mobile number is still filled, so reading stops
        // partway through the keys.
        assertNull(customer.name);
        assertNull(customer.statusCode);
    }
}
