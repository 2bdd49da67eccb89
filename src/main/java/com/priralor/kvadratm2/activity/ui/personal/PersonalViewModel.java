/*
 * Holds the personal profile as observable fields bound to the layout, loaded from the app's
 * shared preferences when created and written back by onSave. The button handlers touch no views;
 * they set the action code, which PersonalFragment observes and acts on. The logo flag records
 * whether a custom logo is shown, and saving with the flag set promotes the picked logo_temp.jpg
 * to logo.jpg.
 */
package com.priralor.kvadratm2.activity.ui.personal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.priralor.kvadratm2.App;

import java.io.File;

public class PersonalViewModel extends ViewModel {

	public ObservableField<String> company = new ObservableField<>();
	public ObservableField<String> mobile = new ObservableField<>();
	public ObservableField<String> phone = new ObservableField<>();
	public ObservableField<String> fullname = new ObservableField<>();
	public ObservableField<String> email = new ObservableField<>();
	public ObservableField<String> instagram = new ObservableField<>();
	public ObservableField<String> vk = new ObservableField<>();
	public ObservableField<String> youtube = new ObservableField<>();
	public ObservableField<String> inn = new ObservableField<>();
	public ObservableField<String> ogrn = new ObservableField<>();
	public ObservableField<String> kpp = new ObservableField<>();
	public ObservableField<String> payment = new ObservableField<>();
	public ObservableField<String> corr = new ObservableField<>();
	public ObservableField<String> bank = new ObservableField<>();
	public ObservableField<String> bik = new ObservableField<>();
	public ObservableField<String> estimateTitle = new ObservableField<>();
	public ObservableField<String> estimateSubTitle = new ObservableField<>();
	public ObservableBoolean logo = new ObservableBoolean();
	/**
	 * Action codes: 0 is idle, 1 closes the screen, 2, 3 and 4 edit the Instagram, VK and YouTube
	 * links, and 5 picks a logo image.
	 */
	public ObservableInt action = new ObservableInt(0);
	/**
	 * The fragment shows an error toast when this holds 100, 101 or 102.
	 */
	public ObservableInt status = new ObservableInt();

	/**
	 * Each text key defaults to an empty string, so the fields start non-null for the fragment's
	 * length checks. The two estimate titles default to preset text, and the logo flag defaults to
	 * false.
	 */
	public PersonalViewModel () {
		SharedPreferences sh = App.getContext().getSharedPref();
		company.set(sh.getString("company", ""));
		mobile.set(sh.getString("mobile", ""));
		phone.set(sh.getString("phone", ""));
		fullname.set(sh.getString("fullname", ""));
		email.set(sh.getString("email", ""));
		instagram.set(sh.getString("instagram", ""));
		vk.set(sh.getString("vk", ""));
		youtube.set(sh.getString("youtube", ""));
		inn.set(sh.getString("inn", ""));
		ogrn.set(sh.getString("ogrn", ""));
		kpp.set(sh.getString("kpp", ""));
		payment.set(sh.getString("payment", ""));
		corr.set(sh.getString("corr", ""));
		bank.set(sh.getString("bank", ""));
		bik.set(sh.getString("bik", ""));
		estimateTitle.set(sh.getString("estimateTitle", "Предварительная смета"));
		estimateSubTitle.set(sh.getString("estimateSubTitle", "на выполнение ремонтно-строительных работ на объекте"));
		logo.set(sh.getBoolean("logo", false));
	}

	public void onInstagramm (View view) {
		action.set(2);
	}

	public void onVk (View view) {
		action.set(3);
	}

	public void onYoutube (View view) {
		action.set(4);
	}

	/**
	 * The action code must be 2, 3 or 4 to pick the target field. Any other code drops the text.
	 */
	public void onSocial (String text, Integer action) {
		switch (action) {
			case 2:
				instagram.set(text);
				break;
			case 3:
				vk.set(text);
				break;
			case 4:
				youtube.set(text);
				break;
		}
	}

	public void onPhotoEdit (View view) {
		action.set(5);
	}

	/**
	 * Only clears the flag; an existing logo.jpg stays on disk but is no longer loaded, because
	 * the fragment checks the flag first.
	 */
	public void onPhotoDel (View view) {
		logo.set(false);
	}

	public void onSave (View view) {
		SharedPreferences.Editor editor = App.getContext().getSharedPref().edit();
		editor.putString("company", company.get());
		editor.putString("mobile", mobile.get());
		editor.putString("phone", phone.get());
		editor.putString("fullname", fullname.get());
		editor.putString("email", email.get());
		editor.putString("instagram", instagram.get());
		editor.putString("vk", vk.get());
		editor.putString("youtube", youtube.get());
		editor.putString("inn", inn.get());
		editor.putString("ogrn", ogrn.get());
		editor.putString("kpp", kpp.get());
		editor.putString("payment", payment.get());
		editor.putString("corr", corr.get());
		editor.putString("bank", bank.get());
		editor.putString("bik", bik.get());
		editor.putString("estimateTitle", estimateTitle.get());
		editor.putString("estimateSubTitle", estimateSubTitle.get());
		editor.putBoolean("logo", logo.get());
		// The file rename happens before the preferences are applied. Setting action to 1
		// afterwards makes the fragment finish the activity.
		if (logo.get()) {
			replaceLogo();
		}

		editor.apply();
		action.set(1);
	}

	/**
	 * Runs only when logo_temp.jpg exists, meaning an image was picked since the last save. It
	 * then deletes any old logo.jpg and renames the temporary file to take its place. With no
	 * temporary file, the existing logo.jpg is kept.
	 */
	private void replaceLogo() {
		Context cw = App.getContext();
		ContextWrapper cwn = new ContextWrapper(cw.getApplicationContext());
		File directory = cwn.getDir("logos", Context.MODE_PRIVATE);
		File temp =new File(directory,"logo_temp.jpg");
		File logo =new File(directory,"logo.jpg");
		if (temp.isFile()) {
			if (logo.isFile()) {
				logo.delete();
			}
			temp.renameTo(logo);
		}
	}

	/**
	 * Closes the screen without writing to the preferences, so field edits are lost and logo.jpg
	 * is left unchanged.
	 */
	public void onCancel (View view) {
		action.set(1);
	}
}
