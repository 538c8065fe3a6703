package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralsadex.tcast.connection.model.BluetoothDeviceInfo;
import com.ralsadex.tcast.connection.view.ScanCodeActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ClientInfo;
import unnamed.DeviceManager;
import unnamed.PersonalPrefs;

/**
 * Issue "TV connection": discovery and auto-connect, connect screen, QR connect, handshake, call
 * mute, phone file server, and the licence check refusing the search.
 */
public class ConnectionTest extends AppTest {
    static final String TV = "Living Room TV";

    @Test
    public void discoversConnectsHandshakesAndStoresTheTv() throws Exception {
        connected();
        // Waits for a 160 line, then for a 159 line whose last field is 1.
        tvReceived("160>>");
        assertTrue(tvReceived("159>>").endsWith(">>1"));
        // String.valueOf turns a missing preference into "null", so the check just fails and the
        // wait retries instead of throwing.
        waitFor("the stored TV", () -> String.valueOf(PersonalPrefs.getString("lastConnectedDeviceJson")).contains("AA:BB:CC:DD:EE:FF"));
        ClientInfo tv = DeviceManager.getInstance().getCurrentDevice();
        assertEquals(TV, tv.getName());
        assertEquals("AA:BB:CC:DD:EE:FF", tv.getMac());
    }

    @Test
    public void connectScreenListsTheTvAndTapsDisconnectAndConnect() throws Exception {
        connected();
        click("connect_layout");
        waitFor("the TV in the list", () -> driver.screenText().contains(TV));
        // Tapping the connected TV disconnects it, and tapping it again reconnects; each step is
        // checked through DeviceManager's connecting flag.
        click("\"" + TV + "\"");
        waitFor("disconnected", () -> !DeviceManager.getInstance().isConnecting());
        click("\"" + TV + "\"");
        waitFor("connected again", () -> DeviceManager.getInstance().isConnecting());
    }

    @Test
    public void qrCodeOfTheTvConnectsIt() throws Exception {
        passLicenceCheck();
        startToMain();
        click("bt_qrcode_navigation");
        driver.execute("allow");
        waitFor("the scan screen", () -> top() instanceof ScanCodeActivity);
        String qr = "tvlink://connect?tvtype=1&ip=127.0.0.1&ssid=HomeWifi&bssid=02:00:00:00:00:01&pwd=&mac=AA:BB:CC:DD:EE:FF"
                + "&protocalversion=6&sendername=Living%20Room%20TV&functioncode=111111111111111111111";
        driver.execute("scan " + qr);
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        waitFor("connected", () -> DeviceManager.getInstance().isConnecting());
    }

    /**
     * Runs without the licence check; the link lacks the MAC and later fields, so after a second
     * the scan screen must still be on top and nothing connected.
     */
    @Test
    public void qrCodeWithoutTheTvFieldsKeepsScanning() throws Exception {
        startToMain();
        click("bt_qrcode_navigation");
        driver.execute("allow");
        waitFor("the scan screen", () -> top() instanceof ScanCodeActivity);
        driver.execute("scan tvlink://connect?tvtype=1&ip=127.0.0.1&ssid=HomeWifi");
        driver.run(1000);
        assertTrue(top() instanceof ScanCodeActivity);
        assertFalse(DeviceManager.getInstance().isConnecting());
    }

    @Test
    public void aCallMutesTheTvAndHangingUpUnmutes() throws Exception {
        connected();
        driver.execute("call ringing");
        // The last field is the phone's device name, which Robolectric reports as "robolectric".
        assertEquals("238>>1>>robolectric", tvReceived("238>>1"));
        driver.execute("call idle");
        assertEquals("238>>0>>robolectric", tvReceived("238>>0"));
    }

    @Test
    public void phoneFileServerAnswers() throws Exception {
        connected();
        // The phone's file server listens on port 7983 once connected; a plain request for the
        // root must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7983/").openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void withoutTheLicenceNothingIsSearched() throws Exception {
        startToMain();
        // Runs four seconds, so any search the app would start has time to send its lines.
        driver.run(4000);
        assertFalse(DeviceManager.getInstance().isAuthorized());
        // A direct search call is refused with 1002, and no 160 line ever reaches the TV.
        assertEquals(1002, DeviceManager.getInstance().startSearch(2));
        assertEquals(0, tvCount("160>>"));
    }

    @Test
    public void protocolFiveTvConnectsThroughTheOlderHandshake() throws Exception {
        System.setProperty("standin.protocol", "5");
        try {
            connected();
            tvReceived("159>>");
            // Under protocol 5 the stored device must contain tv-0001.
            waitFor("the stored TV", () -> String.valueOf(PersonalPrefs.getString("lastConnectedDeviceJson")).contains("tv-0001"));
            assertEquals("5", DeviceManager.getInstance().getCurrentDevice().getProtocolVersion());
        } finally {
            System.clearProperty("standin.protocol");
        }
    }

    @Test
    public void aBluetoothDeviceRecordComesBackFromAParcel() {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writes three strings, then the state int, in the order the CREATOR reads them;
        // setDataPosition(0) rewinds the parcel before reading.
        for (String field : new String[]{"Living room", "AA:BB", "10.0.0.2"}) {
            parcel.writeString(field);
        }
        parcel.writeInt(1);
        parcel.setDataPosition(0);
        BluetoothDeviceInfo info = BluetoothDeviceInfo.CREATOR.createFromParcel(parcel);
        assertEquals("Living room", info.getName());
        assertEquals(1, info.getState());
    }
}
