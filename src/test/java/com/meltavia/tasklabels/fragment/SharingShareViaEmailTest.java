package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.Members.newLabel;
import static com.meltavia.tasklabels.Members.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members.Result;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.Mail;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share popup of a label opens the email page with the label as HTML; sending it has the
 * sync server mail the label to the address typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingShareViaEmailTest {

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		register("alice01", "secret1", "alice@example.com");
		Result login = new Result();
		((GBTasklabelMemberShip) PlatformManager.getMembershipInstance()).login(login, 0, "alice01", "secret1");
		assertEquals("success", login.outcome);

		AppStart.firstStartDatabase();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void theLabelIsMailedFromTheSharePopup() throws Exception {
		Label label = newLabel("Trip & tour", "alice01");
		Item item = new Item(true, false, "Buy tickets", 0);
		item.setUserId("alice01");
		item.setItemType(1);
		assertTrue(DataManager.getInstance().newItem(item, new ArrayList<Label>(Arrays.asList(label))));
		// the label page loads the label's tasks
		assertTrue(DataManager.getInstance().getItemsByLabel(label));
		DataManager.getInstance().setCurLabel(label);

		// LabelDetailFragment's shared button opens the popup (phone: TransparentActivity)
		Intent popup = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class);
		popup.putExtra("FRAGMENT_NAME", SharePopupFragment.class.getName());
		popup.putExtra("RECT_SIZE", new int[] { 0, 500, 50, 550 });
		TransparentActivity popupActivity = Robolectric.buildActivity(TransparentActivity.class, popup).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		popupActivity.findViewById(R.id.tvShareEmail).performClick();

		Intent page = shadowOf(popupActivity).getNextStartedActivity();
		EmptyActivityPhone email = Robolectric.buildActivity(EmptyActivityPhone.class, page).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		send(email, "carol@example.com", 2);

		List<Mail> mails = StubServer.getMails();
		assertEquals(2, mails.size());
		assertEquals("carol@example.com", mails.get(1).getTo());
		assertTrue(mails.get(1).getBody().contains("<h3>Trip &amp; tour</h3><ul><li>Buy tickets</li></ul>"));
	}

	/** Addresses listed with a comma and a space are each mailed the label. */
	@Test
	public void eachAddressOfAListWithSpacesIsMailed() throws Exception {
		// the page as the share popup opens it, with the label as its "html" argument
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ShareViaEmailFragment.class.getName());
		intent.putExtra("html", "<html><body><h3>Trip</h3><ul></ul></body></html>");
		EmptyActivityPhone email = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		send(email, "carol@example.com, dave@example.com", 3);

		List<Mail> mails = StubServer.getMails();
		assertEquals(3, mails.size());
		assertEquals("carol@example.com", mails.get(1).getTo());
		assertEquals("dave@example.com", mails.get(2).getTo());
	}

	/**
	 * Types the addresses on the email page, taps Send and waits, up to three seconds, for the
	 * stand-in to hold that many mails.
	 */
	private static void send(EmptyActivityPhone email, String to, int mails) throws InterruptedException {
		((EditText) email.findViewById(R.id.etTo)).setText(to);
		email.findViewById(R.string.eml_lb_btn_nor_send).performClick();
		for (int i = 0; i < 300 && StubServer.getMails().size() < mails; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
