/*
 * Tests contact reading, number matching and the location text message on a Robolectric device
 * prepared by Host.asOnADevice before each test. The contacts test loads three contacts through
 * Host.contacts, reads them back with ReadAllContacts and checks CheckPhone against several number
 * shapes. The SMS test sends with SendMessage before and after SharedData stores an own number.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torriren.location.addqqtel.QqtelBean;
import com.torriren.location.addqqtel.SharedData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Before
	public void device() {
		Host.asOnADevice();
	}

	@Test
	public void readsEveryContactAndFindsANumberInAnyAcceptedShape() {
		// Names and numbers pair up by index: a dashed mobile, a +86-prefixed mobile and a
		// landline.
		Host.contacts(new String[] { "爸爸", "姐姐", "座机" },
				new String[] { "138-1234-5678", "+8613912345678", "010-1234567" });
		ReadAllContacts contacts = new ReadAllContacts(RuntimeEnvironment.getApplication());
		List<QqtelBean> all = contacts.readAllContacts();
		assertEquals(3, all.size());
		assertEquals("姐姐", all.get(1).getName());
		assertEquals("+8613912345678", all.get(1).getPhone());
		// Bare 11-digit numbers must still match the dashed and +86 entries. The landline lookup
		// expects a result whose phone is null, not a null result.
		assertEquals("爸爸", contacts.CheckPhone(all, "13812345678").getName());
		assertEquals("姐姐", contacts.CheckPhone(all, "13912345678").getName());
		assertNull(contacts.CheckPhone(all, "0101234567").getPhone());
		// Every cursor the contacts provider handed out must be closed once reading is done.
		for (Cursor c : Host.Contacts.handedOut) {
			assertTrue(c.isClosed());
		}
	}

	@Test
	public void locateSmsStartsWithTWhenTheOwnNumberIsSet() {
		// With no own number saved the text starts with F; after SaveMyPhone stores one, the same
		// send starts with T.
		new SendMessage(RuntimeEnvironment.getApplication(), "13812345678").SendMsg();
		assertEquals("FBSK_您好:13812345678,我即将通过示例定位精灵定位您的位置！", Host.lastSms().getText());
		new SharedData(RuntimeEnvironment.getApplication()).SaveMyPhone("13800000000");
		new SendMessage(RuntimeEnvironment.getApplication(), "13812345678").SendMsg();
		assertEquals("13812345678", Host.lastSms().getDestinationAddress());
		assertEquals("TBSK_您好:13812345678,我即将通过示例定位精灵定位您的位置！", Host.lastSms().getText());
	}
}
