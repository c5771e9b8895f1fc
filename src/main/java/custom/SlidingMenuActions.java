/*
 * Wires up a sliding menu's rows in one call to setClickEvents. That method looks up each row in
 * the given view, hides rows either by boolean keys in G.preferences or unconditionally, and
 * attaches click listeners. Many listeners start an activity from G.currentActivity, and the
 * payment and support rows open ActivityWebView with title and link extras. Most settings are read
 * when the menu is wired, but synced links and the help tag and color are read again at tap time.
 */
package custom;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import comments.ActivityComments;

import contact.ActivityContactUs;

import content.ActivityContent;

import help.HelperHelp;

import helpers.HelperOpenThings;
import helpers.HelperUi;

import java.io.File;

import payment.ActivityChargeAccount;
import payment.ActivityChargeAtieh;

import publics.ActivityInfo;
import publics.G;

import registeration.ActivityAppRegisterationSMS;
import registeration.HelperRegister;

import support.ActivityWebView;

public class SlidingMenuActions {

	private static void setSettingDialog(Dialog dialog) {
		
	}

	// A row shown when the synced setting allows it, opening the page of a synced link.
	private static void joinWebPageRow(LinearLayout row, String showSetting, final String title, final String linkPref) {
		// A missing key counts as false and hides the row. The listener is still attached, and the
		// link is read only when the row is tapped, so a link saved later is used.
		if (!G.preferences.getBoolean(showSetting, false))
			row.setVisibility(View.GONE);

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(G.currentActivity, ActivityWebView.class);
				intent.putExtra("title", title);
				intent.putExtra("link", G.preferences.getString(linkPref, ""));
				G.currentActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Every row id must exist under v, because findViewById returns null for a missing id and the
	 * first call on that row then throws. G.currentActivity and G.preferences must be set before
	 * the call.
	 */
	public static void setClickEvents(View v) {

		// Fonts are applied from the root of v's whole view hierarchy, not from v alone.
		HelperUi.setPersianFonts((ViewGroup) v.getRootView(), G.tf_fa_b);

		
		LinearLayout layoutChargeAtieh = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuChargeAtieh);
		LinearLayout layoutChargeWallet = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuChargeWallet);

		LinearLayout layoutSupport = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuSupport);
		LinearLayout layoutAboutus = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuAboutUs);
		
		LinearLayout layoutUseNotes = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuUseNotes);
		LinearLayout layoutBouting = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuBouting);
		LinearLayout layoutComments = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuComments);
		LinearLayout layoutContactUs = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuContactUs);
		LinearLayout layoutSetting = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuSetting);
		LinearLayout layoutSendApp = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuSendApp);

		LinearLayout layoutRefreshData = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuRefreshData);

		LinearLayout layoutAppRegister = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuAppRegister);
		LinearLayout layout_intro = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuAppIntro);

		LinearLayout layout_Guid = (LinearLayout) v
				.findViewById(R.id.layoutSlideMenuGuid);
		
		LinearLayout layoutSpecial = (LinearLayout) v
				.findViewById(R.id.layoutSlidingMenuSpecial);


		LinearLayout layout_paymentMobileCharge = (LinearLayout) v.findViewById(R.id.layoutSlidingMenuPaymentMobileCharge);
		LinearLayout layout_Bill = (LinearLayout) v.findViewById(R.id.layoutSlidingMenuPaymentBill);

		TextView txtReg = (TextView) v.findViewById(R.id.txtSlidingMenuAppRegister);

		LinearLayout layout_Parmand = (LinearLayout) v.findViewById(R.id.layoutSlidingMenuParmand);
		
		// The Parmand row appears only when SHOW_PARMAND is true. Its phone text falls back to a
		// fixed string when PARMAND_TELL is missing, and it becomes tappable only when
		// PARMAND_CLICKABLE is also true.
		if (G.preferences.getBoolean("SHOW_PARMAND", false)) {

			TextView txtTellParmand = (TextView) v.findViewById(R.id.btnParmandTell);
			txtTellParmand.setText(G.preferences.getString("PARMAND_TELL", "03100000000"));

			if (G.preferences.getBoolean("PARMAND_CLICKABLE", false)) {

				layout_Parmand.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(G.context, ActivityInfo.class);
						G.currentActivity.startActivity(i);
					}
				});
			}

		} else
			layout_Parmand.setVisibility(View.GONE);


		// Hidden unconditionally; its listener does nothing.
		layoutSpecial.setVisibility(View.GONE);

		layoutSpecial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		layoutChargeWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The account screen opens only when the registration check returns true.
				if (HelperRegister.checkAppRegistration(true, false)) {
					

					Intent i = new Intent(G.context,
							ActivityChargeAccount.class);
					G.currentActivity.startActivity(i);
					

				}

			}
		});

		// Hidden unless SHOW_CHARGE_ATIEH is true. Its listener, gated by the same registration
		// check as the wallet row, is attached either way.
		if (!G.preferences.getBoolean("SHOW_CHARGE_ATIEH", false))
			layoutChargeAtieh.setVisibility(View.GONE);

		layoutChargeAtieh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HelperRegister.checkAppRegistration(true, false))
					G.currentActivity.startActivity(new Intent(G.context, ActivityChargeAtieh.class));
			}
		});

		// Each call passes the visibility key, the page title and the preference key that holds
		// that page's link.
		joinWebPageRow(layout_paymentMobileCharge, "SHOW_PAYMENT_CHARGE_MOBILE", "خرید شارژ", "mobileChargePaymentLink");
		joinWebPageRow(layout_Bill, "SHOW_PAYMENT_BILL", "پرداخت قبض", "billPaymentLink");

		// Uses the same title and link extras that joinWebPageRow sets, packed in a Bundle, but
		// with a fixed link.
		layoutSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("title", "پشتیبانی");
				bundle.putString("link", "https://widget.raychat.io/YOUR_WIDGET_ID");
				Intent intent = new Intent(G.currentActivity,
						ActivityWebView.class);
				intent.putExtras(bundle);
				G.currentActivity.startActivity(intent);
			}
		});

		// When AP_RED is true, the row text becomes the stored AP_RNAME followed by a fixed label;
		// otherwise the layout's text is kept.
		boolean m_isRegisterd = G.preferences.getBoolean("AP_RED", false);

		if (m_isRegisterd)
			txtReg.setText(G.preferences.getString("AP_RNAME", "")+"\n\nمشاهده حساب کاربری\n");

		// Opens the SMS registration screen whether or not AP_RED is set, passing OPEN_ON_BACK as
		// MAIN_MENU.
		layoutAppRegister.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {

				Intent i = new Intent(G.currentActivity,
						ActivityAppRegisterationSMS.class);
				i.putExtra("OPEN_ON_BACK", "MAIN_MENU");
				G.currentActivity.startActivity(i);
			}
		});

		// Hidden unconditionally; a tap would only set G.introOpendFromMenu and start nothing.
		layout_intro.setVisibility(View.GONE);

		layout_intro.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {

				G.introOpendFromMenu = true;

			}
		});

		// Hidden unconditionally, with an empty listener.
		layoutRefreshData.setVisibility(View.GONE);

		layoutRefreshData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		layoutComments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(G.currentActivity, ActivityComments.class);
				G.currentActivity.startActivity(i);
			}
		});

		// Hidden unconditionally, though its listener still opens the reserve form through
		// HelperOpenThings.
		layoutBouting.setVisibility(View.GONE);

		layoutBouting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HelperOpenThings.openReserveForm(G.currentActivity);
			}
		});

		layoutContactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(G.currentActivity,
						ActivityContactUs.class);
				G.currentActivity.startActivity(i);

			}
		});

		// Hidden unconditionally, with an empty listener.
		layoutSetting.setVisibility(View.GONE);

		layoutSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// About us and use notes open the same ActivityContent; only the TAG extra differs,
		// aboutus or low.
		layoutAboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(G.currentActivity, ActivityContent.class);
				i.putExtra("TAG", "aboutus");
				G.currentActivity.startActivity(i);
			}
		});

		layoutUseNotes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(G.currentActivity, ActivityContent.class);
				i.putExtra("TAG", "low");
				G.currentActivity.startActivity(i);
			}
		});

		// The listener is attached only when SHOW_SEND_APP_IN_MENU is true; otherwise the row is
		// hidden and has no listener.
		if (!G.preferences.getBoolean("SHOW_SEND_APP_IN_MENU", false))
			layoutSendApp.setVisibility(View.GONE);
		else
			layoutSendApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sourceDir = null;
					// Shares this app's own installed package file: the publicSourceDir is wrapped
					// as a file Uri under EXTRA_STREAM and offered through a chooser. Any
					// exception, such as the package lookup failing, shows the not_valid_request
					// toast and prints the stack trace.
					try {
						// Share the installed APK file itself
						sourceDir = G.context.getPackageManager()
								.getApplicationInfo(
										G.context.getPackageName(), 0).publicSourceDir;

						File srcFile = new File(sourceDir);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setType("application/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(srcFile));
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(srcFile));
						G.currentActivity.startActivity(Intent.createChooser(
								shareIntent,
								G.context.getString(R.string.share_aaplication)));
					} catch (Exception ex) {
						Toast.makeText(
								G.context,
								""
										+ G.context
												.getString(R.string.not_valid_request),
								Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}

				}
			});

		// Compares simple class names, so only those three exact names match. On other screens the
		// guide row keeps whatever visibility the layout gives it.
		String currentClass = G.currentActivity.getClass().getSimpleName();
		
		if ((currentClass.equals("MainActivity"))||(currentClass.equals("ProjectsActivity"))||(currentClass.equals("ListOfProjectsActivity")))
		{
			layout_Guid.setVisibility(View.VISIBLE);
		}
		// The help tag and color are read from G at tap time, not when the menu is wired.
		layout_Guid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				HelperHelp.mainHelp(G.currentHelpTag,
						G.currentHelpColor);

			}
		});

	}
}
